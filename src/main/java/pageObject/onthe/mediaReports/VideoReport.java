/*
 * Page object for the video section of a media report, built on Elem locators. Each is*Present
 * method checks one element with a WaitTime constant, and each assert* method wraps one of those
 * checks in a TestNG assertion, appending the caller's text to a fixed message. isBlocksPresent
 * checks the whole section in one call.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.constants.WaitTime;

import org.openqa.selenium.By;
import org.testng.Assert;
import org.testng.SkipException;

public class VideoReport extends AbstractReport {

    public Elem videoReport = new Elem(By.cssSelector(".group_title.title_video"), "Open video block");
    public Elem videoChart = new Elem(By.cssSelector(".data_videos_summary .chart_timeseries_wrap .chart"), "Video Report Chart");
    public Elem bestWorstSwitch = new Elem(By.cssSelector(".ui__switch"), "Best/Worst Switch");
    public Elem videoBlock = new Elem(By.cssSelector(".row.videos_list_item"), "Video Block");
    public Elem blockImage = new Elem(By.cssSelector("[src='https://i.media-cdn.example/smngoz2ia945tf9cn.237b91a4.png']"), "Image block");

    /**
     * The chart and image checks use SHORT_DEFAULT_WAIT_TIME, while the block and switch checks
     * use ASSERTIONS_WAIT.
     */
    public boolean isVideoChartPresent() {
        return videoChart.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isVideoBlockPresent() {
        return videoBlock.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isSwitchPresent() {
        return bestWorstSwitch.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isBlockImagePresent() {
        return blockImage.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public void assertIsVideoChartPresent(String errorMsg) {
        Assert.assertTrue(isVideoChartPresent(),
                "VIDEO CHART IS NOT PRESENT " + errorMsg);
    }

    public void assertIsVideoBlockPresent(String errorMsg) {
        Assert.assertTrue(isVideoBlockPresent(),
                "VIDEO BLOCK IS NOT PRESENT " + errorMsg);
    }

    public void assertIsSwitchPresent(String errorMsg) {
        Assert.assertTrue(isSwitchPresent(),
                "BEST/WORST SWITCH IS NOT PRESENT " + errorMsg);
    }

    /**
     * Checks blockImage before any assertion, so a page showing it ends as a skipped test instead
     * of a failure on the missing chart.
     */
    @Override
    public void isBlocksPresent() {
        // The placeholder image is shown when video tracking is not set up
        if (isBlockImagePresent()) throw new SkipException("NO VIDEO TRACKING");
        // Assertions run as chart, block, switch; the first one that fails stops the method, so
        // the elements after it go unchecked in that run.
        Assert.assertTrue(isVideoChartPresent(),
                " VIDEO CHART IS NOT PRESENT" );
        Assert.assertTrue(isVideoBlockPresent(),
                "VIDEO BLOCK IS NOT PRESENT" );
        Assert.assertTrue(isSwitchPresent(),
                "BEST/WORST SWITCH IS NOT PRESENT" );
    }
}
