/*
 * Checks MathHelper's percentage and rounding helpers, including inputs that are both zero, which
 * must give 0.
 */
package core;

import static org.testng.Assert.assertEquals;

import core.helpers.MathHelper;

import org.testng.annotations.Test;

public class MathHelperTest {

    @Test
    public void percentages() {
        assertEquals(MathHelper.percentageDiff(110.0, 90.0), 20);
        assertEquals(MathHelper.percentageDiff(0.0, 0.0), 0);
        // With 200 as the base, 150 is 25% below it and 75% of it; those are the two values
        // checked here.
        assertEquals(MathHelper.percentageDiffNormal(200.0, 150.0), 25.0);
        assertEquals(MathHelper.percentageDiffNormal(0.0, 0.0), 0.0);
        assertEquals(MathHelper.percentageDiffNormalReverse(200.0, 150.0), 75.0);
        assertEquals(MathHelper.round(2.345, 1), 2.3);
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void negativePlacesAreRejected() {
        MathHelper.round(1.5, -1);
    }
}
