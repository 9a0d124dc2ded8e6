/*
 * A serializable record of failures per project: each key is a project id and each value is a set
 * of FailedTestInfo. Entries that are equal under FailedTestInfo's equals are stored only once.
 */
package core.dataLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FailedProjectsTests implements Serializable {
    private static final long serialVersionUID = 1L;

    public FailedProjectsTests(){
        this.projectFailedTestMap = new HashMap<>();
    }
    public Map<String, Set<FailedTestInfo>> projectFailedTestMap;

    /**
     * Prints the whole map, as TestSerializeProjects does when it dumps a loaded store.
     */
    @Override
    public String toString() {
        return "FailedProjectsTests{" +
                "projectFailedTestMap=" + projectFailedTestMap.toString() +
                '}';
    }
}
