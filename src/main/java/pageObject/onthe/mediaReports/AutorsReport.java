/*
 * Page object for the authors report. Each block is an Elem paired with a boolean presence probe
 * and an assert helper that adds the caller's text to the failure message. isBlocksPresent first
 * probes the KPI summary to decide which of two layouts is shown, then asserts the blocks of that
 * layout.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.constants.WaitTime;

import org.openqa.selenium.By;
import org.testng.Assert;

public class AutorsReport extends AbstractReport{
    public Elem bestWorstSwitch = new Elem(By.cssSelector(".ui__switch"), "Best/Worst Switch");
    /**
     * Rows of the regular authors list, checked when the KPI summary is absent; authorsListKPI
     * targets the rows of the KPI layout instead.
     */
    public Elem autorsList = new Elem(By.cssSelector(".data_regular_authors__list .row"), "Autors Block");


    public Elem authorsMap = new Elem(By.cssSelector(".authors_map"), "Autors map");
    public Elem authorsKPIBlock = new Elem(By.cssSelector(".data_authors_summary"), "Authors KPI Block");
    public Elem authorsKPIStatus = new Elem(By.cssSelector(".data_authors_status"), "KPI Status Block");
    public Elem metricKPIStatus = new Elem(By.cssSelector(".data_authors_metric_item"), "KPI Metric Status");
    public Elem authorsListKPI = new Elem(By.cssSelector(".data_authors_list .row"), "Authors Block");

    /**
     * Uses SHORT_DEFAULT_WAIT_TIME, where most probes here use ASSERTIONS_WAIT.
     */
    public boolean isAutorsListPresent() {
        return
                this.autorsList.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isAuthorsKPIListPresent() {
        return
                this.authorsListKPI.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isAuthorsMapPresent() {
        return
                this.authorsMap.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isAuthorsKPIBlockPresent() {
        return
                this.authorsKPIBlock.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isAuthorsKPIStatusPresent() {
        return
                this.authorsKPIStatus.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isMetricKPIStatusPresent() {
        return
                this.metricKPIStatus.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isSwitchPresent() {
        return
                this.bestWorstSwitch.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    /**
     * The failure text is the fixed message, a space, then errorMsg, e.g. "AUTORS LIST IS NOT
     * PRESENT on Today".
     */
    public void assertIsAutorsListPresent(String errorMsg) {
        Assert.assertTrue(
                this.isAutorsListPresent(),
                "AUTORS LIST IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSwitchPresent(String errorMsg) {
        Assert.assertTrue(
                this.isSwitchPresent(),
                "BEST/WORST SWITCH IS NOT PRESENT " + errorMsg
        );
    }

    /**
     * The KPI summary probe picks the branch: if it is not found within SHORT_DEFAULT_WAIT_TIME,
     * the page is treated as the regular layout and only the plain list and the switch are
     * asserted. Each assertTrue throws at the first missing block, so later blocks go unchecked.
     */
    @Override
    public void isBlocksPresent() {
        if (this.isAuthorsKPIBlockPresent()){
            Assert.assertTrue(
                    this.isAuthorsKPIStatusPresent(),
                    "AUTHORS KPI STATUS IS NOT PRESENT"
            );
            Assert.assertTrue(
                    this.isMetricKPIStatusPresent(),
                    "METRICS KPI STATUS IS NOT PRESENT"
            );
            Assert.assertTrue(
                    this.isAuthorsMapPresent(),
                    "AUTHORS MAP IS NOT PRESENT"
            );
            Assert.assertTrue(
                    this.isAuthorsKPIListPresent(),
                    "AUTHORS LIST IS NOT PRESENT"
            );
            Assert.assertTrue(
                    this.isSwitchPresent(),
                    "BEST/WORST SWITCH IS NOT PRESENT"
            );
        }
        else {
            // Regular layout; the best/worst switch is required in both branches.
            Assert.assertTrue(
                    this.isAutorsListPresent(),
                    "AUTORS LIST IS NOT PRESENT"
            );
            Assert.assertTrue(
                    this.isSwitchPresent(),
                    "BEST/WORST SWITCH IS NOT PRESENT"
            );
        }
    }

}
