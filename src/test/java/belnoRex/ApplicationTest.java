/*
 * Starts the webhook service on a random port with fixed Intercom and Jira secrets, loads the
 * project list in a background thread, then drives the service over HTTP with OkHttp. The echo
 * endpoints are checked first. Signed Intercom notes and Jira events are then posted, and their
 * effects are read back through the Jira REST API: issue counts from JQL searches and comments on
 * an issue. post signs with SHA-1 or SHA-256 depending on the path, while the refusal test builds
 * its requests directly so it can send them unsigned or with wrong signatures. Every request made
 * through call must answer 200, so any other status fails right there.
 */
package belnoRex;

import belnoRex.helpers.ProjectsStorage;
import belnoRex.intercom.JiraIssueType;
import belnoRex.jira.JiraApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

/**
 * The webhook service started the Spring Boot way on a random port, its project list loaded as
 * Application.main loads it, against the analytics and Jira stand-ins. The webhook bodies are the
 * samples of src/test/resources/belnoRex.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"intercom.client.secret=" + ApplicationTest.INTERCOM_SECRET, "jira.webhook.secret=" + ApplicationTest.JIRA_SECRET})
public class ApplicationTest extends AbstractTestNGSpringContextTests {

    // Base of the Jira REST API v2; "search" and "issue/{key}" are appended to it.
    private static final String JIRA = "https://tracker-site.example/rest/api/2/";
    // Summary of the sample note; a JQL text search on it counts matching issues before and after
    // the post.
    private static final String SUMMARY = "Checkout button does nothing on Safari";
    // Passed to the service as Spring properties by the annotation and used again to sign test
    // requests, so both sides hold the same secret.
    static final String INTERCOM_SECRET = "intercom-client-secret";
    static final String JIRA_SECRET = "jira-webhook-secret";

    // One client reused for every request.
    private final OkHttpClient client = new OkHttpClient();

    // Filled in by Spring once the server has started on its random port.
    @LocalServerPort
    private int port;

    @BeforeClass
    public void loadProjects() throws InterruptedException {
        Thread projectStorage = new Thread(new ProjectsStorage());
        // A daemon thread cannot keep the JVM alive after the tests end.
        projectStorage.setDaemon(true);
        projectStorage.start();
        // Polls up to 100 times at 100 ms, about ten seconds, until the project has an _id, and
        // carries on even if it never loads.
        for (int i = 0; i < 100 && ProjectsStorage.getProjectByName("Daily Kyiv News")._id == null; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void checkEchoesHeadersAndAddress() throws IOException {
        Request.Builder get = new Request.Builder().url(url("/check"));
        // POST with an empty body; the null media type sends no Content-Type.
        Request.Builder post = new Request.Builder().url(url("/check/42")).post(RequestBody.create(null, new byte[0]));
        for (Request.Builder request : new Request.Builder[] {get, post}) {
            String answer = call(request.header("X-Webhook-Check", "hello").build());
            // Lowercasing lets the header name match whatever case it comes back in; each echoed
            // header line has the form "name : value".
            assertTrue(answer.toLowerCase().contains("x-webhook-check : hello\n"), answer);
            // The answer ends with the caller's address, the loopback one here.
            assertTrue(answer.endsWith("\n127.0.0.1"), answer);
        }
    }

    @Test
    public void getEchoesParameters() throws IOException {
        // A GET answers with its query parameters in Map toString form.
        assertEquals(call(new Request.Builder().url(url("/intercom?app=analytics&ping=1")).build()), "{app=analytics, ping=1}");
        assertEquals(call(new Request.Builder().url(url("/jira?event=ping")).build()), "{event=ping}");
    }

    @Test
    public void intercomNoteMentioningJiraCreatesIssue() throws IOException {
        String jql = "summary ~ \"" + SUMMARY + "\"";
        // Counting first lets the test pass even when earlier runs have left matching issues.
        int before = jiraSearch(jql).size();

        // The webhook answers "end" when it has handled the note.
        assertEquals(post("/intercom/20531094785", sample("intercom-note.json")), "end");

        JsonArray issues = jiraSearch(jql);
        assertEquals(issues.size(), before + 1);
        // The new issue is expected at index before, that is, after the matches that already
        // existed.
        JsonObject fields = issues.get(before).getAsJsonObject().getAsJsonObject("fields");
        assertEquals(fields.getAsJsonObject("project").get("key").getAsString(), JiraApi.PROJECT_KEY);
        // The issue type is compared by its id, as a string.
        assertEquals(fields.getAsJsonObject("issuetype").get("id").getAsString(), String.valueOf(JiraIssueType.BUG.getId()));
        assertEquals(fields.get("summary").getAsString(), SUMMARY);
        assertEquals(fields.get("description").getAsString(), "Steps: open the cart | press Checkout | nothing happens");
    }

    @Test
    public void otherNotesCreateNoIssue() throws IOException {
        String note = sample("intercom-note.json");
        String jql = "project = " + JiraApi.PROJECT_KEY;
        int before = jiraSearch(jql).size();

        // A note without the mention, one whose link text is not jira, and one marked feature
        // instead of bug must all leave the issue count unchanged.
        assertEquals(post("/intercom/1", sample("intercom-note-no-mention.json")), "end");
        assertEquals(post("/intercom/2", note.replace(">jira</a>", ">Olena</a>")), "end");
        assertEquals(post("/intercom/3", note.replace("</a> bug |", "</a> feature |")), "end");

        assertEquals(jiraSearch(jql).size(), before);
    }

    @Test
    public void unsignedWebhooksAreRefused() throws IOException {
        String note = sample("intercom-note.json");
        // Creates a real issue so the Jira event sample can refer to an existing key.
        String key = JiraApi.createIssue(JiraIssueType.BUG.getId(), "Counter shows no visitors", "Since Monday");
        // Puts the new key in place of the sample's key placeholder.
        String created = sample("jira-issue-created.json").replace("JIRA_PROJECT_KEY_PLACEHOLDER-1", key);
        int before = jiraSearch("project = " + JiraApi.PROJECT_KEY).size();

        // Has the right "sha1=" form but is computed with another key, so the value cannot match.
        String otherSecret = "sha1=" + new HmacUtils(HmacAlgorithms.HMAC_SHA_1, "guess").hmacHex(note);
        // Intercom unsigned, Intercom with the wrong key, Jira unsigned and Jira with a 64-digit
        // hex value that is not the body's HMAC: each must be refused with 403.
        for (Request request : new Request[] {webhook("/intercom/1", note, null), webhook("/intercom/1", note, otherSecret),
                webhook("/jira/1", created, null), webhook("/jira/1", created, "sha256=" + "0".repeat(64))}) {
            try (Response response = client.newCall(request).execute()) {
                assertEquals(response.code(), 403, request.toString());
            }
        }
        // Refused requests create no issue and add no comment to the one created above.
        assertEquals(jiraSearch("project = " + JiraApi.PROJECT_KEY).size(), before);
        assertEquals(jira(HttpUrl.get(JIRA + "issue/" + key))
                .getAsJsonObject("fields").getAsJsonObject("comment").getAsJsonArray("comments").size(), 0);
    }

    @Test
    public void newJiraIssueGetsDetailsOfItsProjects() throws IOException {
        String key = JiraApi.createIssue(JiraIssueType.BUG.getId(), "Counter shows no visitors", "Since Monday");
        String created = sample("jira-issue-created.json").replace("JIRA_PROJECT_KEY_PLACEHOLDER-1", key);

        assertEquals(post("/jira/1", created), "end");
        // An issue_updated event must not add a second comment, so the count below stays at one.
        assertEquals(post("/jira/2", created.replace("jira:issue_created", "jira:issue_updated")), "end");

        JsonArray comments = jira(HttpUrl.get(JIRA + "issue/" + key))
                .getAsJsonObject("fields").getAsJsonObject("comment").getAsJsonArray("comments");
        assertEquals(comments.size(), 1);
        String comment = comments.get(0).getAsJsonObject().get("body").getAsString();
        // Daily_Kyiv_News, as stubs/data/analytics/projects.json has it
        assertTrue(comment.startsWith("|[Home|https://home.analytics.example/?state="), comment);
        // The comment is a table built from the project's fields in the analytics data.
        assertTrue(comment.contains("[ClientSite|http://dailykyiv.example]"), comment);
        assertTrue(comment.contains("|[Media|https://media.analytics.example/qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg]"), comment);
        assertTrue(comment.contains("|Status|paid|\n|isConfig|true|\n"), comment);
        // The comment ends with a not-found line for a project name the data lacks, instead of
        // failing.
        assertTrue(comment.endsWith("|Dict|dict201.onthe.io|\n\nNO SUCH PROJECT: Moon_Base_Weekly\n"), comment);
    }

    private String url(String path) {
        return "http://localhost:" + port + path;
    }

    /** Signed as Intercom (sha1) or Jira (sha256) signs it. */
    private String post(String path, String json) throws IOException {
        // The HMAC runs over the exact JSON text that is sent, and its hex digest is prefixed with
        // the algorithm name, as the header value expects.
        String signature = path.startsWith("/intercom")
                ? "sha1=" + new HmacUtils(HmacAlgorithms.HMAC_SHA_1, INTERCOM_SECRET).hmacHex(json)
                : "sha256=" + new HmacUtils(HmacAlgorithms.HMAC_SHA_256, JIRA_SECRET).hmacHex(json);
        return call(webhook(path, json, signature));
    }

    private Request webhook(String path, String json, String signature) {
        Request.Builder request = new Request.Builder().url(url(path)).post(RequestBody.create(MediaType.parse("application/json"), json));
        // A null signature sends no X-Hub-Signature header at all, which is a different case from
        // a wrong one.
        return (signature == null ? request : request.header("X-Hub-Signature", signature)).build();
    }

    private String call(Request request) throws IOException {
        // Checks the status before reading the body; try-with-resources closes the response either
        // way.
        try (Response response = client.newCall(request).execute()) {
            assertEquals(response.code(), 200, request.url().toString());
            return response.body().string();
        }
    }

    private JsonArray jiraSearch(String jql) throws IOException {
        // addQueryParameter encodes the JQL, quotes and spaces included.
        return jira(HttpUrl.get(JIRA + "search").newBuilder().addQueryParameter("jql", jql).build()).getAsJsonArray("issues");
    }

    private JsonObject jira(HttpUrl url) throws IOException {
        // Jira reads use basic authentication.
        Request request = new Request.Builder().url(url).header("Authorization", Credentials.basic("reader", "reader")).build();
        return JsonParser.parseString(call(request)).getAsJsonObject();
    }

    private static String sample(String name) throws IOException {
        // Samples are read from the belnoRex folder on the test classpath and decoded as UTF-8.
        try (InputStream in = ApplicationTest.class.getResourceAsStream("/belnoRex/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
