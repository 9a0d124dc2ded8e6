/*
 * Stores a FailedProjectsTests object in a .ser file under a fixed folder with Java serialization,
 * and reads it back. Both methods add the extension themselves, so each takes the bare file name,
 * and both must be given the same one.
 */
package core.dataLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Same storage folder and behaviour as DataStorageLoader, for FailedProjectsTests.
 */
public class FailedProjectsTestsLoader {
    private static Logger logger = LoggerFactory.getLogger(FailedProjectsTestsLoader.class);

    /**
     * Ends in a slash because deserialzeStorage appends the file name straight to it, while
     * serializeStorage adds its own slash.
     */
    private static final String STORAGE_ROOT_FOLDER = "/var/lib/jenkins/testData/";

    public static void serializeStorage(FailedProjectsTests failedProjectsTests, String fileName) {
        File folder = new File(STORAGE_ROOT_FOLDER);
        File file = new File(folder.getAbsolutePath() + "/" + fileName + ".ser");
        // Failures are printed, not thrown.
        if (!file.exists()) folder.mkdirs();
        // Writing replaces any earlier content of the file. The folder is made first because
        // FileOutputStream cannot create missing parent directories.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(failedProjectsTests);
            logger.info("Object saved in storage file: " + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file gives a new empty storage, but any other read failure returns null.
     */
    public static FailedProjectsTests deserialzeStorage(String fileName) {
        File file = new File(STORAGE_ROOT_FOLDER + fileName + ".ser");
        FailedProjectsTests failedProjectsTests = null;
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            failedProjectsTests = (FailedProjectsTests) ois.readObject();
        } catch (FileNotFoundException e) {
            // When no file exists yet, the caller starts from an empty storage rather than from
            // null.
            return new FailedProjectsTests();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("Object loaded from storage file: " + fileName);
        return failedProjectsTests;
    }
}
