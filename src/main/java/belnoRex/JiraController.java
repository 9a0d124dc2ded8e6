/*
 * Receives webhooks on POST /jira/{id} and refuses with 403 any body whose X-Hub-Signature does
 * not verify against the configured secret. An accepted body is parsed with Gson into a
 * JiraWebhookIssue, its event name and projects are logged, and it goes to each handler in the
 * static jiraEventHandlerList, which starts with one AddProjectDetailsHandler. GET /jira prints
 * its query parameters and returns them as the map's toString.
 */
package belnoRex;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

import belnoRex.helpers.WebhookSignature;
import belnoRex.jira.eventHandlers.AddProjectDetailsHandler;
import belnoRex.jira.eventHandlers.JiraEventHandler;
import belnoRex.jira.models.JiraWebhookIssue;

@RestController
public class JiraController {
    public static Map<String, String> reports = new HashMap<>();
    /**
     * Shared by all instances; handleEvents walks it in insertion order.
     */
    public static List<JiraEventHandler> jiraEventHandlerList = new ArrayList<>(Arrays.asList(new AddProjectDetailsHandler()));
    Gson gson = new Gson();
    /** The secret each webhook body is signed with (X-Hub-Signature); while unset, every webhook is refused. */
    @Value("${jira.webhook.secret:}")
    String secret;

    @GetMapping(path = "/jira")
    public String html(@RequestParam Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            System.out.println(entry.getKey() + ":" + entry.getValue());
        }
        return params.toString();
    }

    @PostMapping("/jira/{id}")
    public String htmlPost(@RequestBody String requestBody, @PathVariable String id,
                           @RequestHeader(value = "X-Hub-Signature", required = false) String signature) {
        // Verification uses the body string exactly as received, so it must stay ahead of Gson
        // parsing, which would lose the exact bytes that were signed.
        if (!WebhookSignature.isValid(secret, requestBody, signature)) throw new ResponseStatusException(HttpStatus.FORBIDDEN, "bad signature");
        System.out.println("PATH VARIABLE: " + id);
        System.out.println("BODY:");
        System.out.println(requestBody);
        JiraWebhookIssue jiraWebhookIssue = gson.fromJson(requestBody, JiraWebhookIssue.class);
        System.out.println("EVENT: " + jiraWebhookIssue.getWebhookEvent());
        System.out.println("PROJECTS: " + jiraWebhookIssue.getIssue().getFields().getProjects());
        handleEvents(jiraWebhookIssue);
        return "end";
    }

    /**
     * If a handler throws, later handlers are skipped and the exception propagates out of
     * htmlPost.
     */
    public static void handleEvents(JiraWebhookIssue jiraWebhook) {
        for (JiraEventHandler jiraEventHandler : jiraEventHandlerList) {
            jiraEventHandler.handle(jiraWebhook);
        }
    }

}
