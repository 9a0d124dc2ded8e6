package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The data engine of the analytics stand-in (no stand-in of its own): the fact rows of
 * data/analytics/FILE.json, each for one project ("app", the project hash) and one day ("day": 0 is
 * today in the project's timezone, 1 yesterday, ...), picked by period and added up per slice.
 * A row with a "days" list gives one row per entry: the row's own fields plus the entry's.
 */
class AnalyticsData {

    /** Averaged, not summed, when rows are added up. */
    static final Set<String> RATIOS = Set.of("timeread", "readability", "recirculation", "reference_time", "depth");

    static JsonElement json(String path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(StandIns.DATA.resolve(path)), StandardCharsets.UTF_8));
    }

    /** The days a request's options[period] covers, and the same number of days before them. */
    static class Period {
        final LocalDate today;
        final ZoneId zone;
        final List<Integer> days;
        final List<Integer> before;

        /**
         * options[period][name] (else report[defaults][period], else today): today (on
         * options[period][at] when given), yesterday, week, month, or range from
         * options[period][at_from] to [at_to] (yyyy-MM-dd).
         */
        Period(Map<String, String> params, String timezone) {
            zone = ZoneId.of(timezone == null || timezone.isEmpty() ? "Europe/Kiev" : timezone);
            today = LocalDate.now(zone);
            String name = params.getOrDefault("options[period][name]", params.getOrDefault("report[defaults][period]", "today"));
            switch (name) {
                case "today":
                    String at = params.get("options[period][at]");
                    days = List.of(at == null ? 0 : offset(at));
                    break;
                case "yesterday":
                    days = List.of(1);
                    break;
                case "week":
                    days = range(0, 6);
                    break;
                case "month":
                    days = range(0, 29);
                    break;
                case "range":
                    days = range(offset(params.getOrDefault("options[period][at_to]", "")), offset(params.getOrDefault("options[period][at_from]", "")));
                    break;
                default:
                    throw new IllegalArgumentException("unknown period: " + name);
            }
            int shift = days.size();
            before = days.stream().map(d -> d + shift).collect(Collectors.toList());
        }

        private int offset(String date) {
            try {
                return (int) ChronoUnit.DAYS.between(LocalDate.parse(date.substring(0, Math.min(10, date.length()))), today);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("bad date: " + date);
            }
        }

        private static List<Integer> range(int from, int to) {
            return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toList());
        }

        String date(int day) {
            return today.minusDays(day).toString();
        }

        String now() {
            return ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }

        String min() {
            return date(days.stream().max(Integer::compare).orElse(0)) + " 00:00:00";
        }
    }

    /**
     * The rows of data/analytics/FILE.json of the project app on the given days; pub_day and
     * pub_time become date_pub.
     */
    static List<JsonObject> rows(String file, String app, List<Integer> days, Period period) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : json("analytics/" + file).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            if (!row.get("app").getAsString().equals(app)) {
                continue;
            }
            List<JsonObject> flat = new ArrayList<>();
            if (row.has("days")) {
                for (JsonElement day : row.getAsJsonArray("days")) {
                    JsonObject copy = row.deepCopy();
                    copy.remove("days");
                    day.getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), e.getValue()));
                    flat.add(copy);
                }
            } else {
                flat.add(row);
            }
            for (JsonObject fact : flat) {
                if (days.contains(fact.get("day").getAsInt())) {
                    if (fact.has("pub_day")) {
                        fact.addProperty("date_pub", period.date(fact.get("pub_day").getAsInt()) + " " + fact.get("pub_time").getAsString());
                    }
                    rows.add(fact);
                }
            }
        }
        return rows;
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static double number(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsDouble() : 0;
    }

    /** A whole number stays whole (1840, not 1840.0); others are rounded to two decimals. */
    static JsonPrimitive num(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return new JsonPrimitive((long) value);
        }
        return new JsonPrimitive(Math.round(value * 100) / 100.0);
    }

    /** Rows with the field, grouped by its value in order of first appearance. */
    static Map<String, List<JsonObject>> group(List<JsonObject> rows, String field) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            String key = text(row, field);
            if (key != null) {
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
            }
        }
        return groups;
    }

    /**
     * The rows added up: numbers and objects of numbers are summed (RATIOS averaged), other
     * fields are the first row's. No rows give {}.
     */
    static JsonObject sum(List<JsonObject> rows) {
        JsonObject total = new JsonObject();
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject row : rows) {
            add(total, row);
            row.keySet().forEach(key -> counts.merge(key, 1, Integer::sum));
        }
        for (String key : RATIOS) {
            if (total.has(key) && total.get(key).isJsonPrimitive()) {
                total.add(key, num(total.get(key).getAsDouble() / counts.get(key)));
            }
        }
        total.remove("day");
        return total;
    }

    private static void add(JsonObject total, JsonObject row) {
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            JsonElement mine = total.get(entry.getKey());
            JsonElement value = entry.getValue();
            if (mine == null) {
                total.add(entry.getKey(), value.deepCopy());
            } else if (isNumber(mine) && isNumber(value)) {
                total.add(entry.getKey(), num(mine.getAsDouble() + value.getAsDouble()));
            } else if (mine.isJsonObject() && value.isJsonObject()) {
                add(mine.getAsJsonObject(), value.getAsJsonObject());
            }
        }
    }

    private static boolean isNumber(JsonElement element) {
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber();
    }

    /** Per day of the period (oldest first), the sum of the field, keyed by date. */
    static JsonObject series(List<JsonObject> rows, String field, Period period) {
        JsonObject series = new JsonObject();
        period.days.stream().sorted(Comparator.reverseOrder()).forEach(day -> series.add(period.date(day),
                num(rows.stream().filter(r -> r.get("day").getAsInt() == day).mapToDouble(r -> number(r, field)).sum())));
        return series;
    }

    static JsonObject timeseries(List<JsonObject> rows, String field, Period period) {
        JsonObject timeseries = new JsonObject();
        timeseries.add("series", series(rows, field, period));
        timeseries.addProperty("start", period.min());
        timeseries.addProperty("end", period.now());
        return timeseries;
    }

    /** The change from before to now in percent, one decimal; 0 when there was nothing before. */
    static JsonPrimitive trend(double now, double before) {
        return new JsonPrimitive(before == 0 ? 0 : Math.round((now - before) / before * 1000) / 10.0);
    }

    static JsonArray array(List<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }
}
