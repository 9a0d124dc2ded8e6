package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Frankie, the analytics product's raw-data API (api.php on the analytics hosts; a
 * plain stand-in, reached through Analytics). A request is form fields plus ts, signature and
 * signature_old: the fields, as the JSON object of their names and values in the order sent, must
 * give md5(json + key) = signature and md5(json + old key) = signature_old with the keys of
 * data/frankie/talk.key and talk.key.old (the files' whole text), else 403 {"error": ...}. Then:
 * <ul>
 * <li>data[frank]: the events of data/frankie/rows.json of data[app_id] whose metric is one of
 * data[metrics][i] and that meet every data[where][i] = [operator, column, value] (= != &lt; &gt;
 * &lt;= &gt;= compare numbers as numbers, "empty" keeps null, "", 0 and missing), in data[order]
 * ("column ASC|DESC"), at most data[limit]; answered as {"titles": ["time", "metric", the
 * data[titles][i]...], "data": [[values in that order], ...]}.</li>
 * <li>data[filter]: the projects (Analytics' list) meeting data[query][field] = value,
 * [field][$exists] = true|false and [field][$nin] = a value they must not have ("null" for null),
 * each as an object of the data[fields][] fields.</li>
 * </ul>
 */
class Frankie {

    static void answer(HttpExchange exchange, Map<String, String> params) throws IOException {
        Map<String, String> data = new LinkedHashMap<>(params);
        String ts = data.remove("ts");
        String signature = data.remove("signature");
        String signatureOld = data.remove("signature_old");
        String json = Http.GSON.toJson(data);
        if (ts == null || !md5(json + key("talk.key")).equals(signature) || !md5(json + key("talk.key.old")).equals(signatureOld)) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "wrong signature");
            Http.json(exchange, 403, error);
            return;
        }
        Http.json(exchange, data.containsKey("data[filter]") ? projects(data) : rows(data));
    }

    private static String key(String file) throws IOException {
        return new String(Files.readAllBytes(StandIns.DATA.resolve("frankie").resolve(file)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject rows(Map<String, String> data) throws IOException {
        List<String> metrics = AnalyticsReports.indexed(data, "data[metrics]");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : AnalyticsData.json("frankie/rows.json").getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("app_id").getAsString().equals(data.get("data[app_id]"))
                    && (metrics.isEmpty() || metrics.contains(row.get("metric").getAsString()))
                    && meets(row, data)) {
                rows.add(row);
            }
        }
        String[] order = data.getOrDefault("data[order]", "time DESC").trim().split("\\s+");
        Comparator<JsonObject> comparator = Comparator.comparing(r -> String.valueOf(AnalyticsData.text(r, order[0])));
        rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        int limit = Integer.parseInt(data.getOrDefault("data[limit]", "1000"));

        JsonArray titles = new JsonArray();
        titles.add("time");
        titles.add("metric");
        AnalyticsReports.indexed(data, "data[titles]").forEach(titles::add);
        JsonArray table = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(limit, rows.size()))) {
            JsonArray values = new JsonArray();
            titles.forEach(title -> values.add(row.has(title.getAsString()) ? row.get(title.getAsString()) : JsonNull.INSTANCE));
            table.add(values);
        }
        JsonObject answer = new JsonObject();
        answer.add("titles", titles);
        answer.add("data", table);
        return answer;
    }

    private static boolean meets(JsonObject row, Map<String, String> data) {
        for (int i = 0; data.containsKey("data[where][" + i + "][0]"); i++) {
            String operator = data.get("data[where][" + i + "][0]");
            String value = data.getOrDefault("data[where][" + i + "][2]", "");
            String have = AnalyticsData.text(row, data.get("data[where][" + i + "][1]"));
            if (operator.equals("empty")) {
                if (!(have == null || have.isEmpty() || have.equals("0"))) {
                    return false;
                }
                continue;
            }
            if (have == null) {
                return false;
            }
            int compared;
            try {
                compared = Double.compare(Double.parseDouble(have), Double.parseDouble(value));
            } catch (NumberFormatException e) {
                compared = have.compareTo(value);
            }
            boolean ok;
            switch (operator) {
                case "=":
                    ok = compared == 0;
                    break;
                case "!=":
                    ok = compared != 0;
                    break;
                case "<":
                    ok = compared < 0;
                    break;
                case ">":
                    ok = compared > 0;
                    break;
                case "<=":
                    ok = compared <= 0;
                    break;
                case ">=":
                    ok = compared >= 0;
                    break;
                default:
                    throw new IllegalArgumentException("unknown operator: " + operator);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray projects(Map<String, String> data) throws IOException {
        List<String> fields = new ArrayList<>();
        data.forEach((key, value) -> {
            if (key.startsWith("data[fields]")) {
                fields.add(value);
            }
        });
        JsonArray found = new JsonArray();
        for (JsonElement element : Analytics.projects()) {
            JsonObject project = element.getAsJsonObject();
            boolean ok = true;
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String[] parts = entry.getKey().replace("]", "").split("\\[");
                if (parts.length < 3 || !parts[1].equals("query")) {
                    continue;
                }
                String have = AnalyticsData.text(project, parts[2]);
                String value = entry.getValue();
                String operator = parts.length > 3 ? parts[3] : "$eq";
                switch (operator) {
                    case "$exists":
                        ok &= (have != null) == value.equals("true");
                        break;
                    case "$nin":
                        ok &= !(value.equals("null") ? have == null : value.equals(have));
                        break;
                    default:
                        ok &= value.equals(have);
                }
            }
            if (ok) {
                JsonObject picked = new JsonObject();
                fields.forEach(field -> picked.add(field, project.has(field) ? project.get(field) : JsonNull.INSTANCE));
                found.add(picked);
            }
        }
        return found;
    }
}
