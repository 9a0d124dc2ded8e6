/*
 * Page object for the social report, returned by ReportSwitch for MEDIA/SMM. Four blocks each get
 * a presence probe and an assert helper that appends caller text, and isBlocksPresent asserts all
 * four in order.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.constants.WaitTime;

import org.openqa.selenium.By;
import org.testng.Assert;

public class SocialReport extends AbstractReport {

    /**
     * Matches only rows that also carry non_animate, so rows without that class are not counted.
     */
    public Elem publicationBlock = new Elem(By.cssSelector(".data_list_pubs .row.item.non_animate"), "Publications block");
    public Elem socialChart = new Elem(By.cssSelector(".data_summary"), "Social chart");
    /**
     * Selects data-type=source entries, unlike the source_group entries the home report reads.
     */
    public Elem socialSourcesBlock = new Elem(By.cssSelector(".data_filters_list [data-type=source]"), "Social sources block");
    public Elem socialActions = new Elem(By.cssSelector(".pub_social"), "Social actions block");

    /**
     * The publication rows use SHORT_DEFAULT_WAIT_TIME; the other probes use ASSERTIONS_WAIT.
     */
    public boolean isPublicationBlockPresent() {
        return
                this.publicationBlock.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isSocialChartPresent() {
        return
                this.socialChart.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isSocialSourcesBlockPresent() {
        return
                this.socialSourcesBlock.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isSocialActionsPresent() {
        return
                this.socialActions.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    /**
     * The failure text is the fixed message, a space, then errorMsg.
     */
    public void assertIsPublicationBlockPresent(String errorMsg) {
        Assert.assertTrue(
                this.isPublicationBlockPresent(),
                "PUBLICATION BLOCK IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSocialChartPresent(String errorMsg) {
        Assert.assertTrue(
                this.isSocialChartPresent(),
                "SOCIAL CHART IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSocialSourcesBlockPresent(String errorMsg) {
        Assert.assertTrue(
                this.isSocialSourcesBlockPresent(),
                "SOCIAL SOURCES BLOCK IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSocialActionsPresent(String errorMsg) {
        Assert.assertTrue(
                this.isSocialActionsPresent(),
                "SOCIAL ACTIONS IS NOT PRESENT " + errorMsg
        );
    }

    /**
     * Order is publications, chart, sources, social actions; the first missing block throws and
     * the later ones are not checked.
     */
    @Override
    public void isBlocksPresent() {
        Assert.assertTrue(
                this.isPublicationBlockPresent(),
                "PUBLICATION BLOCK IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isSocialChartPresent(),
                "SOCIAL CHART IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isSocialSourcesBlockPresent(),
                "SOCIAL SOURCES BLOCK IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isSocialActionsPresent(),
                "SOCIAL ACTIONS IS NOT PRESENT"
        );
    }

}
