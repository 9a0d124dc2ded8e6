/*
 * Builds Jira REST v2 JSON bodies and sends them with basic auth through one shared client;
 * createIssue and addComment both go through post, which returns the raw response text.
 * createIssue parses that text for the new issue's key, while addComment ignores it.
 */
package belnoRex.jira;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Jira REST API v2 calls of the webhook service, with basic auth.
 */
public class JiraApi {

    private static final String JIRA_URL = "https://tracker-site.example/rest/api/2/";
    public static final String PROJECT_KEY = "JIRA_PROJECT_KEY_PLACEHOLDER";
    private static final String USERNAME = "JIRA_USERNAME_PLACEHOLDER";
    private static final String PASSWORD = "JIRA_PASSWORD_PLACEHOLDER";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client = new OkHttpClient();
    private static Gson gson = new Gson();

    /**
     * Creates an issue in PROJECT_KEY and returns its key (e.g. "IO-12").
     */
    public static String createIssue(long issueTypeId, String summary, String description) throws IOException {
        JsonObject project = new JsonObject();
        project.addProperty("key", PROJECT_KEY);
        JsonObject issueType = new JsonObject();
        // The numeric id is sent as a string value, so 10001 becomes {"id":"10001"}.
        issueType.addProperty("id", String.valueOf(issueTypeId));
        JsonObject fields = new JsonObject();
        fields.add("project", project);
        fields.addProperty("summary", summary);
        fields.addProperty("description", description);
        fields.add("issuetype", issueType);
        JsonObject issue = new JsonObject();
        issue.add("fields", fields);

        String response = post("issue", issue);
        // A response with no key field, such as an error body, makes this line throw instead of
        // returning.
        return gson.fromJson(response, JsonObject.class).get("key").getAsString();
    }

    public static void addComment(String issueKey, String comment) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("body", comment);
        post("issue/" + issueKey + "/comment", body);
    }

    private static String post(String path, JsonObject body) throws IOException {
        Request request = new Request.Builder()
                .url(JIRA_URL + path)
                .header("Authorization", Credentials.basic(USERNAME, PASSWORD))
                .post(RequestBody.create(JSON, gson.toJson(body)))
                .build();
        // try-with-resources closes the response once its body is read; the status code is not
        // checked, so an error body comes back as ordinary text.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
