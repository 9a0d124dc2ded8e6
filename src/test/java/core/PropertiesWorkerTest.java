package core;

import static org.testng.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.testng.annotations.Test;

public class PropertiesWorkerTest {

    @Test
    public void propertiesLandInTheFileParam() throws Exception {
        Path folder = Files.createTempDirectory("job");
        String before = System.getProperty("targetFolder");
        System.setProperty("targetFolder", folder + "/target");
        try {
            Properties properties = new Properties();
            properties.setProperty("jenkins.test.projectTitle", "Daily Kyiv News");
            PropertiesWorker.saveProperty(properties);

            Properties saved = new Properties();
            try (InputStream in = new FileInputStream(folder.resolve("testFileParam.txt").toFile())) {
                saved.load(in);
            }
            assertEquals(saved, properties);
        } finally {
            if (before == null) System.clearProperty("targetFolder"); else System.setProperty("targetFolder", before);
        }
    }
}
