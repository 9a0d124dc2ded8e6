/*
 * Page object for the holding report, returned by ReportSwitch for MEDIA/HM. It checks a chart
 * item, a total pageviews figure and a reach figure, each through a presence probe and an assert
 * that appends caller text, and isBlocksPresent runs all three asserts.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.constants.WaitTime;

import org.openqa.selenium.By;
import org.testng.Assert;

public class HoldingReport extends AbstractReport {

    public Elem holdingChart = new Elem(By.cssSelector(".data_hm_list_item"), "Holding chart");
    public Elem totalPageviews = new Elem(By.cssSelector(".data_hm_s"), "Total pageviews");
    public Elem reach = new Elem(By.cssSelector(".data_hm_reach"), "Reach");

    /**
     * Only the chart uses SHORT_DEFAULT_WAIT_TIME; the two figures use ASSERTIONS_WAIT.
     */
    public boolean isHoldingChartPresent() {
        return
                this.holdingChart.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isTotalPageviewsPresent() {
        return
                this.totalPageviews.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isReachPresent() {
        return
                this.reach.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public void assertIsHoldingPresent(String errorMsg) {
        Assert.assertTrue(
                this.isHoldingChartPresent(),
                "HOLDING CHART IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsTotalPageviewsPresent(String errorMsg) {
        Assert.assertTrue(
                this.isTotalPageviewsPresent(),
                "TOTAL PAGEVIEWS IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsReachPresent(String errorMsg) {
        Assert.assertTrue(
                this.isReachPresent(),
                "REACH IS NOT PRESENT " + errorMsg
        );
    }

    /**
     * Stops at the first missing block in the order chart, total pageviews, reach, so a page
     * missing both figures reports only total pageviews.
     */
    @Override
    public void isBlocksPresent() {
        Assert.assertTrue(
                this.isHoldingChartPresent(),
                "HOLDING CHART IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isTotalPageviewsPresent(),
                "TOTAL PAGEVIEWS IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isReachPresent(),
                "REACH IS NOT PRESENT"
        );
    }
}
