package standins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

/**
 * Stands in for BrowserStack's Automate hub, hub-cloud.browserstack.com (a device farm: a plain
 * stand-in). Every browser of this farm is a headless Chromium on this machine: the WebDriver
 * calls under /wd/hub (with the account's user and key as basic authentication) go to a local
 * chromedriver, started on the first session. A new session's BrowserStack capabilities (os,
 * os_version, browser, browser_version, realMobile, device) become Chromium options from
 * data/browserstack/chromium.json: a desktop "browser" must be one it lists, and a "device" is
 * emulated by Chromium under that name (so it must be one of Chromium's device names, such as
 * "iPhone XR" or "Pixel 7").
 */
public class BrowserStack implements HttpHandler {

    private static final String HUB = "/wd/hub";

    private final HttpClient client = HttpClient.newHttpClient();
    private Process chromedriver;
    private int port;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(HUB + "/")) {
            Http.send(exchange, 404, "text/plain", "no such hub path: " + path);
            return;
        }
        if (!String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).startsWith("Basic ")) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"BrowserStack Automate\"");
            Http.send(exchange, 401, "text/plain", "Authorization required");
            return;
        }
        command(exchange, path.substring(HUB.length()));
    }

    /**
     * One WebDriver call as chromedriver takes it: a new session's capabilities become Chromium's,
     * any other call goes as it is.
     */
    void command(HttpExchange exchange, String command) throws IOException {
        String body = Http.body(exchange);
        if (exchange.getRequestMethod().equals("POST") && command.equals("/session")) {
            JsonObject capabilities;
            try {
                capabilities = chromeCapabilities(JsonParser.parseString(body).getAsJsonObject());
            } catch (IllegalArgumentException e) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "session not created");
                error.addProperty("message", e.getMessage());
                error.addProperty("stacktrace", "");
                JsonObject answer = new JsonObject();
                answer.add("value", error);
                Http.json(exchange, 500, answer);
                return;
            }
            JsonObject payload = new JsonObject();
            JsonObject w3c = new JsonObject();
            w3c.add("alwaysMatch", capabilities);
            payload.add("capabilities", w3c);
            body = payload.toString();
        }
        forward(exchange, command, body);
    }

    /**
     * The session's BrowserStack capabilities (the legacy desiredCapabilities, or the W3C
     * alwaysMatch with the first firstMatch) as chromedriver's capabilities; without a "browser",
     * the "browserName" is the browser asked for.
     */
    static JsonObject chromeCapabilities(JsonObject request) throws IOException {
        JsonObject asked = new JsonObject();
        if (request.has("capabilities")) {
            JsonObject w3c = request.getAsJsonObject("capabilities");
            if (w3c.has("alwaysMatch")) {
                w3c.getAsJsonObject("alwaysMatch").entrySet().forEach(e -> asked.add(e.getKey(), e.getValue()));
            }
            if (w3c.has("firstMatch") && w3c.getAsJsonArray("firstMatch").size() > 0) {
                w3c.getAsJsonArray("firstMatch").get(0).getAsJsonObject().entrySet().forEach(e -> asked.add(e.getKey(), e.getValue()));
            }
        }
        if (request.has("desiredCapabilities")) {
            request.getAsJsonObject("desiredCapabilities").entrySet().forEach(e -> asked.add(e.getKey(), e.getValue()));
        }
        JsonObject farm = farm();
        JsonObject options = new JsonObject();
        options.add("binary", farm.get("binary"));
        options.add("args", farm.getAsJsonArray("args"));
        if (asked.has("device")) {
            JsonObject emulation = new JsonObject();
            emulation.add("deviceName", asked.get("device"));
            options.add("mobileEmulation", emulation);
        } else {
            String browser = asked.has("browser") ? asked.get("browser").getAsString()
                    : asked.has("browserName") ? asked.get("browserName").getAsString() : "";
            boolean known = false;
            for (JsonElement name : farm.getAsJsonArray("browsers")) {
                known |= name.getAsString().equalsIgnoreCase(browser);
            }
            if (!known) {
                throw new IllegalArgumentException("This farm has no browser '" + browser + "' (it has " + farm.get("browsers") + ")");
            }
        }
        JsonObject capabilities = new JsonObject();
        capabilities.addProperty("browserName", "chrome");
        capabilities.add("goog:chromeOptions", options);
        return capabilities;
    }

    static JsonObject farm() throws IOException {
        return JsonParser.parseString(Files.readString(StandIns.DATA.resolve("browserstack").resolve("chromium.json"))).getAsJsonObject();
    }

    /** The call as it is to the local chromedriver, and its answer as it is back. */
    void forward(HttpExchange exchange, String command, String body) throws IOException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + chromedriver() + command))
                .header("Content-Type", "application/json; charset=utf-8");
        String method = exchange.getRequestMethod();
        request.method(method, method.equals("POST") ? HttpRequest.BodyPublishers.ofString(body) : HttpRequest.BodyPublishers.noBody());
        try {
            HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            String contentType = response.headers().firstValue("Content-Type").orElse("application/json");
            Http.send(exchange, response.statusCode(), contentType, response.body());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** The port of the local chromedriver, started when none runs (log: target/chromedriver.log). */
    synchronized int chromedriver() throws IOException {
        if (chromedriver != null && chromedriver.isAlive()) {
            return port;
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        chromedriver = new ProcessBuilder(farm().get("driver").getAsString(), "--port=" + port)
                .redirectErrorStream(true)
                .redirectOutput(StandIns.TARGET.resolve("chromedriver.log").toFile())
                .start();
        Process started = chromedriver;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        for (int i = 0; i < 100; i++) {
            try {
                HttpRequest statusRequest = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/status")).build();
                HttpResponse<String> status = client.send(statusRequest, HttpResponse.BodyHandlers.ofString());
                if (status.statusCode() == 200) {
                    return port;
                }
            } catch (IOException notYet) {
                // not listening yet
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new IOException("chromedriver did not start, see target/chromedriver.log");
    }
}
