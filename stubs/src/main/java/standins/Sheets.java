package standins;

import com.google.gson.JsonArray;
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
 * GET /v4/spreadsheets/ID/values/RANGE?key=... answers the cells of RANGE ("Sheet", "'Sheet'!A:B",
 * "Sheet!A2:C10") of data/sheets/ID.json, a JSON object of sheet name to rows (arrays of cell
 * texts), as {"range", "majorDimension": "ROWS", "values"}: the rows of the range, each cut to its
 * columns, without empty cells at the end of a row or empty rows at the end (as Sheets does;
 * no values at all leaves "values" out). No key gives 403, an unknown spreadsheet 404, an unknown
 * sheet or a bad range 400, in Google's error form.
 */
public class Sheets implements HttpHandler {

    private static final Pattern VALUES = Pattern.compile("/v4/spreadsheets/([^/]+)/values/(.+)");
    private static final Pattern RANGE = Pattern.compile("(?:'((?:[^']|'')+)'|([^!]+))(?:!([A-Z]+)?(\\d+)?(:([A-Z]+)?(\\d+)?)?)?");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange);
        Matcher path = VALUES.matcher(Http.decode(exchange.getRequestURI().getRawPath()));
        if (!exchange.getRequestMethod().equals("GET") || !path.matches()) {
            error(exchange, 404, "NOT_FOUND", "Requested entity was not found.");
            return;
        }
        if (params.getOrDefault("key", "").isEmpty() && exchange.getRequestHeaders().getFirst("Authorization") == null) {
            error(exchange, 403, "PERMISSION_DENIED", "The request is missing a valid API key.");
            return;
        }
        Path file = StandIns.DATA.resolve("sheets").resolve(path.group(1) + ".json").normalize();
        if (!file.startsWith(StandIns.DATA.resolve("sheets")) || !Files.exists(file)) {
            error(exchange, 404, "NOT_FOUND", "Requested entity was not found.");
            return;
        }
        String range = path.group(2);
        Matcher r = RANGE.matcher(range);
        JsonObject book = AnalyticsData.json("sheets/" + file.getFileName()).getAsJsonObject();
        String sheet = r.matches() ? (r.group(1) != null ? r.group(1).replace("''", "'") : r.group(2)) : null;
        if (sheet == null || !book.has(sheet)) {
            error(exchange, 400, "INVALID_ARGUMENT", "Unable to parse range: " + range);
            return;
        }
        int firstColumn = r.group(3) == null ? 0 : column(r.group(3));
        int firstRow = r.group(4) == null ? 0 : Integer.parseInt(r.group(4)) - 1;
        int lastColumn = Integer.MAX_VALUE;
        int lastRow = Integer.MAX_VALUE;
        if (r.group(5) != null) {
            lastColumn = r.group(6) == null ? lastColumn : column(r.group(6));
            lastRow = r.group(7) == null ? lastRow : Integer.parseInt(r.group(7)) - 1;
        } else {
            lastColumn = r.group(3) == null ? lastColumn : firstColumn;
            lastRow = r.group(4) == null ? lastRow : firstRow;
        }

        JsonArray rows = book.getAsJsonArray(sheet);
        JsonArray values = new JsonArray();
        for (int i = firstRow; i < rows.size() && i <= lastRow; i++) {
            JsonArray cells = rows.get(i).getAsJsonArray();
            JsonArray row = new JsonArray();
            for (int j = firstColumn; j < cells.size() && j <= lastColumn; j++) {
                row.add(cells.get(j));
            }
            while (row.size() > 0 && row.get(row.size() - 1).getAsString().isEmpty()) {
                row.remove(row.size() - 1);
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

    /** "A" is 0, "Z" 25, "AA" 26. */
    private static int column(String letters) {
        int column = 0;
        for (char c : letters.toCharArray()) {
            column = column * 26 + (c - 'A' + 1);
        }
        return column - 1;
    }

    private static void error(HttpExchange exchange, int code, String status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("status", status);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        Http.json(exchange, code, answer);
    }
}
