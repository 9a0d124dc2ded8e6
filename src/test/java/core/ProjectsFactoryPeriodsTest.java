/*
 * ProjectsFactory.periods() must split the testPeriod property on commas into one single-element
 * row per period, with spaces trimmed.
 */
package core;

import static org.testng.Assert.assertEquals;

import java.util.Arrays;

import org.testng.annotations.Test;

/** The surefire run sets -DtestPeriod="today, week". */
public class ProjectsFactoryPeriodsTest {

    @Test
    public void periodsComeFromTestPeriod() throws Exception {
        assertEquals(Arrays.deepToString(ProjectsFactory.periods()), "[[today], [week]]");
    }
}
