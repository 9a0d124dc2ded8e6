/*
 * Serves Jira's issue calls from memory under one lock, since handle is synchronized. handle
 * checks the Basic header, then routes each request to create, comment or search, or answers an
 * issue lookup itself. These share the issues map and the single lastId counter, so issue and
 * comment ids come from one sequence while each project's key numbers count up separately.
 */
package standins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Jira (a small working replacement) on tracker-site.example, the REST API v2 that
 * the webhook service's JiraApi calls with Basic auth. Issues and their comments live in memory;
 * the issue types are data/jira/issuetypes.json.
 * <ul>
 * <li>POST /rest/api/2/issue {"fields":{"project":{"key"},"summary","description","issuetype":{"id"}}}
 * (other fields, e.g. labels, are kept as given) makes the issue KEY-n: 201 {"id","key","self"}.</li>
 * <li>POST /rest/api/2/issue/{key or id}/comment {"body"}: 201 the comment.</li>
 * <li>GET /rest/api/2/issue/{key or id}: the issue, its comments in fields.comment.comments.</li>
 * <li>GET /rest/api/2/search?jql=...: the issues matching every clause "field = value" (exact) or
 * "field ~ text" (contains), joined by AND; fields project, key, issuetype, summary, description.</li>
 * </ul>
 * A request without a Basic Authorization header gets 401.
 */
public class Jira implements HttpHandler {

    /** Jira's JSON, without Gson's HTML escaping. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String API = "https://tracker-site.example/rest/api/2/";
    private static final Pattern ISSUE_PATH = Pattern.compile("/rest/api/2/issue/([^/]+)(/comment)?/?");
    private static final Set<String> FIELDS = Set.of("project", "key", "issuetype", "summary", "description");
    private static final Pattern CLAUSE = Pattern.compile("\\s*(\\w+)\\s*(=|~)\\s*\"?(.*?)\"?\\s*");

    /** Issues by key, in the order they were made. */
    private final Map<String, JsonObject> issues = new LinkedHashMap<>();
    private final Map<String, Integer> lastNumber = new HashMap<>();
    private int lastId = 10000;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any Basic header passes here, whatever its credentials, whereas real Jira answers wrong
        // credentials with 401.
        if (auth == null || !auth.startsWith("Basic ")) {
            error(exchange, 401, "no Basic authorization");
            return;
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher issuePath = ISSUE_PATH.matcher(path);
        if (method.equals("POST") && path.matches("/rest/api/2/issue/?")) {
            create(exchange, JsonParser.parseString(Http.body(exchange)).getAsJsonObject());
        } else if (method.equals("GET") && path.matches("/rest/api/2/search/?")) {
            search(exchange, Http.params(exchange).getOrDefault("jql", ""));
        } else if (issuePath.matches() && find(issuePath.group(1)) == null) {
            error(exchange, 404, "no issue " + issuePath.group(1));
        } else if (issuePath.matches() && issuePath.group(2) == null && method.equals("GET")) {
            Http.json(exchange, 200, GSON.toJson(find(issuePath.group(1))));
        } else if (issuePath.matches() && issuePath.group(2) != null && method.equals("POST")) {
            comment(exchange, find(issuePath.group(1)), JsonParser.parseString(Http.body(exchange)).getAsJsonObject());
        } else {
            error(exchange, 404, "no Jira call " + method + " " + path);
        }
    }

    private void create(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject fields = body.has("fields") ? body.getAsJsonObject("fields") : new JsonObject();
        String projectKey = fields.has("project") ? string(fields.getAsJsonObject("project"), "key") : "";
        JsonObject issueType = issueType(fields.has("issuetype") ? string(fields.getAsJsonObject("issuetype"), "id") : "");
        if (projectKey.isEmpty() || issueType == null) {
            error(exchange, 400, "no project or no known issue type");
            return;
        }
        String id = String.valueOf(++lastId);
        String key = projectKey + "-" + lastNumber.merge(projectKey, 1, Integer::sum);
        fields.add("issuetype", issueType);
        JsonObject comment = new JsonObject();
        comment.add("comments", new JsonArray());
        fields.add("comment", comment);
        JsonObject issue = new JsonObject();
        issue.addProperty("id", id);
        issue.addProperty("key", key);
        issue.addProperty("self", API + "issue/" + id);
        issue.add("fields", fields);
        issues.put(key, issue);
        JsonObject created = new JsonObject();
        created.addProperty("id", id);
        created.addProperty("key", key);
        created.addProperty("self", API + "issue/" + id);
        Http.json(exchange, 201, GSON.toJson(created));
    }

    private void comment(HttpExchange exchange, JsonObject issue, JsonObject body) throws IOException {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(++lastId));
        comment.addProperty("self", API + "issue/" + issue.get("id").getAsString() + "/comment/" + lastId);
        comment.addProperty("body", string(body, "body"));
        issue.getAsJsonObject("fields").getAsJsonObject("comment").getAsJsonArray("comments").add(comment);
        Http.json(exchange, 201, GSON.toJson(comment));
    }

    private void search(HttpExchange exchange, String jql) throws IOException {
        String[] clauses = jql.isBlank() ? new String[0] : jql.split("(?i)\\s+AND\\s+");
        for (String clause : clauses) {
            Matcher m = CLAUSE.matcher(clause);
            if (!m.matches() || !FIELDS.contains(m.group(1).toLowerCase())) {
                error(exchange, 400, "JQL clause not understood: " + clause);
                return;
            }
        }
        JsonArray found = new JsonArray();
        for (JsonObject issue : issues.values()) {
            boolean matches = true;
            for (String clause : clauses) {
                Matcher m = CLAUSE.matcher(clause);
                m.matches();
                String actual = value(issue, m.group(1).toLowerCase());
                matches &= m.group(2).equals("=") ? actual.equalsIgnoreCase(m.group(3))
                        : actual.toLowerCase().contains(m.group(3).toLowerCase());
            }
            if (matches) {
                found.add(issue);
            }
        }
        // Only issues is returned, with every match at once, whereas Jira's search response also
        // carries startAt, maxResults and total and pages its results.
        JsonObject result = new JsonObject();
        result.add("issues", found);
        Http.json(exchange, 200, GSON.toJson(result));
    }

    /** The field of a JQL clause (one of FIELDS), as text. */
    private static String value(JsonObject issue, String field) {
        JsonObject fields = issue.getAsJsonObject("fields");
        switch (field) {
            case "project": return string(fields.getAsJsonObject("project"), "key");
            case "key": return string(issue, "key");
            case "issuetype": return string(fields.getAsJsonObject("issuetype"), "name");
            default: return string(fields, field);
        }
    }

    private JsonObject find(String keyOrId) {
        for (JsonObject issue : issues.values()) {
            if (issue.get("key").getAsString().equals(keyOrId) || issue.get("id").getAsString().equals(keyOrId)) {
                return issue;
            }
        }
        return null;
    }

    private static JsonObject issueType(String id) throws IOException {
        String types = new String(Files.readAllBytes(StandIns.DATA.resolve("jira").resolve("issuetypes.json")), StandardCharsets.UTF_8);
        for (JsonElement type : JsonParser.parseString(types).getAsJsonArray()) {
            if (string(type.getAsJsonObject(), "id").equals(id)) {
                return type.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Errors go out as plain text here, whereas real Jira answers them as JSON carrying
     * errorMessages.
     */
    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        Http.send(exchange, status, "text/plain", message);
    }
}
