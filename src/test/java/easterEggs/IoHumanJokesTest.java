/*
 * Checks that IoHumanJokes.getJoke returns a non-empty line taken from the ioJokes.txt classpath
 * resource, which is read as UTF-8 lines.
 */
package easterEggs;

import static org.testng.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.testng.annotations.Test;

public class IoHumanJokesTest {

    @Test
    public void jokeIsALineOfTheJokesFile() throws Exception {
        List<String> lines = FileUtils.readLines(new File(getClass().getClassLoader().getResource("ioJokes.txt").getFile()), "UTF-8");
        String joke = IoHumanJokes.getJoke();
        assertTrue(!joke.isEmpty() && lines.contains(joke), joke);
    }
}
