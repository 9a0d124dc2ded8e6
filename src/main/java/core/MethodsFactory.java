/*
 * Wraps the session's driver() in helpers for Selenium page code: navigation, waiting, cookies,
 * window switching and screenshots. Each getWebDriverWait overload builds a new wait on demand,
 * and the no-argument one uses a static default that setDefaultWaitTime changes for every instance
 * at once. get() runs a short URL-change wait, then the document readyState wait, and stops the
 * page load if either times out. mainWindow is shared state: switchToNextWindow or
 * saveCurrentWindow must set it before returnToMainWindow is called.
 */
package core;

import core.constants.WaitTime;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.openqa.selenium.Cookie;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.yandex.qatools.allure.annotations.Step;

public class MethodsFactory extends CurrentSession {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    protected JsExecutor jsExecutor = new JsExecutor();

    protected Assertions assertions = new Assertions();

    protected String mainWindow;

    /**
     * Static, so one setDefaultWaitTime call changes the timeout, in seconds, of every later
     * getWebDriverWait() from any instance.
     */
    private static int defaultWaitTime = WaitTime.LONG_DEFAULT_WAIT_TIME;

    public MethodsFactory() {}

    public void setDefaultWaitTime(int seconds) {
        defaultWaitTime = seconds;
    }

    protected WebDriverWait getWebDriverWait(){
        return getWebDriverWait(defaultWaitTime);
    }

    @Step("Open page {0}")
    protected void get(String url) {
        try {
            String currentUrl = driver().getCurrentUrl();
            driver().get(url);
            // Only the URL change gets 2 seconds; loading the URL that is already open times out
            // here and takes the window.stop() path.
            getWebDriverWait(2).until(d -> !d.getCurrentUrl().equals(currentUrl));
            // Throws TimeoutException instead of returning false once the default wait runs out,
            // and the catch below handles that too.
            documentReturnStatementComplete();
            System.out.println(jsExecutor.executeScript("return document.readyState"));

        } catch (TimeoutException e) {
            // Stops any loading still in progress so the test goes on with whatever content has
            // arrived.
            jsExecutor.executeScript("window.stop()");
            System.out.println("STOP Loading page...");
        }
    }


    protected void sleep(long millis) {
        logger.info("zzz-zz-z SLEEP for " + millis + " milliseconds");
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Step
    protected void setCookie(List<Cookie> cookies){
        cookies.forEach(cookie->driver().manage().addCookie(cookie));
    }

    protected boolean documentReturnStatementComplete() {
        // until() returns true or throws TimeoutException after defaultWaitTime seconds, so
        // callers never receive false.
        return getWebDriverWait().until(d-> ((JavascriptExecutor)d)
                .executeScript("return document.readyState")
                .toString().equalsIgnoreCase("complete"));
    }

    protected boolean ioTestTrack(){
        try {
            // Uses the fixed long timeout, not defaultWaitTime, and checks every 2 seconds; a
            // timeout becomes false instead of an exception.
            return getWebDriverWait(WaitTime.LONG_DEFAULT_WAIT_TIME).pollingEvery(2, TimeUnit.SECONDS).until(Conditions.ioTrackDone);
        }catch (TimeoutException e){
            return  false;
        }
    }

    protected WebDriverWait getWebDriverWait(long timeout) {
        return new WebDriverWait(driver(), timeout);
    }

    protected WebDriverWait getWebDriverWait(long timeout, long sleepInMillis) {
        // sleepInMillis is the polling interval between condition checks.
        return new WebDriverWait(driver(), timeout, sleepInMillis);
    }

    protected void switchToNextWindow() {
        // Requires exactly two open windows; the first handle the iterator yields is kept as
        // mainWindow and the driver moves to the second.
        assertions.numberOfWindowsToBe(2);
        Iterator<String> i = driver().getWindowHandles().iterator();
        mainWindow = i.next();
        driver().switchTo().window(i.next());
    }

    public File makeScreenshot() {
        File screenshotAs = ((TakesScreenshot) driver()).getScreenshotAs(OutputType.FILE);
        // Attaches the capture to the Allure report by its absolute path and returns the same file
        // to the caller.
        AllureAttachments.file(screenshotAs.getAbsolutePath(),"Screenshot");
        return screenshotAs;
    }
    public  File makeScreenshotChart() throws IOException {
        File screenshotAs = ((TakesScreenshot) driver()).getScreenshotAs(OutputType.FILE);
        BufferedImage bufferedImage = ImageIO.read(screenshotAs);
        BufferedImage resultImage = cropImage(bufferedImage);
        // Overwrites the captured file in place, so the returned File holds only the cropped PNG;
        // unlike makeScreenshot, nothing is attached to the report.
        ImageIO.write(resultImage,"png", screenshotAs);
        return screenshotAs;
    }

    // Keeps only the top quarter of the image
    private BufferedImage cropImage(BufferedImage src)
    {
        // Integer division: a screenshot 1080 pixels high keeps rows 0 to 269 at full width.
        return src.getSubimage(0, 0, src.getWidth(), src.getHeight()/4);
    }
    protected  void returnToMainWindow() {
        // mainWindow must already be set by saveCurrentWindow or switchToNextWindow.
        driver().switchTo().window(mainWindow);
    }

    protected void saveCurrentWindow(){
        mainWindow = driver().getWindowHandle();
    }

    protected void clearCookies(){
        driver().manage().deleteAllCookies();
    }

}
