package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stands in for the facts site that easterEggs.BotlUM reads, www.kickassfacts.com (a plain
 * stand-in): its pages are the files under data/facts/, a folder's page being its index.html, so
 * /fact-of-the-day/2 is data/facts/fact-of-the-day/2/index.html.
 */
public class Facts implements HttpHandler {

    private static final Path ROOT = StandIns.DATA.resolve("facts").toAbsolutePath().normalize();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Path page = ROOT.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
        if (Files.isDirectory(page)) {
            page = page.resolve("index.html");
        }
        if (!page.startsWith(ROOT) || !Files.isRegularFile(page)) {
            Http.send(exchange, 404, "text/html; charset=utf-8", "<html><body><h1>Page not found</h1></body></html>");
            return;
        }
        Http.send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
    }
}
