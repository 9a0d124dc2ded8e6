/*
 * Page object for the blocks (CTR) report, returned by ReportSwitch for BLOCKS. Each of four
 * elements has a presence probe and an assert wrapper that appends the caller's text, and
 * isBlocksPresent asserts all four in a fixed order.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.constants.WaitTime;

import org.openqa.selenium.By;
import org.testng.Assert;

public class CtrReport extends AbstractReport {

    /**
     * Publication rows, probed with SHORT_DEFAULT_WAIT_TIME; the other three use ASSERTIONS_WAIT.
     */
    public Elem publicationsBlock = new Elem(By.cssSelector(".row.links_list_item"), "Publication block");
    public Elem speedometer = new Elem(By.cssSelector(".data_blocks_summary"), "Speedometer");
    public Elem ctrBlocks = new Elem(By.cssSelector(".data_blocks_zones"), "CTR Blocks");
    public Elem bestWorstSwitch = new Elem(By.cssSelector(".ui__switch"), "Best/Worst Switch");

    public boolean isPublicationsBlockPresent() {
        return
                this.publicationsBlock.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isSpeedometerPresent() {
        return
                this.speedometer.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isCtrBlocksPresent() {
        return
                this.ctrBlocks.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isSwitchPresent() {
        return
                this.bestWorstSwitch.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    /**
     * errorMsg follows a space after the fixed text, so an empty errorMsg leaves a trailing space.
     */
    public void assertIsPublicationsBlockPresent(String errorMsg) {
        Assert.assertTrue(
                this.isPublicationsBlockPresent(),
                "PUBLICATIONS BLOCK IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSpeedometerPresent(String errorMsg) {
        Assert.assertTrue(
                this.isSpeedometerPresent(),
                "SPEEDOMETER IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsCtrBlocksPresent(String errorMsg) {
        Assert.assertTrue(
                this.isCtrBlocksPresent(),
                "CTR BLOCKS IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSwitchPresent(String errorMsg) {
        Assert.assertTrue(
                this.isSwitchPresent(),
                "BEST/WORST SWITCH IS NOT PRESENT " + errorMsg
        );
    }

    /**
     * Asserts publications, speedometer, CTR zones and switch in that order. TestNG's assertTrue
     * throws on the first false, so one missing block ends the check and the message names only
     * that block.
     */
    @Override
    public void isBlocksPresent() {
        Assert.assertTrue(
                this.isPublicationsBlockPresent(),
                "PUBLICATIONS BLOCK IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isSpeedometerPresent(),
                "SPEEDOMETER IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isCtrBlocksPresent(),
                "CTR BLOCKS IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isSwitchPresent(),
                "BEST/WORST SWITCH IS NOT PRESENT"
        );
    }
}
