package standins;

import static standins.AnalyticsData.array;
import static standins.AnalyticsData.group;
import static standins.AnalyticsData.num;
import static standins.AnalyticsData.number;
import static standins.AnalyticsData.rows;
import static standins.AnalyticsData.sum;
import static standins.AnalyticsData.text;
import static standins.AnalyticsData.timeseries;
import static standins.AnalyticsData.trend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import standins.AnalyticsData.Period;

/**
 * The report answers of the analytics stand-in (part of Analytics, a plain stand-in): what a
 * project's dict host answers on "/" for the report its parameters name (report[type], [pre],
 * [slice], [metric], [columns], [entities], filters, options[period] and options[order]),
 * built from the fact rows of data/analytics/ (articles, metrics, errors, products, site, roi).
 */
class AnalyticsReports {

    static JsonObject answer(Map<String, String> p, JsonObject project) throws IOException {
        String app = project.get("_id").getAsString();
        Period period = new Period(p, text(project, "timezone"));
        boolean ecommerce = String.valueOf(text(project, "type_project")).contains("ecommerce");
        String type = p.getOrDefault("report[type]", "");
        String pre = p.getOrDefault("report[pre]", "");
        if (p.keySet().stream().anyMatch(k -> k.startsWith("report[entities]"))) {
            return entities(p, app, period);
        }
        switch (type) {
            case "metric_dash":
                return metricTotal(p, app, period);
            case "list":
                return metricList(p, app, period);
            case "pub_dash":
                return drill(p, app, period);
            case "chart":
                return roiChart(p, app, period);
            case "home":
                return ecommerce ? ecommerceHome(app, period) : homeCharts(app, period);
            default:
        }
        if (p.getOrDefault("report[metric]", "").startsWith("error_")) {
            return errors(p, app, period);
        }
        if (type.equals("roi") || pre.equals("roi")) {
            return table(p, app, period, List.of("roi.json"), "source", "cost");
        }
        if (ecommerce) {
            return table(p, app, period, List.of("products.json", "site.json"), "product_name", "views");
        }
        return table(p, app, period, List.of("articles.json"), "page", "pageviews");
    }

    // ---------------------------------------------------------------- tables

    /**
     * The rows that have the slice and the metric, filtered, added up per slice value: one answer
     * row each with its value, compare (the period before), trend and columns (report[columns], else
     * report[chart_columns] and [marked_columns], else the metric), ordered by
     * options[order] (else the metric, descending), report[per_page] of them (15); the totals in
     * summary, and first in the list too when report[summary] is set.
     */
    static JsonObject table(Map<String, String> p, String app, Period period, List<String> files,
                            String defaultSlice, String defaultMetric) throws IOException {
        String slice = p.getOrDefault("report[slice]", defaultSlice);
        String metric = p.getOrDefault("report[metric]", defaultMetric);
        String field = slice.equals("page") ? "page_id" : slice;
        List<String> columns = indexed(p, "report[columns]");
        if (columns.isEmpty()) {
            for (String column : indexed(p, "report[chart_columns]", "report[marked_columns]")) {
                if (!columns.contains(column)) {
                    columns.add(column);
                }
            }
        }
        if (columns.isEmpty()) {
            columns.add(metric);
        }
        List<JsonObject> now = new ArrayList<>();
        List<JsonObject> before = new ArrayList<>();
        for (String file : files) {
            now.addAll(rows(file, app, period.days, period));
            before.addAll(rows(file, app, period.before, period));
        }
        now = filter(now, p).stream().filter(r -> r.has(field) && r.has(metric)).collect(Collectors.toList());
        Map<String, List<JsonObject>> was = group(filter(before, p), field);

        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> entry : group(now, field).entrySet()) {
            JsonObject row = row(slice, metric, columns, entry.getValue(), was.getOrDefault(entry.getKey(), List.of()), period);
            if (!row.has("id")) {
                row.addProperty("id", list.size() + 1);
            }
            list.add(row);
        }
        String order = metric;
        boolean ascending = false;
        for (Map.Entry<String, String> entry : p.entrySet()) {
            Matcher m = Pattern.compile("options\\[order\\]\\[(.+)\\]").matcher(entry.getKey());
            if (m.matches()) {
                order = m.group(1);
                ascending = entry.getValue().equalsIgnoreCase("asc");
            }
        }
        String by = order;
        Comparator<JsonObject> comparator = Comparator.comparingDouble(r -> sortValue(r, by));
        list.sort(ascending ? comparator : comparator.reversed());
        int perPage = Integer.parseInt(p.getOrDefault("report[per_page]", "15"));
        list = list.subList(0, Math.min(perPage, list.size()));

        JsonObject summary = row(slice, metric, columns, now, filter(before, p), period);
        summary.remove("id");
        summary.remove("related");
        summary.addProperty("name", "summary");
        summary.addProperty("title", "Summary");
        if (p.getOrDefault("report[summary]", "").matches("true|1")) {
            list.add(0, summary);
        }
        JsonArray header = new JsonArray();
        for (String column : columns) {
            JsonObject item = new JsonObject();
            item.addProperty("title", column);
            item.addProperty("name", column);
            item.addProperty("is_sortable", 1);
            header.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        answer.add("list", array(list));
        answer.add("summary", summary);
        answer.addProperty("min", period.min());
        answer.addProperty("now", period.now());
        return answer;
    }

    private static double sortValue(JsonObject row, String column) {
        JsonObject columns = row.getAsJsonObject("columns");
        if (columns.has(column)) {
            return columns.getAsJsonObject(column).get("value").getAsDouble();
        }
        return row.has(column) && row.get(column).isJsonPrimitive() ? row.get(column).getAsDouble() : 0;
    }

    private static JsonObject row(String slice, String metric, List<String> columns, List<JsonObject> rows,
                                  List<JsonObject> before, Period period) {
        JsonObject sum = sum(rows);
        JsonObject row = new JsonObject();
        String idField = slice.equals("page") ? "page_id" : slice + "_id";
        if (sum.has(idField)) {
            row.add("id", sum.get(idField));
        }
        String key = text(sum, slice.equals("page") ? "title" : slice);
        row.addProperty("name", key);
        row.addProperty("title", key);
        row.addProperty("slice", slice);
        row.addProperty("metric", metric);
        row.add("value", num(number(sum, metric)));
        row.add("compare", num(number(sum(before), metric)));
        row.add("trend", trend(number(sum, metric), number(sum(before), metric)));
        JsonObject values = new JsonObject();
        for (String column : columns) {
            JsonObject item = new JsonObject();
            item.addProperty("id", column);
            item.add("value", num(column(sum, column)));
            item.addProperty("format", column.endsWith("percent") || column.equals("roi") ? "percent"
                    : column.matches(".*(coins|cost|profit|cpu).*") ? "money" : "number");
            values.add(column, item);
        }
        row.add("columns", values);
        row.add("timeseries", timeseries(rows, metric, period));
        if (slice.equals("page") && sum.has("url")) {
            JsonObject related = new JsonObject();
            related.add("url", related(sum, "url_id", "url", "url"));
            related.add("author", related(sum, "author_id", "author", "author"));
            related.add("at", related(sum, "date_pub", "date_pub", "date_pub"));
            row.add("related", related);
        }
        return row;
    }

    private static JsonObject related(JsonObject sum, String id, String title, String slice) {
        JsonObject related = new JsonObject();
        related.addProperty("id", text(sum, id));
        related.addProperty("title", text(sum, title));
        related.addProperty("slice", slice);
        return related;
    }

    /** A column's value: a counted field, or one worked out from them. */
    static double column(JsonObject sum, String column) {
        switch (column) {
            case "add_to_basket_percent":
                return percent(number(sum, "add_to_basket"), number(sum, "views"));
            case "basket_send_percent":
                return percent(number(sum, "basket_send"), number(sum, "add_to_basket"));
            case "basket_send_coins_avg":
                return share(number(sum, "basket_send_coins_sum"), number(sum, "basket_send"));
            case "cpu":
                return share(number(sum, "cost"), number(sum, "users"));
            case "cost_of_buyer":
                return share(number(sum, "cost"), number(sum, "customers"));
            case "roi":
                return percent(number(sum, "profit") - number(sum, "cost"), number(sum, "cost"));
            default:
                return number(sum, column);
        }
    }

    private static double share(double part, double whole) {
        return whole == 0 ? 0 : part / whole;
    }

    private static double percent(double part, double whole) {
        return share(part, whole) * 100;
    }

    /** The values of PREFIX[0], PREFIX[1], ... of each prefix in order. */
    static List<String> indexed(Map<String, String> p, String... prefixes) {
        List<String> values = new ArrayList<>();
        for (String prefix : prefixes) {
            for (int i = 0; p.containsKey(prefix + "[" + i + "]"); i++) {
                values.add(p.get(prefix + "[" + i + "]"));
            }
        }
        return values;
    }

    private static final Pattern EQUALS = Pattern.compile("report\\[(?:chart_)?filters?\\](?:\\[\\d+\\])?\\[(\\w+)\\]");
    private static final Pattern DATES = Pattern.compile("report\\[filter\\]\\[(\\w+)\\]\\[(from|to)\\]");
    private static final Pattern VALUES = Pattern.compile("report\\[funnel\\]\\[(\\w+)\\]\\[values\\]\\[\\d+\\]");
    private static final Pattern OPTIONS = Pattern.compile("options\\[filters\\]\\[(\\w+)\\]");

    /**
     * The rows meeting the request's filters: report[filter][F] or report[filters][F] or
     * report[filters][i][F] (F equals the value), report[filter][F][from|to] (F's date within),
     * report[funnel][F][values][i] (F one of them), options[filters][search] (url or title
     * contains it) and options[filters][F] (F equals it). Empty values filter nothing.
     */
    static List<JsonObject> filter(List<JsonObject> rows, Map<String, String> p) {
        List<JsonObject> kept = new ArrayList<>(rows);
        Map<String, List<String>> oneOf = new java.util.HashMap<>();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Matcher m;
            if (value.isEmpty()) {
                continue;
            }
            if ((m = DATES.matcher(key)).matches()) {
                String field = m.group(1);
                boolean from = m.group(2).equals("from");
                kept.removeIf(r -> text(r, field) == null || (from ? text(r, field).compareTo(value) < 0
                        : text(r, field).substring(0, Math.min(10, text(r, field).length())).compareTo(value) > 0));
            } else if ((m = EQUALS.matcher(key)).matches() || (m = OPTIONS.matcher(key)).matches()) {
                String field = m.group(1);
                if (field.equals("search")) {
                    String needle = value.toLowerCase();
                    kept.removeIf(r -> !(String.valueOf(text(r, "url")) + " " + text(r, "title")).toLowerCase().contains(needle));
                } else {
                    kept.removeIf(r -> !value.equals(text(r, field)));
                }
            } else if ((m = VALUES.matcher(key)).matches()) {
                oneOf.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(value);
            }
        }
        oneOf.forEach((field, values) -> kept.removeIf(r -> !values.contains(text(r, field))));
        return kept;
    }

    // ---------------------------------------------------------------- media

    /** One article (the rows of one page_id added up) in the form every article answer shares. */
    static JsonObject article(List<JsonObject> rows, List<JsonObject> before) {
        JsonObject sum = sum(rows);
        JsonObject article = new JsonObject();
        for (String field : new String[] {"page_id", "url_id", "title", "url", "domain", "author", "author_id", "category",
                "category_id", "date_pub", "timeread", "readability", "recirculation", "reference_time", "pageviews", "clicks",
                "funnel", "social"}) {
            if (sum.has(field)) {
                article.add(field, sum.get(field));
            }
        }
        article.add("id", sum.get("page_id"));
        article.add("page", sum.get("title"));
        article.addProperty("slice", "page");
        article.add("value", sum.get("pageviews"));
        article.add("trend", trend(number(sum, "pageviews"), number(sum(before), "pageviews")));
        article.add("facebook", num(sum.has("social") ? number(sum.getAsJsonObject("social"), "facebook") : 0));
        JsonObject sources = new JsonObject();
        sources.add("article", sum.has("sources") ? sum.get("sources") : new JsonObject());
        article.add("sources", sources);
        return article;
    }

    /** The articles of the period, each added up over its days, by pageviews (or by date_pub). */
    static List<JsonObject> articles(List<JsonObject> rows, List<JsonObject> before, String order) {
        Map<String, List<JsonObject>> was = group(before, "page_id");
        List<JsonObject> articles = group(rows, "page_id").entrySet().stream()
                .map(e -> article(e.getValue(), was.getOrDefault(e.getKey(), List.of())))
                .collect(Collectors.toList());
        String by = "date_pub".equals(order) ? "date_pub" : "pageviews";
        Comparator<JsonObject> comparator = by.equals("date_pub") ? Comparator.comparing(a -> text(a, "date_pub"))
                : Comparator.comparingDouble(a -> number(a, "pageviews"));
        articles.sort(comparator.reversed());
        return articles;
    }

    /**
     * The media dashboard: one answer key per report[entities][KEY][entity] (summary,
     * articles_new/articles, authors, sources, categories), over the articles meeting the
     * filters.
     */
    static JsonObject entities(Map<String, String> p, String app, Period period) throws IOException {
        List<JsonObject> rows = filter(rows("articles.json", app, period.days, period), p);
        List<JsonObject> before = filter(rows("articles.json", app, period.before, period), p);
        List<JsonObject> site = rows("metrics.json", app, period.days, period);
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            Matcher m = Pattern.compile("report\\[entities\\]\\[(\\w+)\\]\\[entity\\]").matcher(entry.getKey());
            if (!m.matches()) {
                continue;
            }
            String key = "report[entities][" + m.group(1) + "]";
            List<String> details = indexed(p, key + "[details]");
            int perPage = Integer.parseInt(p.getOrDefault(key + "[options][per_page]", "30"));
            JsonObject part = new JsonObject();
            switch (entry.getValue()) {
                case "summary":
                    JsonObject total = sum(site);
                    part.add("value", num(number(total, "pageviews")));
                    for (String detail : details) {
                        part.add(detail, detail.equals("count_pub")
                                ? num(group(rows, "page_id").values().stream().filter(a -> period.days.contains(a.get(0).get("pub_day").getAsInt())).count())
                                : num(number(total, detail)));
                    }
                    part.add("timeseries", timeseries(site, "pageviews", period));
                    break;
                case "articles":
                case "articles_new":
                    List<JsonObject> articles = articles(rows, before, p.get(key + "[options][order]"));
                    part.add("list", array(articles.subList(0, Math.min(perPage, articles.size()))));
                    break;
                case "authors":
                    if (details.contains("summary")) {
                        part.add("value", num(number(sum(rows), "pageviews")));
                        part.add("count", num(group(rows, "author").size()));
                    } else {
                        part.add("list", array(authors(rows, before, perPage)));
                    }
                    break;
                case "sources":
                    answer.add(m.group(1), sources(rows, before));
                    continue;
                case "categories":
                    JsonArray categories = new JsonArray();
                    group(rows, "category").forEach((name, of) -> {
                        JsonObject category = new JsonObject();
                        category.addProperty("title", name);
                        category.add("category_id", of.get(0).get("category_id"));
                        category.add("pageviews", num(number(sum(of), "pageviews")));
                        categories.add(category);
                    });
                    part.add("list", categories);
                    break;
                default:
                    throw new IllegalArgumentException("unknown entity: " + entry.getValue());
            }
            answer.add(m.group(1), part);
        }
        answer.addProperty("now", period.now());
        return answer;
    }

    private static List<JsonObject> authors(List<JsonObject> rows, List<JsonObject> before, int perPage) {
        Map<String, List<JsonObject>> was = group(before, "author");
        List<JsonObject> authors = new ArrayList<>();
        group(rows, "author").forEach((name, of) -> {
            JsonObject sum = sum(of);
            JsonObject author = new JsonObject();
            author.addProperty("author", name);
            author.add("author_id", sum.get("author_id"));
            author.add("pageviews", num(number(sum, "pageviews")));
            author.add("count_pub", num(group(of, "page_id").size()));
            author.add("trend", trend(number(sum, "pageviews"), number(sum(was.getOrDefault(name, List.of())), "pageviews")));
            for (String ratio : new String[] {"readability", "recirculation", "timeread"}) {
                author.add(ratio, sum.get(ratio));
            }
            authors.add(author);
        });
        authors.sort(Comparator.comparingDouble((JsonObject a) -> number(a, "pageviews")).reversed());
        return authors.subList(0, Math.min(perPage, authors.size()));
    }

    private static JsonArray sources(List<JsonObject> rows, List<JsonObject> before) {
        JsonObject now = sum(rows).has("sources") ? sum(rows).getAsJsonObject("sources") : new JsonObject();
        JsonObject was = sum(before).has("sources") ? sum(before).getAsJsonObject("sources") : new JsonObject();
        JsonArray sources = new JsonArray();
        for (String name : now.keySet()) {
            JsonObject source = new JsonObject();
            source.addProperty("source", name);
            source.add("pageviews", now.get(name));
            source.add("trend", trend(now.get(name).getAsDouble(), number(was, name)));
            sources.add(source);
        }
        return sources;
    }

    /** An article's drill: the article, its device and read-depth figures, its sources. */
    static JsonObject drill(Map<String, String> p, String app, Period period) throws IOException {
        String page = p.getOrDefault("report[slices][page]", "");
        List<JsonObject> all = rows("articles.json", app, period.days, period);
        List<JsonObject> rows = all.stream().filter(r -> page.equals(text(r, "page_id"))).collect(Collectors.toList());
        List<JsonObject> before = rows("articles.json", app, period.before, period).stream()
                .filter(r -> page.equals(text(r, "page_id"))).collect(Collectors.toList());
        JsonObject sum = sum(rows);
        JsonObject metrics = new JsonObject();
        metrics.add("pageviews", num(number(sum, "pageviews")));
        metrics.add("pageviews_total", num(number(sum, "pageviews")));
        JsonObject devices = sum.has("devices") ? sum.getAsJsonObject("devices") : new JsonObject();
        for (String device : devices.keySet()) {
            metrics.add("pageviews_" + device, devices.get(device));
        }
        for (String ratio : new String[] {"readability", "recirculation", "timeread"}) {
            if (sum.has(ratio)) {
                metrics.add(ratio, sum.get(ratio));
            }
        }
        JsonObject details = new JsonObject();
        details.add("metrics", metrics);
        details.add("funnel", sum.has("funnel") ? sum.get("funnel") : new JsonObject());
        JsonObject sources = new JsonObject();
        sources.add("overall", sum(all).has("sources") ? sum(all).get("sources") : new JsonObject());
        sources.add("article", sum.has("sources") ? sum.get("sources") : new JsonObject());
        JsonObject answer = new JsonObject();
        answer.addProperty("report", page);
        answer.add("article", rows.isEmpty() ? new JsonObject() : article(rows, before));
        answer.add("details", details);
        answer.add("sources", sources);
        answer.addProperty("now", period.now());
        return answer;
    }

    /**
     * The home charts of a media project: one item per metric of data/analytics/metrics.json with
     * its value, trend and series; pageviews with its top articles.
     */
    static JsonObject homeCharts(String app, Period period) throws IOException {
        List<JsonObject> rows = rows("metrics.json", app, period.days, period);
        JsonObject sum = sum(rows);
        JsonObject was = sum(rows("metrics.json", app, period.before, period));
        List<JsonObject> articles = rows("articles.json", app, period.days, period);
        List<JsonObject> list = metricItems(rows, sum, was, period);
        for (JsonObject item : list) {
            if (item.get("metric").getAsString().equals("pageviews")) {
                item.add("top", top(articles, "page_id", "pageviews", 3));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", array(list));
        JsonObject sources = new JsonObject();
        sources.add("overall", sum(articles).has("sources") ? sum(articles).get("sources") : new JsonObject());
        answer.add("sources", sources);
        answer.addProperty("min", period.min());
        answer.addProperty("now", period.now());
        return answer;
    }

    private static List<JsonObject> metricItems(List<JsonObject> rows, JsonObject sum, JsonObject was, Period period) {
        List<JsonObject> list = new ArrayList<>();
        for (String metric : sum.keySet()) {
            if (metric.equals("app") || !sum.get(metric).isJsonPrimitive()) {
                continue;
            }
            list.add(metricItem(metric, rows, sum, was, period, list.size() + 1));
        }
        return list;
    }

    private static JsonObject metricItem(String metric, List<JsonObject> rows, JsonObject sum, JsonObject was, Period period, int id) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("metric", metric);
        item.addProperty("name", metric);
        item.addProperty("title", metric);
        item.addProperty("type", "metric");
        item.addProperty("format", "number");
        item.add("value", num(number(sum, metric)));
        item.add("compare", num(number(was, metric)));
        item.add("trend", trend(number(sum, metric), number(was, metric)));
        if (!AnalyticsData.RATIOS.contains(metric)) {
            item.add("timeseries", timeseries(rows, metric, period));
        }
        return item;
    }

    /** The top values of a slice by a metric, as items {id, name, title, slice, metric, value}. */
    private static JsonArray top(List<JsonObject> rows, String field, String metric, int limit) {
        List<JsonObject> items = new ArrayList<>();
        group(rows, field).forEach((key, of) -> {
            JsonObject sum = sum(of);
            JsonObject item = new JsonObject();
            item.addProperty("id", field.equals("page_id") ? key : String.valueOf(items.size() + 1));
            item.addProperty("name", field.equals("page_id") ? text(sum, "title") : key);
            item.addProperty("title", field.equals("page_id") ? text(sum, "title") : key);
            item.addProperty("slice", field);
            item.addProperty("metric", metric);
            item.add("value", num(number(sum, metric)));
            items.add(item);
        });
        items.sort(Comparator.comparingDouble((JsonObject i) -> number(i, "value")).reversed());
        return array(items.subList(0, Math.min(limit, items.size())));
    }

    /** Totals of the metrics named by report[metrics][i]. */
    static JsonObject metricList(Map<String, String> p, String app, Period period) throws IOException {
        List<JsonObject> rows = rows("metrics.json", app, period.days, period);
        JsonObject sum = sum(rows);
        JsonObject was = sum(rows("metrics.json", app, period.before, period));
        List<JsonObject> list = new ArrayList<>();
        for (String metric : indexed(p, "report[metrics]")) {
            list.add(metricItem(metric, rows, sum, was, period, list.size() + 1));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", array(list));
        answer.addProperty("now", period.now());
        return answer;
    }

    /** One metric's total and series (report[metric]). */
    static JsonObject metricTotal(Map<String, String> p, String app, Period period) throws IOException {
        String metric = p.getOrDefault("report[metric]", "pageviews");
        List<JsonObject> rows = rows("metrics.json", app, period.days, period);
        JsonObject answer = new JsonObject();
        answer.add("value", num(number(sum(rows), metric)));
        answer.addProperty("now", period.now());
        answer.add("timeseries", timeseries(rows, metric, period));
        return answer;
    }

    /**
     * Script or config errors (report[metric]) by title: each column report[columns][i] is query
     * 0 over query 1 in percent, query 0 limited to its [slices][cdn_version][value]; pageviews
     * are the site's.
     */
    static JsonObject errors(Map<String, String> p, String app, Period period) throws IOException {
        String metric = p.get("report[metric]");
        List<JsonObject> rows = rows("errors.json", app, period.days, period).stream()
                .filter(r -> metric.equals(text(r, "metric"))).collect(Collectors.toList());
        double pageviews = number(sum(rows("metrics.json", app, period.days, period)), "pageviews");
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> entry : group(rows, "title").entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", list.size() + 1);
            row.addProperty("title", entry.getKey());
            row.addProperty("name", entry.getKey());
            row.addProperty("metric", metric);
            row.add("value", num(number(sum(entry.getValue()), "errors")));
            JsonObject columns = new JsonObject();
            for (int i = 0; p.containsKey("report[columns][" + i + "][name]"); i++) {
                String column = "report[columns][" + i + "]";
                double[] counts = new double[2];
                for (int q = 0; q < 2; q++) {
                    String query = column + "[queries][" + q + "]";
                    String of = p.getOrDefault(query + "[metric]", metric);
                    String cdn = p.get(query + "[slices][cdn_version][value]");
                    counts[q] = of.equals("pageviews") ? pageviews : entry.getValue().stream()
                            .filter(r -> of.equals(text(r, "metric")) && (cdn == null || cdn.equals(text(r, "cdn_version"))))
                            .mapToDouble(r -> number(r, "errors")).sum();
                }
                JsonObject value = new JsonObject();
                value.add("value", num(percent(counts[0], counts[1])));
                value.addProperty("format", p.getOrDefault(column + "[format]", "percent"));
                columns.add(p.get(column + "[name]"), value);
            }
            row.add("columns", columns);
            list.add(row);
        }
        list.sort(Comparator.comparingDouble((JsonObject r) -> number(r, "value")).reversed());
        JsonObject answer = new JsonObject();
        answer.add("list", array(list));
        answer.addProperty("now", period.now());
        return answer;
    }

    // ---------------------------------------------------------------- e-commerce

    /**
     * The home of an e-commerce project: an item per metric of metrics.json, then the sources,
     * categories and products with their top values.
     */
    static JsonObject ecommerceHome(String app, Period period) throws IOException {
        List<JsonObject> rows = rows("metrics.json", app, period.days, period);
        List<JsonObject> list = metricItems(rows, sum(rows), sum(rows("metrics.json", app, period.before, period)), period);
        List<JsonObject> products = rows("products.json", app, period.days, period);
        String[][] parts = {{"sources", "source", "views"}, {"category", "category", "add_to_basket"}, {"products", "product_name", "add_to_basket"}};
        for (String[] part : parts) {
            JsonObject item = new JsonObject();
            item.addProperty("id", list.size() + 1);
            item.addProperty("name", part[0]);
            item.addProperty("title", part[0]);
            item.addProperty("type", part[0].equals("sources") ? "sources" : "table");
            item.addProperty("slice", part[1]);
            item.addProperty("metric", part[2]);
            item.add("value", num(number(sum(products), part[2])));
            item.add("top", top(products, part[1], part[2], 5));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", array(list));
        answer.addProperty("min", period.min());
        answer.addProperty("now", period.now());
        return answer;
    }

    /** The ROI chart: per value of the slice, the first chart column's total and series. */
    static JsonObject roiChart(Map<String, String> p, String app, Period period) throws IOException {
        String slice = p.getOrDefault("report[slice]", "source");
        String metric = p.getOrDefault("report[chart_columns][0]", "cost");
        List<JsonObject> list = new ArrayList<>();
        group(filter(rows("roi.json", app, period.days, period), p), slice).forEach((key, rows) -> {
            JsonObject item = new JsonObject();
            item.addProperty("name", key);
            item.addProperty("title", key);
            item.addProperty("metric", metric);
            item.add("value", num(number(sum(rows), metric)));
            item.add("timeseries", timeseries(rows, metric, period));
            list.add(item);
        });
        JsonObject answer = new JsonObject();
        answer.add("list", array(list));
        answer.addProperty("now", period.now());
        return answer;
    }
}
