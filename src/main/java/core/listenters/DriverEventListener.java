/*
 * Logs the browser commands that Selenium's event-firing driver reports: navigation, clicks, value
 * changes, scripts, window switches, finds and exceptions. Each method runs around the matching
 * driver command, and none is called from this code.
 */
package core.listenters;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.events.AbstractWebDriverEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs what the browser is asked to do. Finds and exceptions go to debug, because every poll of a
 * wait finds and may throw NoSuchElementException.
 */
public class DriverEventListener extends AbstractWebDriverEventListener {
    private Logger logger = LoggerFactory.getLogger(DriverEventListener.class);

    @Override
    public void beforeNavigateTo(String url, WebDriver driver) {
        logger.info("Navigate to " + url);
    }

    @Override
    public void afterNavigateTo(String url, WebDriver driver) {
        // The URL is read back from the driver, so after a redirect the log shows the page
        // actually reached.
        logger.info("Navigated to " + driver.getCurrentUrl());
    }

    @Override
    public void afterNavigateBack(WebDriver driver) {
        // Back, forward and refresh pass no URL, so the page reached is read from the driver.
        logger.info("Navigated back to " + driver.getCurrentUrl());
    }

    @Override
    public void afterNavigateForward(WebDriver driver) {
        logger.info("Navigated forward to " + driver.getCurrentUrl());
    }

    @Override
    public void afterNavigateRefresh(WebDriver driver) {
        logger.info("Refreshed " + driver.getCurrentUrl());
    }

    @Override
    public void beforeFindBy(By by, WebElement element, WebDriver driver) {
        logger.debug("Find " + by);
    }

    @Override
    public void beforeClickOn(WebElement element, WebDriver driver) {
        logger.info("Click on " + element);
    }

    @Override
    public void afterChangeValueOf(WebElement element, WebDriver driver, CharSequence[] keysToSend) {
        // Only the element is logged, not the keys sent, so typed text stays out of the log.
        logger.info("Changed value of " + element);
    }

    @Override
    public void beforeScript(String script, WebDriver driver) {
        logger.info("Execute script: " + script);
    }

    @Override
    public void afterSwitchToWindow(String windowName, WebDriver driver) {
        logger.info("Switched to window " + windowName);
    }

    @Override
    public void onException(Throwable throwable, WebDriver driver) {
        // String.valueOf turns a null message into "null", so split cannot throw. Only the first
        // line is kept, which leaves out the multi-line driver details that Selenium appends.
        logger.debug("Exception: " + throwable.getClass().getSimpleName() + ": " + String.valueOf(throwable.getMessage()).split("\n")[0]);
    }
}
