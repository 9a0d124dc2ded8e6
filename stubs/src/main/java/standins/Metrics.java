package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the metrics service that api.tracking.TrackioApi sends to (a small working
 * replacement), https://track.analytics.example/track. POST with the form fields metric and value:
 * "=N" sets the metric to N, "+N" adds N to it (a metric starts at 0). GET /track lists every metric
 * recorded since the stand-ins started with its value, as a JSON object sorted by name.
 */
public class Metrics implements HttpHandler {

    private final Map<String, BigDecimal> metrics = new TreeMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/track")) {
            Http.send(exchange, 404, "text/plain", "no such metrics call: " + exchange.getRequestURI().getPath());
            return;
        }
        if (exchange.getRequestMethod().equals("GET")) {
            Http.json(exchange, metrics);
            return;
        }
        Map<String, String> params = Http.params(exchange);
        String metric = params.getOrDefault("metric", "");
        String value = params.getOrDefault("value", "");
        BigDecimal number;
        try {
            number = new BigDecimal(value.substring(1));
        } catch (RuntimeException e) {
            number = null;
        }
        if (metric.isEmpty() || number == null || !(value.startsWith("=") || value.startsWith("+"))) {
            Http.send(exchange, 400, "text/plain", "metric and value (=N or +N) are needed");
            return;
        }
        metrics.put(metric, value.startsWith("=") ? number : metrics.getOrDefault(metric, BigDecimal.ZERO).add(number));
        Http.json(exchange, Map.of(metric, metrics.get(metric)));
    }
}
