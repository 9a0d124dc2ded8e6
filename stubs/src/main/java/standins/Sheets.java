package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Google Sheets (a small working replacement, values only):
 * GET /v4/spreadsheets/ID/values/'SHEET'!A:A?key=... answers the cells of that column of
 * data/sheets/ID.json, a JSON object of sheet name to rows (arrays of cell texts), as
 * {"range", "majorDimension": "ROWS", "values"}: one row a sheet row, an empty cell as an empty
 * row, without the empty rows at the end (as Sheets does; no values at all leaves "values" out).
 */
public class Sheets implements HttpHandler {

    private static final Pattern VALUES = Pattern.compile("/v4/spreadsheets/([^/]+)/values/(.+)");
    private static final Pattern RANGE = Pattern.compile("'((?:[^']|'')+)'!([A-Z]):\\2");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange);
        Matcher path = VALUES.matcher(Http.decode(exchange.getRequestURI().getRawPath()));
        if (!exchange.getRequestMethod().equals("GET") || !path.matches()) {
            Http.send(exchange, 404, "text/plain", "no such call");
            return;
        }
        if (params.getOrDefault("key", "").isEmpty()) {
            Http.send(exchange, 403, "text/plain", "no key");
            return;
        }
        Path file = StandIns.DATA.resolve("sheets").resolve(path.group(1) + ".json").normalize();
        if (!file.startsWith(StandIns.DATA.resolve("sheets")) || !Files.exists(file)) {
            Http.send(exchange, 404, "text/plain", "no spreadsheet " + path.group(1));
            return;
        }
        String range = path.group(2);
        Matcher r = RANGE.matcher(range);
        JsonObject book = AnalyticsData.json("sheets/" + file.getFileName()).getAsJsonObject();
        String sheet = r.matches() ? r.group(1).replace("''", "'") : null;
        if (sheet == null || !book.has(sheet)) {
            Http.send(exchange, 400, "text/plain", "no such range: " + range);
            return;
        }
        int column = r.group(2).charAt(0) - 'A';
        JsonArray values = new JsonArray();
        for (JsonElement sheetRow : book.getAsJsonArray(sheet)) {
            JsonArray cells = sheetRow.getAsJsonArray();
            JsonArray row = new JsonArray();
            if (cells.size() > column && !cells.get(column).getAsString().isEmpty()) {
                row.add(cells.get(column));
            }
            values.add(row);
        }
        while (values.size() > 0 && values.get(values.size() - 1).getAsJsonArray().size() == 0) {
            values.remove(values.size() - 1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("range", range);
        answer.addProperty("majorDimension", "ROWS");
        if (values.size() > 0) {
            answer.add("values", values);
        }
        Http.json(exchange, answer);
    }
}
