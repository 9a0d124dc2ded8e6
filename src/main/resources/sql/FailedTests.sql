-- Failed assertions written by core.listenters.DbResultWriterListener; one launch_id per suite run.
CREATE TABLE IF NOT EXISTS FailedTests (
    id           INT          NOT NULL AUTO_INCREMENT,
    name         VARCHAR(255),
    suite        VARCHAR(255),
    method       VARCHAR(512),
    error        TEXT,
    project_hash VARCHAR(64),
    launch_id    BIGINT,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4;
