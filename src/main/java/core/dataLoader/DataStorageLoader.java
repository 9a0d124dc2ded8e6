/*
 * Saves and loads a DataStorage as a Java-serialized file under a fixed root folder, named as the
 * given key plus ".ser". The save side creates the folder if needed. The load side returns a new
 * empty storage when the file does not exist.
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

public class DataStorageLoader {
    private static Logger logger = LoggerFactory.getLogger(DataStorageLoader.class);

    private static final String STORAGE_ROOT_FOLDER = "/var/lib/jenkins/testData/";

    public static void serializeStorage(DataStorage dataStorage, String fileName) {
        File folder = new File(STORAGE_ROOT_FOLDER);
        File file = new File(folder.getAbsolutePath() + "/" + fileName + ".ser");
        // mkdirs runs only when the target file is missing, and it makes the whole folder chain in
        // one call.
        if (!file.exists()) folder.mkdirs();
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(dataStorage);
            logger.info("Object saved in storage file: " + fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DataStorage deserialzeStorage(String fileName) {
        File file = new File(STORAGE_ROOT_FOLDER + fileName + ".ser");
        DataStorage dataStorage = null;
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            dataStorage = (DataStorage) ois.readObject();
        } catch (FileNotFoundException e) {
            return new DataStorage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("Object loaded from storage file: " + fileName);
        return dataStorage;
    }
}
