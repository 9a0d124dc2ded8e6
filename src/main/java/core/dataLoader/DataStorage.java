/*
 * A serializable holder of string key-value pairs that callers read and fill directly through the
 * public map, which starts empty.
 */
package core.dataLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataStorage() {
        this.storageMap = new HashMap<>();
    }

    public Map<String, String> storageMap;
}
