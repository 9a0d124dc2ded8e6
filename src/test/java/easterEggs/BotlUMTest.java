/*
 * Checks the fact-of-the-day mail text from BotlUM. It reads the private static facts list by
 * reflection and compares it with five expected facts. It then checks that the mail is a fixed
 * prefix, one of those facts without its " – Source" ending, and a final newline.
 */
package easterEggs;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.testng.annotations.Test;

/** J18: the facts of the facts stand-in (stubs/data/facts/). */
public class BotlUMTest {

    @Test
    public void factOfTheDayForEmail() throws Exception {
        String mail = BotlUM.getFactForEmail();

        // Both pages' ".entry-content ul li", not the sidebar's list.
        Field field = BotlUM.class.getDeclaredField("facts");
        // The field is private, so access must be opened before get. Passing null to get works
        // only because facts is static.
        field.setAccessible(true);
        List<?> facts = (List<?>) field.get(null);
        assertEquals(facts, Arrays.asList(
                "Octopuses have three hearts and blue blood. – Source",
                "A day on Venus is longer than a year on Venus. – Source",
                "Bananas are berries, but strawberries are not. – Source",
                "Honey found in ancient tombs was still edible. – Source",
                "Sharks existed before trees."));

        assertTrue(mail.startsWith("\n\nBotlUM kickassfact: ") && mail.endsWith("\n"), mail);
        // Strips the prefix and the trailing newline, leaving only the fact, e.g. "Sharks existed
        // before trees.", to match against the list.
        String fact = mail.substring("\n\nBotlUM kickassfact: ".length(), mail.length() - 1);
        assertTrue(facts.stream().anyMatch(f -> f.toString().replace(" – Source", "").equals(fact)), fact);
    }
}
