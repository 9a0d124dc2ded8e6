package core;

import core.constants.WaitTime;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A locator with a readable name, resolved on the current session driver each time it is used.
 */
public class Elem {
    private static Logger logger = LoggerFactory.getLogger(Elem.class);

    private By by;
    private String name;

    public Elem(By by) {
        this(by, by.toString());
    }

    public Elem(By by, String name) {
        this.by = by;
        this.name = name;
    }

    /**
     * Waits SHORT_DEFAULT_WAIT_TIME seconds.
     */
    public boolean isPresent() {
        return isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    /**
     * Waits up to the given seconds for the element to be in the DOM; a timeout gives false.
     */
    public boolean isPresent(int seconds) {
        try {
            new WebDriverWait(CurrentSession.driver(), seconds).until(ExpectedConditions.presenceOfElementLocated(by));
            return true;
        } catch (TimeoutException e) {
            logger.info(name + " is not present after " + seconds + " seconds");
            return false;
        }
    }

    /**
     * All matches now on the page, without waiting; empty when there are none.
     */
    public List<WebElement> finds() {
        return CurrentSession.driver().findElements(by);
    }

    public void type(String text) {
        logger.info("Type into " + name);
        WebElement element = new WebDriverWait(CurrentSession.driver(), WaitTime.SHORT_DEFAULT_WAIT_TIME)
                .until(ExpectedConditions.visibilityOfElementLocated(by));
        element.clear();
        element.sendKeys(text);
    }

    public void click() {
        logger.info("Click on " + name);
        new WebDriverWait(CurrentSession.driver(), WaitTime.SHORT_DEFAULT_WAIT_TIME)
                .until(ExpectedConditions.elementToBeClickable(by))
                .click();
    }

    @Override
    public String toString() {
        return name;
    }
}
