/*
 * Base class for TestNG tests that opens a browser, wraps it for event reporting, stores it
 * through setDRIVER and later quits it. The "before" parameter picks the lifecycle level: only the
 * before-hook whose level matches calls setUpEnvironment, and only the matching after-hook calls
 * tearDown, so a browser is created and disposed of at the same level. setUpBrowser chooses
 * Chrome, mobile-emulated Chrome, JBrowserDriver or Firefox from the browser code, optionally
 * through the BMProxyManager proxy. The BrowserStack methods build a RemoteWebDriver instead.
 */
package core;

import com.machinepublishers.jbrowserdriver.JBrowserDriver;
import com.machinepublishers.jbrowserdriver.ProxyConfig;
import com.machinepublishers.jbrowserdriver.Settings;
import com.machinepublishers.jbrowserdriver.Timezone;
import com.machinepublishers.jbrowserdriver.UserAgent;

import core.browsers.ChromeBuilder;
import core.listenters.DriverEventListener;
import core.listenters.TestListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import org.openqa.selenium.Proxy;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.events.EventFiringWebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Listeners;
import org.testng.annotations.Optional;
import org.testng.annotations.Parameters;

@Listeners(TestListener.class)

public class BrowserFactory extends MethodsFactory {
	private Logger bfLogger = LoggerFactory.getLogger(BrowserFactory.class);
	protected Logger logger = LoggerFactory.getLogger(getClass() + "@TEST");

	/**
	 * Defaults used when the TestNG XML omits a parameter: set up at test level, Chrome, not
	 * stage, no proxy.
	 */
	private static final String beforeOpt = "Test";
	private static final String browserOpt = "CH";
	private static final String isStageOpt = "false";
	private static final String proxyOpt = "false";

	public static final String USERNAME = "YOUR_BROWSERSTACK_USERNAME";
	public static final String AUTOMATE_KEY = "YOUR_BROWSERSTACK_ACCESS_KEY";
	/**
	 * Remote hub address with the credentials embedded; both BrowserStack methods use it.
	 */
	public static final String URL = "https://" + USERNAME + ":" + AUTOMATE_KEY + "@hub-cloud.browserstack.com/wd/hub";


	@BeforeSuite
	@Parameters({ "before", "browser", "isStage", "proxy" })
	public void beforeSuite(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser,
			@Optional(isStageOpt) boolean isStage, @Optional(proxyOpt) String proxy) {
		// Set unconditionally, so CurrentSession.isStage is known from suite start even when the
		// browser is created at a later level.
		CurrentSession.isStage = isStage;
		// toLowerCase makes the match case-insensitive, so "Method" selects beforeMethod and
		// afterMethod. A value that matches no level means no hook ever creates a browser.
		if (before.toLowerCase().equals("suite")) {
			bfLogger.info("before == " + before);
			setUpEnvironment(browser, isStage, proxy);
		}
	}
	
	@BeforeTest
	@Parameters({ "before", "browser", "isStage", "proxy" })
	public void beforeTest(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser,
			@Optional(isStageOpt) boolean isStage, @Optional(proxyOpt) String proxy) {
		if (before.toLowerCase().equals("test")) {
			bfLogger.info("before == " + before);
			setUpEnvironment(browser, isStage, proxy);
		}
	}

	@BeforeClass
	@Parameters({ "before", "browser", "isStage", "proxy" })
	public void beforeClass(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser,
			@Optional(isStageOpt) boolean isStage, @Optional(proxyOpt) String proxy) {
		if (before.toLowerCase().equals("class")) {
			bfLogger.info("before == " + before);
			setUpEnvironment(browser, isStage, proxy);
		}
	}

	@BeforeMethod
	@Parameters({ "before", "browser", "isStage", "proxy" })
	public void beforeMethod(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser,
			@Optional(isStageOpt) boolean isStage, @Optional(proxyOpt) String proxy) {
		if (before.toLowerCase().equals("method")) {
			bfLogger.info("before == " + before);
			setUpEnvironment(browser, isStage, proxy);
		}
	}

	/**
	 * Reads the same "before" value as the setup hooks, so teardown runs at the level where the
	 * browser was opened.
	 */
	@AfterSuite
	@Parameters({ "before" })
	public void afterSuite(@Optional(beforeOpt) String before) {
		if (before.toLowerCase().equals("suite")) {
			tearDown();
		}
	}
	
	@AfterTest
	@Parameters({ "before" })
	public void afterTest(@Optional(beforeOpt) String before) {
		if (before.toLowerCase().equals("test")) {
			tearDown();
		}
	}

	@AfterClass
	@Parameters({ "before" })
	public void afterClass(@Optional(beforeOpt) String before) {
		if (before.toLowerCase().equals("class")) {
			tearDown();
		}
	}

	@AfterMethod
	@Parameters({ "before" })
	public void afterMethod(@Optional(beforeOpt) String before) {
		if (before.toLowerCase().equals("method")) {
			tearDown();
		}
	}

	public void setUpEnvironment(String browser, boolean isStage, String proxy) {
		CurrentSession.isStage = isStage;
		CurrentSession.browser = browser;
		setUpBrowser(browser, proxy);
	}

	public void setUpBrowser(String browser, String proxy) {
		WebDriver browserDriver;
		// Only the part before the first colon selects the case, for example "MOBILE:iPhone X"
		// gives "MOBILE". The full string, suffix included, is still what initMobileEmulation
		// receives.
		String browserCase = (browser.contains(":")) ? browser.split(":")[0] : browser;
		// Proxy values other than "false" and "bmp" fall through to the next case
		switch (browserCase.toUpperCase()) {
		case "CH":
			if (proxy.equals("false")) {
				browserDriver = ChromeBuilder.initDefault().maximized().build();
				break;
			}
			if (proxy.equals("bmp")) {
				// Starts the proxy server before its Proxy settings are read and applied to
				// Chrome.
				BMProxyManager.startServer();
				browserDriver = ChromeBuilder.initDefault().setProxy(BMProxyManager.getProxy()).build();
				break;
			}
		case "MOBILE":
			if (proxy.equals("false")) {
				browserDriver = ChromeBuilder.initMobileEmulation(browser).build();
				break;
			}
			if (proxy.equals("bmp")) {
				BMProxyManager.startServer();
				browserDriver = ChromeBuilder.initMobileEmulation(browser).setProxy(BMProxyManager.getProxy()).build();
				break;
			}
		case "JBROWSER":
			if (proxy.equals("false")) {
				// JBrowserDriver with the Kyiv time zone, JavaScript enabled and SSL mode
				// "trustanything".
				browserDriver = new JBrowserDriver(Settings.builder()
						.timezone(Timezone.EUROPE_KIEV)
						.ssl("trustanything")
						.javascript(true)
						.build());
				break;
			}
			if (proxy.equals("bmp")) {
				BMProxyManager.startServer();
				Proxy proxyJ = BMProxyManager.getProxy();
				// JBrowserDriver takes the host and port separately, so the "host:port" string is
				// split. For example "localhost:8080" gives host "localhost" and port 8080.
				ProxyConfig proxyConfig = new ProxyConfig(ProxyConfig.Type.HTTP, proxyJ.getHttpProxy().split(":")[0], Integer.parseInt(proxyJ.getHttpProxy().split(":")[1]));
				browserDriver = new JBrowserDriver(Settings.builder()
						.timezone(Timezone.EUROPE_KIEV)
						.ssl("trustanything")
						.userAgent(UserAgent.CHROME)
						.proxy(proxyConfig)
						.javascript(true)
						.build());
				break;
			}
			
		case "FF":
			// This case never reads proxy, so Firefox starts without the proxy.
			browserDriver = new FirefoxDriver();
			break;

		default:
			// Unknown browser codes get unmaximized Chrome without a proxy.
			browserDriver = ChromeBuilder.initDefault().build();
			break;
		}

		// Every driver is wrapped in EventFiringWebDriver with DriverEventListener before it is
		// stored, so calls through the stored driver reach the listener.
		WebDriver driver = new EventFiringWebDriver(browserDriver).register(new DriverEventListener());
		setDRIVER(driver);
	}

	public void setBrowserStackDriverMobile(String os, String browser, String device) {
		DesiredCapabilities caps = new DesiredCapabilities();
		if (os.equalsIgnoreCase("realMobile"))
			caps.setCapability("realMobile", true);
		else {
			// Without realMobile, the given os and browser are sent alongside device.
			caps.setCapability("os", os);
			caps.setCapability("browser", browser);
		}
		caps.setCapability("device", device);
		WebDriver bsDriver = null;
		try {
			bsDriver = new RemoteWebDriver(new URL(URL), caps);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		WebDriver driver = new EventFiringWebDriver(bsDriver).register(new DriverEventListener());
		setDRIVER(driver);
	}

	public void setBrowserStackDriver(String os, String os_version, String browser, String browser_version) {
		DesiredCapabilities caps = new DesiredCapabilities();
		caps.setCapability("os", os);
		caps.setCapability("os_version", os_version);
		caps.setCapability("browser", browser);
		caps.setCapability("browser_version", browser_version);
		caps.setCapability("browserstack.debug", "false");
		WebDriver bsDriver = null;
		try {
			bsDriver = new RemoteWebDriver(new URL(URL), caps);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		WebDriver driver = new EventFiringWebDriver(bsDriver).register(new DriverEventListener());
		setDRIVER(driver);
	}

	public void tearDown() {
		// Stops the proxy server first, whatever browser was used. Then each driver in
		// driverList.get() is quit and removed through the iterator, which avoids
		// ConcurrentModificationException and leaves the list empty.
		BMProxyManager.stopServer();
		bfLogger.info("tearDown");
		Iterator<WebDriver> driverIterator = driverList.get().iterator();
		while (driverIterator.hasNext()) {
			driverIterator.next().quit();
			driverIterator.remove();
		}
	}

	public static Properties getProperties(String name) throws IOException {
		Properties properties = new Properties();
		// Resolves browsers/<name>.properties on the class path, for example "chrome" gives
		// browsers/chrome.properties. If the resource is missing, getResource returns null and
		// this line throws NullPointerException.
		String file = BrowserFactory.class.getClassLoader().getResource("browsers/" + name + ".properties").getFile();
		// try-with-resources closes the stream even when load throws, and IOException propagates
		// to the caller.
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

}
