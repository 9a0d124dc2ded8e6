/*
 * Checks that DataStorageLoader returns an empty storage for a name with no saved file, and that
 * an entry saved under a name is read back unchanged. The file is removed after each method.
 */
package core.dataLoader;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.io.File;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

public class StorageLoadersTest {

    /**
     * The nano-time suffix gives each run a name that no earlier file has, which the empty first
     * read relies on.
     */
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
}
