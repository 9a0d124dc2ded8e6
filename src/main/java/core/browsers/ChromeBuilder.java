package core.browsers;

import core.BrowserFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.openqa.selenium.Proxy;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * Builds a ChromeDriver from a browsers/*.properties file: "driver" is the chromedriver path,
 * "binary" the browser's path and "arguments" its command line switches. Each switch starts with
 * "--" and the switches are separated by white space, so a switch's value may itself hold spaces
 * ("--host-resolver-rules=MAP * 127.0.0.1").
 */
public class ChromeBuilder {

    private Properties properties;
    private ChromeOptions options = new ChromeOptions();

    public ChromeBuilder(Properties properties) {
        this.properties = properties;
        options.setBinary(properties.getProperty("binary"));
        String arguments = properties.getProperty("arguments", "").trim();
        if (!arguments.isEmpty()) {
            options.addArguments(arguments.split("\\s+(?=--)"));
        }
    }

    /**
     * Chrome as browsers/chrome.properties describes it.
     */
    public static ChromeBuilder initDefault() {
        try {
            return new ChromeBuilder(BrowserFactory.getProperties("chrome"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * browser is "MOBILE:<device name>", e.g. "MOBILE:iPhone X": the device is one of Chrome's
     * emulated devices.
     */
    public static ChromeBuilder initMobileEmulation(String browser) {
        return initDefault().mobileEmulation(browser.substring(browser.indexOf(':') + 1));
    }

    public ChromeBuilder mobileEmulation(String deviceName) {
        Map<String, Object> mobileEmulation = new HashMap<>();
        mobileEmulation.put("deviceName", deviceName);
        options.setExperimentalOption("mobileEmulation", mobileEmulation);
        return this;
    }

    public ChromeBuilder maximized() {
        options.addArguments("--start-maximized");
        return this;
    }

    /**
     * A proxy such as BrowserMob's answers https with its own certificates, so they are accepted.
     */
    public ChromeBuilder setProxy(Proxy proxy) {
        options.setProxy(proxy);
        options.setAcceptInsecureCerts(true);
        return this;
    }

    public WebDriver build() {
        ChromeDriverService service = new ChromeDriverService.Builder()
                .usingDriverExecutable(new File(properties.getProperty("driver")))
                .usingAnyFreePort()
                .build();
        return new ChromeDriver(service, options);
    }
}
