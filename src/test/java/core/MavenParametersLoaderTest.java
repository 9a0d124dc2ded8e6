/*
 * Checks how MavenParametersLoader reads its static fields and the mvn.frankie.conditions system
 * property; every test changes that shared state, so restore puts the defaults back after each
 * method.
 */
package core;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

public class MavenParametersLoaderTest {

    @AfterMethod
    public void restore() {
        MavenParametersLoader.recipients = "";
        MavenParametersLoader.frankieTime = "none";
        System.clearProperty("mvn.frankie.conditions");
    }

    @Test
    public void recipientsContainingFalseGiveNone() {
        MavenParametersLoader.recipients = "a@x.example";
        assertEquals(MavenParametersLoader.getRecipients(), "a@x.example");
        // One false entry anywhere in the list turns the whole result into an empty string.
        MavenParametersLoader.recipients = "a@x.example,false";
        assertEquals(MavenParametersLoader.getRecipients(), "");
    }

    @Test
    public void frankieConditions() {
        assertTrue(MavenParametersLoader.getFrankieConditions().isEmpty());
        // Conditions are split on ||| with the surrounding spaces dropped; a single condition
        // still comes back as a one-element list.
        System.setProperty("mvn.frankie.conditions", "=;metric;view ||| >;time;1");
        assertEquals(MavenParametersLoader.getFrankieConditions(), Arrays.asList("=;metric;view", ">;time;1"));
        System.setProperty("mvn.frankie.conditions", "=;metric;view");
        assertEquals(MavenParametersLoader.getFrankieConditions(), Collections.singletonList("=;metric;view"));
        // A value without semicolons and the word none both give an empty list.
        System.setProperty("mvn.frankie.conditions", "metric");
        assertTrue(MavenParametersLoader.getFrankieConditions().isEmpty());
        System.setProperty("mvn.frankie.conditions", "none");
        assertTrue(MavenParametersLoader.getFrankieConditions().isEmpty());
    }

    @Test
    public void frankieTimeFromDateOrToday() {
        // A bare date is expanded to that day's 00:00:00.
        MavenParametersLoader.frankieTime = "2020-01-02";
        assertEquals(MavenParametersLoader.getFrankieTime("UTC"), "2020-01-02 00:00:00");
    }
}
