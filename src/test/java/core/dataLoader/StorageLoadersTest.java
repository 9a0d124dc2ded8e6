package core.dataLoader;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

public class StorageLoadersTest {

    private static final String NAME = "storageLoadersTest-" + System.nanoTime();

    @AfterMethod
    public void removeFile() {
        new File("/var/lib/jenkins/testData/" + NAME + ".ser").delete();
    }

    @Test
    public void dataStorageRoundTripAndMissingFile() {
        assertTrue(DataStorageLoader.deserialzeStorage(NAME).storageMap.isEmpty());
        DataStorage storage = new DataStorage();
        storage.storageMap.put("hash", "2020-01-01");
        DataStorageLoader.serializeStorage(storage, NAME);
        assertEquals(DataStorageLoader.deserialzeStorage(NAME).storageMap.get("hash"), "2020-01-01");
    }

    @Test
    public void failedProjectsTestsKeepOneOfEqualFailures() {
        assertTrue(FailedProjectsTestsLoader.deserialzeStorage(NAME).projectFailedTestMap.isEmpty());
        FailedProjectsTests tests = new FailedProjectsTests();
        tests.projectFailedTestMap.put("hash", new HashSet<>(Arrays.asList(
                new FailedTestInfo("suite", "test", "method", "error"),
                new FailedTestInfo("suite", "test", "method", "error"),
                new FailedTestInfo("suite", "test", "method", "other error"))));
        FailedProjectsTestsLoader.serializeStorage(tests, NAME);
        assertEquals(FailedProjectsTestsLoader.deserialzeStorage(NAME).projectFailedTestMap.get("hash"),
                tests.projectFailedTestMap.get("hash"));
        assertEquals(tests.projectFailedTestMap.get("hash").size(), 2);
    }
}
