package belnoRex.intercom.eventHandlers;

import belnoRex.intercom.IntercomNotesParser;
import belnoRex.intercom.JiraIssueType;
import belnoRex.intercom.models.IntercomWebhookBody;
import belnoRex.jira.JiraApi;

/**
 * A note that mentions "jira" with the message "<type> | <summary> | <description>" becomes a
 * Jira issue of that type. Other notes are ignored.
 */
public class CreateIssuesInJiraHandler implements IntercomEventHandler {

    @Override
    public void handle(IntercomWebhookBody intercomWebhookBody) {
        try {
            IntercomNotesParser parser = new IntercomNotesParser(intercomWebhookBody.getNote());
            if (!parser.isMentionedJira()) {
                return;
            }
            // The description may hold "|" itself, so only the first two split.
            String[] parts = parser.getMessage().split("\\|", 3);
            JiraIssueType issueType = JiraIssueType.getIssueTypeByName(parts[0].trim());
            String key = JiraApi.createIssue(issueType.getId(), parts[1].trim(), parts[2].trim());
            System.out.println("JIRA ISSUE CREATED: " + key);
        } catch (Exception e) {
            System.out.println("EXCEPTION IN CreateIssuesInJiraHandler");
            e.printStackTrace();
        }
    }
}
