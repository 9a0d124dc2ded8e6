/*
 * Starts and stops event-logging WebDriver instances at the TestNG scope named by the "before"
 * parameter, which defaults to "Test". Each before-hook and its matching after-hook compare the
 * lowercased parameter to one scope name, so only one pair acts. For example, "Class" starts a
 * browser before each test class and quits it afterwards. setUpBrowser builds the driver from the
 * "browser" parameter, wraps it for event logging and registers it in the thread-local session
 * state through setDRIVER. tearDown then quits every driver that thread registered.
 */
package core;

import core.browsers.BrowserPropertySelection;
import core.listenters.DriverEventListener;
import core.listenters.TestListener;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import org.openqa.selenium.WebDriver;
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

@Listeners({TestListener.class})
public class BrowserFactoryV2 extends MethodsFactory {

    private Logger bfLogger = LoggerFactory.getLogger(BrowserFactoryV2.class);

    // default xml: before=test , browser=default, isStage=false
    private static final String beforeOpt = "Test";
    private static final String browserOpt = "default";
    private static final String isStageOpt = "false";

    @BeforeSuite
    @Parameters({"before", "browser", "isStage"})
    public void beforeSuite(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser, @Optional(isStageOpt) boolean isStage) {

        // The stage flag is set whatever scope "before" names, because this suite-level hook runs
        // ahead of all the others.
        CurrentSession.isStage = isStage;
        // Lowercasing lets the default "Test" and any casing such as "SUITE" match. A value naming
        // no scope starts no browser in any hook and tears none down.
        if (before.toLowerCase().equals("suite")) {
            bfLogger.info("before == " + before);
            setUpEnvironment(browser);
        }
    }

    @BeforeTest
    @Parameters({"before", "browser"})
    public void beforeTest(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser) {
        if (before.toLowerCase().equals("test")) {
            bfLogger.info("before == " + before);
            setUpEnvironment(browser);
        }
    }


    @BeforeClass
    @Parameters({"before", "browser"})
    public void beforeClass(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser) {
        if (before.toLowerCase().equals("class")) {
            bfLogger.info("before == " + before);
            setUpEnvironment(browser);
        }
    }

    @BeforeMethod
    @Parameters({"before", "browser"})
    public void beforeMethod(@Optional(beforeOpt) String before, @Optional(browserOpt) String browser) {
        if (before.toLowerCase().equals("method")) {
            bfLogger.info("before == " + before);
            setUpEnvironment(browser);
        }
    }

    @AfterSuite
    @Parameters({"before"})
    public void afterSuite(@Optional(beforeOpt) String before) {
        if (before.toLowerCase().equals("suite")) {
            tearDown();
        }
    }

    @AfterTest
    @Parameters({"before"})
    public void afterTest(@Optional(beforeOpt) String before) {
        if (before.toLowerCase().equals("test")) {
            tearDown();
        }
    }

    @AfterClass
    @Parameters({"before"})
    public void afterClass(@Optional(beforeOpt) String before) {
        if (before.toLowerCase().equals("class")) {
            tearDown();
        }
    }

    @AfterMethod
    @Parameters({"before"})
    public void afterMethod(@Optional(beforeOpt) String before) {
        if (before.toLowerCase().equals("method")) {
            tearDown();
        }
    }

    // Turns the checked IOException from building the driver into an unchecked one, so the TestNG
    // hooks can call it without declaring exceptions.
    public void setUpEnvironment(String propertyFileName) {
        try {
            setUpBrowser(propertyFileName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setUpBrowser(String propertyFileName) throws IOException {
        WebDriver driver = new BrowserPropertySelection().getWebDriver(propertyFileName);
        // The wrapper, not the raw driver, is stored, so calls made through driver() reach
        // DriverEventListener.
        driver = new EventFiringWebDriver(driver).register(new DriverEventListener());
        setDRIVER(driver);
    }

    public void tearDown() {
        BMProxyManager.stopServer();

        bfLogger.info("tearDown");
        // Quits and removes each driver through the iterator, so this thread's list is empty
        // afterwards and the next setup starts from an empty list. Removing through the list
        // itself inside this loop would throw ConcurrentModificationException.
        for (Iterator<WebDriver> driverIterator = driverList.get().iterator(); driverIterator.hasNext();) {
            driverIterator.next().quit();
            driverIterator.remove();
        }
    }
}
