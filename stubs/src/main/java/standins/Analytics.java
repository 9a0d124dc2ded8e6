package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stands in for the analytics product's API servers (a host we do not rebuild: a plain stand-in).
 * It answers from the data under data/analytics/ by the request's path and parameters; the
 * project list is data/analytics/projects.json.
 */
public class Analytics implements HttpHandler {

    static JsonArray projects() throws IOException {
        return JsonParser.parseString(read("projects.json")).getAsJsonArray();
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
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = Http.params(exchange);
        if (path.equals("/getprojectlist.php")) {
            String endpoint = params.getOrDefault("endpoint", "");
            if (endpoint.equals("projects")) {
                Http.json(exchange, projects());
                return;
            }
            if (endpoint.equals("project")) {
                Http.json(exchange, project(params.getOrDefault("hash", "")));
                return;
            }
        }
        Http.send(exchange, 404, "text/plain", "no such analytics answer: " + exchange.getRequestURI());
    }
}
