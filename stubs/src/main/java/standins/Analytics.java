/*
 * Routes each request by host and path in a fixed order. feeds.* hosts are answered before the
 * parameters are parsed, and the php paths match on any host before the widget and extractor hosts
 * are tried. The root path of any remaining host goes to AnalyticsReports. projects() re-reads
 * projects.json on every call and overlays the start_tracking values kept in the static STARTED
 * map, so a value set through addtrackingproject.php shows in each later project lookup for as
 * long as the process runs. An IllegalArgumentException from any route becomes a 400 JSON error,
 * and feed() gives 404 for a path that resolves outside feeds/ or is not a file.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import standins.AnalyticsData.Period;

/**
 * Stands in for the analytics product's API servers (a host we do not rebuild: a plain stand-in).
 * It answers from the data under data/analytics/ by the request's host, path and parameters:
 * <ul>
 * <li>getprojectlist.php: endpoint=projects the project list (projects.json), endpoint=project
 * the project of hash ({} when unknown), endpoint=reports the report list of the project's
 * report_set (reports/SET.json; {} for a project without one);</li>
 * <li>addtrackingproject.php?hash=&amp;start_tracking=: kept in memory, the project list shows
 * that start_tracking from then on;</li>
 * <li>getcustomcode.php?hash=: the project's entry of custom_codes.json ({} when none);</li>
 * <li>api.php: Frankie (see Frankie);</li>
 * <li>route.php: the holding report of report[holding], over the projects of that holding;</li>
 * <li>the widget hosts (widget.*, analytics-widget.example): the article widget of the project
 * hash, from articles.json;</li>
 * <li>dev_article_extract.*: the article text selectors of the url's site (extractor.json),
 * given an auth;</li>
 * <li>feeds.*: the feed files under feeds/;</li>
 * <li>"/" on any other host (a project's dict host): the report the parameters name, for the
 * project app (see AnalyticsReports).</li>
 * </ul>
 * Errors answer {"error": ...}: 404 for an unknown project or path, 400 for a bad parameter.
 */
public class Analytics implements HttpHandler {

    /** start_tracking set through addtrackingproject.php, by project hash. */
    private static final Map<String, String> STARTED = new ConcurrentHashMap<>();

    static JsonArray projects() throws IOException {
        JsonArray projects = JsonParser.parseString(read("projects.json")).getAsJsonArray();
        for (JsonElement project : projects) {
            String started = STARTED.get(project.getAsJsonObject().get("_id").getAsString());
            if (started != null) {
                project.getAsJsonObject().addProperty("start_tracking", started);
            }
        }
        return projects;
    }

    static JsonObject project(String hash) throws IOException {
        for (JsonElement project : projects()) {
            if (project.getAsJsonObject().get("_id").getAsString().equals(hash)) {
                return project.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(StandIns.DATA.resolve("analytics").resolve(file)), StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        String path = exchange.getRequestURI().getPath();
        if (host.startsWith("feeds.")) {
            feed(exchange, path);
            return;
        }
        Map<String, String> params = Http.params(exchange);
        try {
            if (path.equals("/api.php")) {
                Frankie.answer(exchange, params);
            } else if (path.equals("/getprojectlist.php")) {
                projectList(exchange, params);
            } else if (path.equals("/addtrackingproject.php")) {
                startTracking(exchange, params);
            } else if (path.equals("/getcustomcode.php")) {
                JsonObject codes = JsonParser.parseString(read("custom_codes.json")).getAsJsonObject();
                Http.json(exchange, codes.has(params.getOrDefault("hash", "")) ? codes.get(params.get("hash")) : new JsonObject());
            } else if (path.equals("/route.php")) {
                Http.json(exchange, holding(params));
            } else if (host.startsWith("widget.") || host.equals("analytics-widget.example")) {
                Http.json(exchange, widget(params));
            } else if (host.startsWith("dev_article_extract.")) {
                extract(exchange, params);
            } else if (path.isEmpty() || path.equals("/")) {
                JsonObject project = project(params.getOrDefault("app", params.getOrDefault("hash", "")));
                if (!project.has("_id")) {
                    error(exchange, 404, "no such project: " + params.get("app"));
                    return;
                }
                Http.json(exchange, AnalyticsReports.answer(params, project));
            } else {
                error(exchange, 404, "no such analytics answer: " + exchange.getRequestURI());
            }
        } catch (IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        }
    }

    static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        Http.json(exchange, status, error);
    }

    private void projectList(HttpExchange exchange, Map<String, String> params) throws IOException {
        String endpoint = params.getOrDefault("endpoint", "");
        JsonObject project = project(params.getOrDefault("hash", ""));
        switch (endpoint) {
            case "projects":
                Http.json(exchange, projects());
                break;
            case "project":
                Http.json(exchange, project);
                break;
            case "reports":
                String set = AnalyticsData.text(project, "report_set");
                Http.json(exchange, set == null ? new JsonObject() : AnalyticsData.json("analytics/reports/" + set + ".json"));
                break;
            default:
                error(exchange, 400, "unknown endpoint: " + endpoint);
        }
    }

    private void startTracking(HttpExchange exchange, Map<String, String> params) throws IOException {
        String hash = params.getOrDefault("hash", "");
        String start = params.getOrDefault("start_tracking", "");
        if (!project(hash).has("_id") || start.isEmpty()) {
            error(exchange, 404, "no such project or no start_tracking: " + hash);
            return;
        }
        STARTED.put(hash, start);
        JsonObject answer = new JsonObject();
        answer.addProperty("hash", hash);
        answer.addProperty("start_tracking", start);
        Http.json(exchange, answer);
    }

    /**
     * Each project of the holding with its pageviews and uniques of today, and the holding's
     * totals and source groups.
     */
    private static JsonObject holding(Map<String, String> params) throws IOException {
        String holding = params.getOrDefault("report[holding]", "");
        JsonArray cabinets = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement element : projects()) {
            JsonObject project = element.getAsJsonObject();
            if (!holding.equals(AnalyticsData.text(project, "holding"))) {
                continue;
            }
            Period period = new Period(params, AnalyticsData.text(project, "timezone"));
            String app = project.get("_id").getAsString();
            JsonObject metrics = AnalyticsData.sum(AnalyticsData.rows("metrics.json", app, period.days, period));
            articles.addAll(AnalyticsData.rows("articles.json", app, period.days, period));
            all.add(metrics);
            JsonObject uniques = new JsonObject();
            uniques.add("totals", AnalyticsData.num(AnalyticsData.number(metrics, "uniques")));
            JsonObject summary = new JsonObject();
            summary.add("pageviews", AnalyticsData.num(AnalyticsData.number(metrics, "pageviews")));
            summary.add("uniques", uniques);
            JsonObject data = new JsonObject();
            data.addProperty("report_type", params.getOrDefault("report[type]", "media/hm"));
            data.add("report_summary", summary);
            data.add("uniques_holding", uniques);
            data.addProperty("min", period.min());
            data.addProperty("now", period.now());
            JsonObject cabinet = new JsonObject();
            cabinet.add("project", project.get("title"));
            cabinet.add("hash", project.get("_id"));
            cabinet.add("data", data);
            cabinets.add(cabinet);
        }
        JsonObject total = AnalyticsData.sum(all);
        JsonObject uniques = new JsonObject();
        uniques.add("totals", AnalyticsData.num(AnalyticsData.number(total, "uniques")));
        JsonObject answer = new JsonObject();
        answer.add("projects", cabinets);
        answer.add("pageviews", AnalyticsData.num(AnalyticsData.number(total, "pageviews")));
        JsonObject sources = AnalyticsData.sum(articles);
        answer.add("source_groups", sources.has("sources") ? sources.get("sources") : new JsonObject());
        answer.add("uniques_holding", uniques);
        return answer;
    }

    /**
     * The widget of project hash: per entities[KEY][entity], "links" the other articles by
     * clicks, any other entity the article of its filters (url or page title) in {list}; without
     * entities, article_data (the article of path or title) and links, or with force_type the
     * links of the whole site.
     */
    private static JsonObject widget(Map<String, String> params) throws IOException {
        JsonObject project = project(params.getOrDefault("hash", ""));
        if (!project.has("_id")) {
            throw new IllegalArgumentException("no such project: " + params.get("hash"));
        }
        Period period = new Period(params, AnalyticsData.text(project, "timezone"));
        String app = project.get("_id").getAsString();
        List<JsonObject> rows = AnalyticsData.rows("articles.json", app, period.days, period);
        Map<String, List<JsonObject>> before = AnalyticsData.group(AnalyticsData.rows("articles.json", app, period.before, period), "page_id");
        List<JsonObject> articles = new ArrayList<>();
        AnalyticsData.group(rows, "page_id").forEach((id, of) -> {
            JsonObject article = AnalyticsReports.article(of, before.getOrDefault(id, List.of()));
            double was = AnalyticsData.number(AnalyticsData.sum(before.getOrDefault(id, List.of())), "pageviews");
            JsonObject trend = new JsonObject();
            trend.add("before", AnalyticsData.num(was));
            trend.add("now", article.get("pageviews"));
            trend.add("value", article.get("trend"));
            trend.addProperty("type", params.getOrDefault("options[trend]", "velocity"));
            article.add("trend", trend);
            article.add("clicks_chart", AnalyticsData.series(of, "clicks", period));
            articles.add(article);
        });
        articles.sort(Comparator.comparingDouble((JsonObject a) -> AnalyticsData.number(a, "clicks")).reversed());

        JsonObject answer = new JsonObject();
        boolean entities = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("entities\\[(\\w+)\\]\\[entity\\]").matcher(entry.getKey());
            if (!m.matches()) {
                continue;
            }
            entities = true;
            String filters = "entities[" + m.group(1) + "][filters]";
            List<JsonObject> chosen = chosen(articles, params.get(filters + "[url]"), params.get(filters + "[page]"));
            if (entry.getValue().equals("links")) {
                answer.add(m.group(1), AnalyticsData.array(articles.stream().filter(a -> !chosen.contains(a)).collect(Collectors.toList())));
            } else {
                JsonObject list = new JsonObject();
                list.add("list", AnalyticsData.array(chosen));
                answer.add(m.group(1), list);
            }
        }
        if (!entities) {
            if (params.containsKey("force_type")) {
                answer.addProperty("type", params.get("force_type"));
                answer.add("links", AnalyticsData.array(articles));
            } else {
                List<JsonObject> chosen = chosen(articles, params.get("path"), params.get("title"));
                JsonObject data = new JsonObject();
                data.add("list", AnalyticsData.array(chosen));
                answer.add("article_data", data);
                answer.add("links", AnalyticsData.array(articles.stream().filter(a -> !chosen.contains(a)).collect(Collectors.toList())));
            }
        }
        answer.addProperty("now", period.now());
        return answer;
    }

    /** The articles whose url is url or whose title is page; none when neither is given. */
    private static List<JsonObject> chosen(List<JsonObject> articles, String url, String page) {
        return articles.stream()
                .filter(a -> (url != null && !url.isEmpty() && url.equals(AnalyticsData.text(a, "url")))
                        || (page != null && !page.isEmpty() && page.equals(AnalyticsData.text(a, "title"))))
                .collect(Collectors.toList());
    }

    private void extract(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (params.getOrDefault("auth", "").isEmpty()) {
            error(exchange, 403, "no auth");
            return;
        }
        String url = params.getOrDefault("url", "");
        String site;
        try {
            site = String.valueOf(URI.create(url).getHost()).replaceFirst("^www\\.", "");
        } catch (IllegalArgumentException e) {
            error(exchange, 400, "bad url: " + url);
            return;
        }
        JsonObject sites = JsonParser.parseString(read("extractor.json")).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.add("selectors", sites.has(site) ? sites.get(site) : new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        Http.json(exchange, answer);
    }

    private void feed(HttpExchange exchange, String path) throws IOException {
        Path feeds = StandIns.DATA.resolve("analytics").resolve("feeds");
        Path file = feeds.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(feeds) || !Files.isRegularFile(file)) {
            Http.send(exchange, 404, "text/plain", "no such feed: " + path);
            return;
        }
        byte[] xml = Files.readAllBytes(file);
        boolean atom = new String(xml, StandardCharsets.UTF_8).contains("<feed");
        Http.send(exchange, 200, atom ? "application/atom+xml; charset=utf-8" : "application/rss+xml; charset=utf-8", xml);
    }
}
