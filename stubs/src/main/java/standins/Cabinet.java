/*
 * Routes each request by its Host header (port removed, lowercased) and path, and falls back to
 * the 404 page for anything unmatched. Login fills the in-memory session map, and the project list
 * reads it. For the cabinet hosts, project() re-reads projects.json and the project file on every
 * request and adds derived totals. Then report() or tvDashboard() adds page fields to that same
 * object, and page() renders it through plain() and jmustache.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.samskivert.mustache.Mustache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the analytics web cabinet (a plain stand-in): the pages the page objects of
 * pageObject.onthe read, rendered from the templates and project data under data/cabinet/.
 * <ul>
 * <li>t.analytics.example/?page=auth: the login form; a known user (users.json) gets the session
 * cookie of .analytics.example and goes on to https://analytics.example/, the project list
 * (which sends a visitor without the cookie back to the form);</li>
 * <li>nt.stats.example and devt.stats.example /&lt;hash&gt;[?id=&lt;report&gt;]: the cabinet
 * (report menu, hidden reports, periods, chart or the no-data icon, home blocks);</li>
 * <li>media.stats.example and devmedia.stats.example /&lt;hash&gt;?id=&lt;report&gt;: the media
 * reports, one template per report type under media/;</li>
 * <li>dash.stats.example /&lt;hash&gt;?period=&lt;realtime|now|today&gt;: the TV dashboard;</li>
 * <li>cdn.analytics.example/io.js/&lt;id&gt;: the tracker script, which the cabinet pages load.</li>
 * </ul>
 * A project must be in data/analytics/projects.json; its cabinet data is
 * data/cabinet/projects/&lt;hash&gt;.json (articles, sources, videos, ...), and a project without
 * that file has an empty cabinet: no reports, no data.
 */
public class Cabinet implements HttpHandler {

    static final Path ROOT = StandIns.DATA.resolve("cabinet");
    static final String SESSION_COOKIE = "io_session";
    static final String[] PERIODS = {"realtime", "now", "hour", "today", "week", "month"};
    static final String[] PERIOD_LABELS = {"Real time", "10 min", "Hour", "Today", "Week", "Month"};

    /** Session cookie value to the signed-in email. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = Http.params(exchange);
        switch (host) {
            case "t.analytics.example":
                if (path.equals("/") && "auth".equals(params.get("page"))) {
                    login(exchange, params);
                    return;
                }
                break;
            case "analytics.example":
                if (path.equals("/")) {
                    projectList(exchange);
                    return;
                }
                break;
            case "cdn.analytics.example":
                if (path.matches("/io\\.js/[^/]+")) {
                    String id = path.substring("/io.js/".length());
                    Http.send(exchange, 200, "application/javascript; charset=utf-8",
                            "window._io_tracker = {id: " + Http.GSON.toJson(id) + ", loaded: Date.now()};\n");
                    return;
                }
                break;
            default:
                JsonObject project = path.matches("/[^/]+") ? project(path.substring(1)) : null;
                if (project != null && host.matches("(nt|devt)\\.stats\\.example")) {
                    report(exchange, project, params, "nt.html", null);
                    return;
                }
                if (project != null && host.matches("(dev)?media\\.stats\\.example")) {
                    report(exchange, project, params, "media.html", "media/");
                    return;
                }
                if (project != null && host.equals("dash.stats.example")) {
                    tvDashboard(exchange, project, params);
                    return;
                }
        }
        page(exchange, 404, "not-found.html", new JsonObject());
    }

    // region login and project list

    void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject context = new JsonObject();
        if (exchange.getRequestMethod().equals("POST")) {
            String email = params.getOrDefault("email", "");
            for (JsonElement user : read("users.json").getAsJsonArray()) {
                JsonObject u = user.getAsJsonObject();
                if (u.get("email").getAsString().equalsIgnoreCase(email) && u.get("pwd").getAsString().equals(params.get("pwd"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, u.get("email").getAsString());
                    exchange.getResponseHeaders().add("Set-Cookie",
                            SESSION_COOKIE + "=" + token + "; Domain=analytics.example; Path=/; Secure; HttpOnly");
                    exchange.getResponseHeaders().set("Location", "https://analytics.example/");
                    Http.send(exchange, 303, "text/html; charset=utf-8", "");
                    return;
                }
            }
            context.addProperty("error", "Wrong email or password");
            context.addProperty("email", email);
        }
        page(exchange, 200, "login.html", context);
    }

    void projectList(HttpExchange exchange) throws IOException {
        String email = sessions.get(cookie(exchange, SESSION_COOKIE));
        if (email == null) {
            exchange.getResponseHeaders().set("Location", "https://t.analytics.example/?page=auth");
            Http.send(exchange, 302, "text/html; charset=utf-8", "");
            return;
        }
        JsonObject context = new JsonObject();
        context.addProperty("email", email);
        context.add("projects", projects());
        page(exchange, 200, "home.html", context);
    }

    static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";\\s*")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    // endregion

    // region cabinet pages

    /**
     * The project of projects.json with its cabinet data and what the pages show of it: totals,
     * authors and categories summed from the articles, the social rows, the CTR links.
     */
    static JsonObject project(String hash) throws IOException {
        JsonObject listed = null;
        for (JsonElement element : projects()) {
            if (element.getAsJsonObject().get("_id").getAsString().equals(hash)) {
                listed = element.getAsJsonObject();
            }
        }
        if (listed == null) {
            return null;
        }
        Path file = ROOT.resolve("projects").resolve(hash + ".json");
        JsonObject project = Files.isRegularFile(file)
                ? JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                : new JsonObject();
        project.addProperty("hash", hash);
        project.addProperty("title", listed.get("title").getAsString());
        for (String list : new String[] {"reports", "articles", "sources", "videos", "zones", "holding"}) {
            if (!project.has(list)) {
                project.add(list, new JsonArray());
            }
        }
        JsonArray articles = project.getAsJsonArray("articles");
        long clicks = 0;
        JsonArray socialArticles = new JsonArray();
        JsonArray links = new JsonArray();
        Map<String, Long> authors = new LinkedHashMap<>();
        Map<String, Long> categories = new LinkedHashMap<>();
        for (JsonElement element : articles) {
            JsonObject article = element.getAsJsonObject();
            long views = article.get("views").getAsLong();
            authors.merge(article.get("author").getAsString(), views, Long::sum);
            categories.merge(article.get("category").getAsString(), views, Long::sum);
            if (article.get("social").getAsLong() > 0) {
                socialArticles.add(article);
            }
            if (article.get("clicks").getAsLong() > 0) {
                clicks += article.get("clicks").getAsLong();
                article.addProperty("ctr", percent(article.get("clicks").getAsLong(), views));
                links.add(article);
            }
        }
        heights(articles, "views");
        heights(project.getAsJsonArray("videos"), "plays");
        long total = sum(articles, "views");
        project.addProperty("total_views", total);
        project.addProperty("ctr_total", percent(clicks, total));
        project.addProperty("social_total", sum(socialArticles, "social"));
        project.add("social_articles", socialArticles);
        project.add("links", links);
        long goal = project.has("authors_kpi") ? project.getAsJsonObject("authors_kpi").get("goal").getAsLong() : 0;
        project.add("authors", grouped(authors, goal));
        project.add("categories", grouped(categories, 0));
        project.add("social_sources", new JsonArray());
        for (JsonElement source : project.getAsJsonArray("sources")) {
            if (source.getAsJsonObject().get("group").getAsString().equals("social")) {
                project.add("social_sources", source.getAsJsonObject().getAsJsonArray("subs"));
            }
        }
        project.addProperty("holding_total", sum(project.getAsJsonArray("holding"), "views"));
        project.addProperty("no_data", articles.size() == 0);
        return project;
    }

    /** Sums per name, most views first; with a KPI goal each also gets its share of the goal. */
    static JsonArray grouped(Map<String, Long> views, long goal) {
        JsonArray list = new JsonArray();
        views.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(entry -> {
            JsonObject item = new JsonObject();
            item.addProperty("name", entry.getKey());
            item.addProperty("views", entry.getValue());
            if (goal > 0) {
                item.addProperty("kpi_percent", entry.getValue() * 100 / goal);
                item.addProperty("kpi_done", entry.getValue() >= goal);
            }
            list.add(item);
        });
        return list;
    }

    /** Each item's chart bar height: its share of the largest value, in percent. */
    static void heights(JsonArray list, String field) {
        long max = 1;
        for (JsonElement element : list) {
            max = Math.max(max, element.getAsJsonObject().get(field).getAsLong());
        }
        for (JsonElement element : list) {
            element.getAsJsonObject().addProperty("height", element.getAsJsonObject().get(field).getAsLong() * 100 / max);
        }
    }

    static long sum(JsonArray list, String field) {
        long sum = 0;
        for (JsonElement element : list) {
            sum += element.getAsJsonObject().get(field).getAsLong();
        }
        return sum;
    }

    static String percent(long part, long whole) {
        return whole == 0 ? "0.0%" : String.format(Locale.US, "%.1f%%", part * 100.0 / whole);
    }

    /**
     * A cabinet report: the one of the "id" parameter, or the project's first visible report
     * (none for a project without reports). With a content folder the report's type picks its
     * template there ("media/smm" reads media-smm.html), shown inside the page template.
     */
    void report(HttpExchange exchange, JsonObject project, Map<String, String> params, String template, String contentFolder)
            throws IOException {
        JsonObject selected = null;
        JsonArray visible = new JsonArray();
        JsonArray hidden = new JsonArray();
        for (JsonElement element : project.getAsJsonArray("reports")) {
            JsonObject report = element.getAsJsonObject();
            boolean isHidden = report.has("hidden") && report.get("hidden").getAsBoolean();
            report.addProperty("hidden", isHidden);
            (isHidden ? hidden : visible).add(report);
            if (report.get("id").getAsString().equals(params.get("id")) || (!params.containsKey("id") && selected == null && !isHidden)) {
                selected = report;
            }
        }
        if (params.containsKey("id") && selected == null) {
            page(exchange, 404, "not-found.html", new JsonObject());
            return;
        }
        String period = params.getOrDefault("period_name", "today");
        project.add("visible_reports", visible);
        project.add("hidden_reports", hidden);
        project.addProperty("period", period);
        project.add("report", selected == null ? new JsonObject() : selected);
        for (JsonElement report : visible) {
            report.getAsJsonObject().addProperty("selected", report == selected);
        }
        List<String> enabled = new ArrayList<>();
        if (project.has("periods")) {
            project.getAsJsonArray("periods").forEach(p -> enabled.add(p.getAsString()));
        }
        JsonArray periods = new JsonArray();
        for (int i = 0; i < PERIODS.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("value", PERIODS[i]);
            item.addProperty("label", PERIOD_LABELS[i]);
            item.addProperty("enabled", enabled.contains(PERIODS[i]));
            item.addProperty("active", PERIODS[i].equals(period));
            periods.add(item);
        }
        project.add("period_items", periods);
        if (contentFolder != null && selected != null) {
            String type = selected.get("type").getAsString().replace('/', '-');
            project.addProperty("content", render(read(contentFolder + type + ".html").getAsString(), project));
        }
        page(exchange, 200, template, project);
    }

    void tvDashboard(HttpExchange exchange, JsonObject project, Map<String, String> params) throws IOException {
        String period = params.getOrDefault("period", "today");
        JsonArray periods = new JsonArray();
        for (String[] p : new String[][] {{"realtime", "RT"}, {"now", "10 Min"}, {"today", "Today"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("value", p[0]);
            item.addProperty("label", p[1]);
            item.addProperty("active", p[0].equals(period));
            periods.add(item);
        }
        project.add("tv_periods", periods);
        // The realtime and 10-minute views show no timeline chart.
        project.addProperty("tv_chart", !period.equals("realtime") && !period.equals("now"));
        page(exchange, 200, "tv.html", project);
    }

    // endregion

    /** The analytics product's project list, data/analytics/projects.json. */
    static JsonArray projects() throws IOException {
        return JsonParser.parseString(Files.readString(StandIns.DATA.resolve("analytics").resolve("projects.json"))).getAsJsonArray();
    }

    // region templates

    static JsonElement read(String file) throws IOException {
        String text = Files.readString(ROOT.resolve(file), StandardCharsets.UTF_8);
        return file.endsWith(".json") ? JsonParser.parseString(text) : new JsonPrimitive(text);
    }

    void page(HttpExchange exchange, int status, String template, JsonObject context) throws IOException {
        Http.send(exchange, status, "text/html; charset=utf-8", render(read(template).getAsString(), context));
    }

    /** {{>name}} renders name.html of data/cabinet in place. */
    private static final Mustache.Compiler MUSTACHE = Mustache.compiler().defaultValue("").emptyStringIsFalse(true).zeroIsFalse(true)
            .withLoader(name -> new StringReader(read(name + ".html").getAsString()))
            .withFormatter(value -> value instanceof Long ? String.format(Locale.US, "%,d", value) : String.valueOf(value));

    /**
     * The template as jmustache renders it from the JSON context: whole numbers get thousands
     * separators, and every list "x" also answers "has_x" (not empty) and "x_many" (two items or
     * more).
     */
    static String render(String template, JsonObject context) {
        Object data = plain(context);
        return MUSTACHE.compile(template).execute(data == null ? Map.of() : data);
    }

    /** A JSON value as jmustache reads it; an empty object is no value. */
    static Object plain(JsonElement value) {
        if (value.isJsonObject()) {
            if (value.getAsJsonObject().size() == 0) {
                return null;
            }
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
                if (entry.getValue().isJsonArray()) {
                    map.put("has_" + entry.getKey(), entry.getValue().getAsJsonArray().size() > 0);
                    map.put(entry.getKey() + "_many", entry.getValue().getAsJsonArray().size() > 1);
                }
            }
            return map;
        }
        if (value.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            value.getAsJsonArray().forEach(item -> list.add(plain(item)));
            return list;
        }
        if (value.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        return primitive.isNumber() && primitive.getAsString().matches("-?\\d+") ? (Object) primitive.getAsLong() : primitive.getAsString();
    }

    // endregion
}
