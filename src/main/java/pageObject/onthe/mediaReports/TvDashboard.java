/*
 * Page object for the TV dashboard. Presence probes cover the summary, chart, sources rows and
 * articles rows. isBlocksPresent asserts all four, while isRtBlocksPresent asserts all but the
 * chart and tags each message with a period label.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.constants.WaitTime;

import org.openqa.selenium.By;
import org.testng.Assert;

public class TvDashboard extends AbstractReport {

    /**
     * Probed with SHORT_DEFAULT_WAIT_TIME; the other blocks use ASSERTIONS_WAIT.
     */
    public Elem tvDashSourceBlock = new Elem(By.cssSelector(".sources__row"), "TV Dashboard Sources");
    public Elem tvDashArticlesBlock = new Elem(By.cssSelector(".articles__row"), "TV Dashboard Articles Block");
    public Elem tvDashSummary = new Elem(By.cssSelector(".io-summary"), "TV Dashboard Summary");
    public Elem tvDashChart = new Elem(By.cssSelector(".chart-legend"), "TV Dashboard Chart");
    /**
     * Period buttons selected by the data-period values realtime, now and today.
     */
    public Elem realtimeTimeframe = new Elem(By.cssSelector("[data-period = 'realtime']"), "TV Dashboard RT");
    public Elem tenMinTimeframe = new Elem(By.cssSelector("[data-period = 'now']"), "TV Dashboard 10 Min");
    public Elem todayTimeframe = new Elem(By.cssSelector("[data-period = 'today']"), "TV Dashboard Today");

    public boolean isTvDashSourceBlockPresent() {
        return
                this.tvDashSourceBlock.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isTvDashArticlesBlockPresent() {
        return
                this.tvDashArticlesBlock.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isTvDashSummaryBlockPresent() {
        return
                this.tvDashSummary.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isTvDashChartPresent() {
        return
                this.tvDashChart.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    /**
     * Asserts summary, sources and articles in that order and skips the chart. The period is
     * appended with no separator, so "today" yields "TV SUMMARY BLOCK IS NOT PRESENTtoday".
     */
    public void isRtBlocksPresent(String period) {
        Assert.assertTrue(
                this.isTvDashSummaryBlockPresent(),
                "TV SUMMARY BLOCK IS NOT PRESENT" + period
        );
        Assert.assertTrue(
                this.isTvDashSourceBlockPresent(),
                "TV SOURCE BLOCK IS NOT PRESENT" + period
        );
        Assert.assertTrue(
                this.isTvDashArticlesBlockPresent(),
                "TV ARTICLES BLOCK IS NOT PRESENT" + period
        );
    }

    /**
     * Order is summary, chart, sources, articles; the first missing block throws and ends the
     * check.
     */
    @Override
    public void isBlocksPresent() {

        Assert.assertTrue(
                this.isTvDashSummaryBlockPresent(),
                "TV SUMMARY BLOCK IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isTvDashChartPresent(),
                "TV CHART IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isTvDashSourceBlockPresent(),
                "TV SOURCE BLOCK IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isTvDashArticlesBlockPresent(),
                "TV ARTICLES BLOCK IS NOT PRESENT"
        );

    }
}
