/*
 * Checks how EmailUtils fills its private recipients array from its constructor addresses and the
 * static MavenParametersLoader.recipients: the run parameter goes first, items are split on commas
 * and trimmed, and "io.tester" replaces the list.
 */
package mail;

import static org.testng.Assert.assertEquals;

import core.MavenParametersLoader;

import java.lang.reflect.Field;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/** The recipient rules only: nothing is sent. */
public class EmailUtilsTest {

    /**
     * Reads the private recipients field of the built instance by reflection, because the test
     * compares that array directly.
     */
    private static String[] recipientsOf(EmailUtils emailUtils) throws Exception {
        Field field = EmailUtils.class.getDeclaredField("recipients");
        field.setAccessible(true);
        return (String[]) field.get(emailUtils);
    }

    @AfterMethod
    public void restore() {
        // The run parameter is static, so it is reset after every test; otherwise one test's value
        // would leak into the next.
        MavenParametersLoader.recipients = "";
    }

    @Test
    public void commaListIsSplitWithoutSpaces() throws Exception {
        // The trailing comma yields no empty item, and the space after the first comma is dropped.
        assertEquals(recipientsOf(new EmailUtils("a@x.example, b@x.example,")), new String[] {"a@x.example", "b@x.example"});
    }

    @Test
    public void runParameterIsPrepended() throws Exception {
        MavenParametersLoader.recipients = "c@x.example, d@x.example";
        assertEquals(recipientsOf(new EmailUtils("a@x.example")), new String[] {"c@x.example", "d@x.example", "a@x.example"});
    }

    @Test
    public void ioTesterReplacesTheList() throws Exception {
        MavenParametersLoader.recipients = "io.tester, c@x.example";
        assertEquals(recipientsOf(new EmailUtils("a@x.example", "b@x.example")), new String[] {"c@x.example"});
    }
}
