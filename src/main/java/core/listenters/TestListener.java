package core.listenters;

import core.AllureAttachments;
import core.CurrentSession;

import java.io.File;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

/**
 * Attaches a screenshot of the session's browser to the Allure report of each failed test.
 */
public class TestListener extends TestListenerAdapter {

    private Logger logger = LoggerFactory.getLogger(TestListener.class);

    @Override
    public void onTestFailure(ITestResult result) {
        WebDriver driver = CurrentSession.driver();
        // Tests without a browser, or with one that cannot answer any more, get no screenshot.
        if (driver == null) {
            return;
        }
        try {
            File screenshot = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
            AllureAttachments.file(screenshot.getAbsolutePath(), "Screenshot");
        } catch (RuntimeException e) {
            logger.warn("No screenshot of " + result.getName() + ": " + e.getMessage());
        }
    }
}
