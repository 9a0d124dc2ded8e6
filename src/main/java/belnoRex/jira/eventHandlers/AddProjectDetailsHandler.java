/*
 * Reacts to Jira issue-created webhooks by looking up each project label in ProjectsStorage and
 * posting all their details as a single comment on the new issue.
 */
package belnoRex.jira.eventHandlers;

import api.ontheio.models.Project;

import belnoRex.helpers.ProjectsStorage;
import belnoRex.jira.JiraApi;
import belnoRex.jira.models.JiraWebhookIssue;

import java.io.IOException;
import java.util.List;

/**
 * On a new issue, comments the details of each project the issue names, in one comment.
 */
public class AddProjectDetailsHandler implements JiraEventHandler {

    @Override
    public void handle(JiraWebhookIssue jiraWebhookIssue) {
        // Any other webhookEvent returns here without calling Jira.
        if (!"jira:issue_created".equals(jiraWebhookIssue.getWebhookEvent())) {
            return;
        }
        List<String> projects = jiraWebhookIssue.getIssue().getFields().getProjects();
        if (projects.isEmpty()) {
            return;
        }
        // Each project's details end with a newline, so two labels give two blocks in one comment.
        String comment = "";
        for (String name : projects) {
            Project project = ProjectsStorage.getProjectByName(name);
            comment += project.getJiraProjectDetails() + "\n";
        }
        try {
            JiraApi.addComment(jiraWebhookIssue.getIssue().getKey(), comment);
            System.out.println("JIRA COMMENT ADDED: " + jiraWebhookIssue.getIssue().getKey());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
