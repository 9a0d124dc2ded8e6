/*
 * A TestNG round trip of the failure store: loads the "testProject" file, prints it, adds one
 * sample failure under "someHASH2", and saves it back.
 */
package core.dataLoader;

import java.util.Collections;

import org.testng.annotations.Test;

public class TestSerializeProjects {

    @Test
    public void alala(){

        FailedProjectsTests testProject = FailedProjectsTestsLoader.deserialzeStorage("testProject");

        System.out.println(testProject);

        // Replaces any existing set for that key with a one-element set.
        testProject.projectFailedTestMap.put("someHASH2",Collections.singleton(new FailedTestInfo("suite1", "test1", "method1", "error1")));

        FailedProjectsTestsLoader.serializeStorage(testProject, "testProject");

    }

}
