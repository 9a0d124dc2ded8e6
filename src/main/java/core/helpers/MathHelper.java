/*
 * Rounds a double half-up to a chosen number of decimal places and builds percentage differences
 * on that rounding: one measured against the mean of both values, one against the first value
 * alone, and the complement of the latter to 100.
 */
package core.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.testng.annotations.Test;

public class MathHelper {


    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static int percentageDiff(Double a, Double b) {
        if (a.equals(0.0) && b.equals(0.0)) {
            return 0;
        }
        // The gap is divided by the mean of a and b, so a=110, b=90 gives 20/100*100 = 20;
        // swapping them also gives 20 after abs.
        return Math.abs((int)round( ( (a-b)/((a+b)/2) )*100 ,0) );
    }


    // (a-b)/a = x/100 => x= (a-b)*100/a
    public static double percentageDiffNormal(Double a, Double b) {
        if (a.equals(0.0) && b.equals(0.0)) {
            return 0.0;
        }
        // Example: a=200, b=150 gives 50/200*100 = 25.0, and the reverse method then returns 75.0.
        return round( (a-b)/a*100 ,1);
    }

    public static double percentageDiffNormalReverse(Double a, Double b) {
        return round( 100-percentageDiffNormal(a,b) ,1);
    }

    @Test
    public void testMath() {
        System.out.println(percentageDiffNormalReverse(2676.0,2.0));
    }
}
