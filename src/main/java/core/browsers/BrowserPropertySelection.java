package core.browsers;

import core.BMProxyManager;
import core.BrowserFactory;

import java.io.IOException;
import java.util.Properties;

import org.openqa.selenium.WebDriver;

/**
 * Starts the browser that browsers/<name>.properties describes ("default" when the suite names
 * none): Chrome. Besides ChromeBuilder's keys, the file holds "mobileDevice" (an emulated device
 * name, empty for a desktop window), "maximized" (true/false) and "proxy" ("bmp" to go through
 * BMProxyManager's proxy, anything else for none).
 */
public class BrowserPropertySelection {

    public WebDriver getWebDriver(String propertyFileName) throws IOException {
        Properties properties = BrowserFactory.getProperties(propertyFileName);
        ChromeBuilder builder = new ChromeBuilder(properties);
        String mobileDevice = properties.getProperty("mobileDevice", "").trim();
        if (!mobileDevice.isEmpty()) {
            builder.mobileEmulation(mobileDevice);
        }
        if (Boolean.parseBoolean(properties.getProperty("maximized"))) {
            builder.maximized();
        }
        if (properties.getProperty("proxy", "false").equals("bmp")) {
            BMProxyManager.startServer();
            builder.setProxy(BMProxyManager.getProxy());
        }
        return builder.build();
    }
}
