/*
 * Contract for handlers that act on a parsed Jira issue webhook.
 */
package belnoRex.jira.eventHandlers;

import belnoRex.jira.models.JiraWebhookIssue;

public interface JiraEventHandler {
    void handle(JiraWebhookIssue jiraWebhookIssue);
}
