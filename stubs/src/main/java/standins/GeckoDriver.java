package standins;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stands in for geckodriver, the Firefox driver that Selenium's FirefoxDriver starts (a plain
 * stand-in: no registry here serves geckodriver). ../geckodriver runs it with the --port=N that
 * Selenium gives; it answers the W3C WebDriver calls on 127.0.0.1:N as BrowserStack's hub does:
 * Firefox's capabilities become the farm's headless Chromium (data/browserstack/chromium.json) and
 * every call goes on to a local chromedriver.
 */
public class GeckoDriver {

    public static void main(String[] args) throws IOException {
        int port = 4444;
        for (String arg : args) {
            if (arg.startsWith("--port=")) {
                port = Integer.parseInt(arg.substring("--port=".length()));
            }
        }
        BrowserStack farm = new BrowserStack();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                farm.command(exchange, exchange.getRequestURI().getPath());
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }
}
