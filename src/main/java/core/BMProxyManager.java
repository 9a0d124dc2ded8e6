package core;

import java.net.InetAddress;

import net.lightbody.bmp.BrowserMobProxyServer;
import net.lightbody.bmp.client.ClientUtil;

import org.openqa.selenium.Proxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One BrowserMob proxy per test thread, like the drivers of CurrentSession.
 */
public class BMProxyManager {
    private static Logger logger = LoggerFactory.getLogger(BMProxyManager.class);

    private static ThreadLocal<BrowserMobProxyServer> PROXY = new ThreadLocal<>();

    /**
     * Starts a proxy on a free port, or keeps the one this thread already runs, so every browser
     * of the session goes through the same proxy. It trusts every upstream server, self-signed
     * ones included.
     */
    public static void startServer() {
        if (PROXY.get() != null) {
            return;
        }
        BrowserMobProxyServer proxy = new BrowserMobProxyServer();
        proxy.setTrustAllServers(true);
        proxy.start();
        PROXY.set(proxy);
        logger.info("BrowserMob proxy started on port " + proxy.getPort());
    }

    /**
     * The started proxy as a Selenium proxy for http and ssl, "localhost:port", on the loopback
     * address (the machine's own host name is not looked up).
     */
    public static Proxy getProxy() {
        return ClientUtil.createSeleniumProxy(PROXY.get(), InetAddress.getLoopbackAddress());
    }

    /**
     * Does nothing when this thread started no proxy.
     */
    public static void stopServer() {
        BrowserMobProxyServer proxy = PROXY.get();
        if (proxy != null) {
            proxy.stop();
            logger.info("BrowserMob proxy stopped");
        }
        PROXY.remove();
    }
}
