package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts every stand-in of this folder in one process: HTTP on 127.0.0.1:80 and HTTPS on
 * 127.0.0.1:443 with the certificate that ../start makes, each request handed to the stand-in
 * that serves its Host header; mail on :465 (see Mail). Run from the stubs folder, so data/ and
 * target/ resolve.
 */
public class StandIns {

    public static final Path DATA = Paths.get("data");
    public static final Path TARGET = Paths.get("target");
    static final String STORE_PASSWORD = "changeit";

    /** Host name, or "*.suffix" for every host under that suffix, to its stand-in. */
    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();

    static void route(HttpHandler handler, String... hosts) {
        for (String host : hosts) {
            ROUTES.put(host, handler);
        }
    }

    /** The exact host first, then the longest matching "*.suffix". */
    static HttpHandler handlerFor(String host) {
        if (ROUTES.containsKey(host)) {
            return ROUTES.get(host);
        }
        HttpHandler found = null;
        int longest = -1;
        for (Map.Entry<String, HttpHandler> entry : ROUTES.entrySet()) {
            String pattern = entry.getKey();
            if (pattern.startsWith("*.") && host.endsWith(pattern.substring(1)) && pattern.length() > longest) {
                found = entry.getValue();
                longest = pattern.length();
            }
        }
        return found;
    }

    static void dispatch(HttpExchange exchange) {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        System.out.println(exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
        try {
            HttpHandler handler = handlerFor(host);
            if (handler == null) {
                Http.send(exchange, 404, "text/plain", "no stand-in for host " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Http.send(exchange, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(TARGET.resolve("standins.p12").toFile())) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        route(new Analytics(), "*.onthe.io", "*.analytics.example", "*.reports.example", "analytics-widget.example");
        route(new Jira(), "tracker-site.example");
        route(new Trello(), "api.trello.com");
        route(new Metrics(), "track.analytics.example");
        route(new Facts(), "www.kickassfacts.com");
        route(new Cabinet(), "analytics.example", "t.analytics.example", "cdn.analytics.example", "nt.stats.example", "devt.stats.example", "media.stats.example", "devmedia.stats.example", "dash.stats.example");
        route(new BrowserStack(), "hub-cloud.browserstack.com");
        route(new Sheets(), "sheets.googleapis.com");
        Mail.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", StandIns::dispatch);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("stand-ins listening on 127.0.0.1:80 and :443");
    }
}
