package core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands values to the CI job through the properties file that MavenParametersLoader.getFileParam
 * names.
 */
public class PropertiesWorker {
    private static Logger logger = LoggerFactory.getLogger(PropertiesWorker.class);

    /**
     * Writes the properties over the file, so it holds the last call's values.
     */
    public static void saveProperty(Properties properties) {
        File file = MavenParametersLoader.getFileParam();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Parameters for the CI job");
            logger.info("Properties saved to " + file.getAbsolutePath());
        } catch (IOException e) {
            logger.error("Can not save properties to " + file.getAbsolutePath(), e);
        }
    }
}
