package core.listenters;

import static org.testng.Assert.assertEquals;

import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import core.CurrentSession;
import core.ProjectsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.ITestNGListener;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.Test;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

/**
 * A TestNG run, as a suite of the framework makes one: the failing test class below, its project
 * chosen by the "projectHash" parameter (CurrentSession.initProject), and the listeners under test.
 */
public class ListenerRun {

    /** Projects of the analytics stand-in (stubs/data/analytics/projects.json). */
    public static final String SPORT_ARENA = "NJk0xcwUeY42fayIf1Mm4974TsvyzD8m";
    public static final String TECH_REVIEW = "Xk29fLmQpR7sVtYb3nHcW8dJ0aZuE6gN";

    /** What Failing's assertion failures keep before "expected ". */
    public static final String VISITORS = "Visitors on the home report ";
    public static final String HOLES = "CHART HOLE ERROR DIFF on the home chart ";

    /**
     * Fails twice with the same assertion, once with a chart-hole assertion (with a description),
     * once with an assertion error that has no message (a plain assert), once with an error that is
     * no assertion; one test passes. No test has an Allure @Title: the
     * listeners read the title of Allure's running test case, which TestNG 6.14.3 may already have
     * closed (its listeners run in no fixed order), so the method name is what arrives.
     */
    public static class Failing extends CurrentSession {

        @Test(invocationCount = 2)
        public void visitors() {
            assertEquals(120, 100, VISITORS.trim());
        }

        @Test(description = "The home chart of today is continuous")
        public void chartHoles() {
            assertEquals(3, 0, HOLES.trim());
        }

        @Test
        public void widgetShown() {
            throw new AssertionError();
        }

        @Test
        public void pageOpens() {
            throw new IllegalStateException("Report page did not open");
        }

        @Test
        public void reportListed() {
        }
    }

    /**
     * Runs Failing for the project in a suite and a test (context) of these names, with the
     * listeners, and returns what TestNG collected. The run has its own thread that inherits no
     * thread locals, so Allure's test case of the calling test stays apart from the run's.
     */
    public static TestListenerAdapter run(String suiteName, String testName, String projectHash,
                                          ITestNGListener... listeners) throws Exception {
        XmlSuite suite = new XmlSuite();
        suite.setName(suiteName);
        XmlTest test = new XmlTest(suite);
        test.setName(testName);
        test.addParameter("projectHash", projectHash);
        test.setXmlClasses(Collections.singletonList(new XmlClass(Failing.class)));

        TestNG testNG = new TestNG();
        testNG.setUseDefaultListeners(false);
        testNG.setVerbose(0);
        testNG.setXmlSuites(Collections.singletonList(suite));
        TestListenerAdapter collected = new TestListenerAdapter();
        testNG.addListener((ITestNGListener) collected);
        for (ITestNGListener listener : listeners) {
            testNG.addListener(listener);
        }

        // Each CurrentSession made sets these flags from the system properties.
        boolean trelloCard = CurrentSession.trelloCard;
        boolean reportByProject = CurrentSession.reportByProject;
        List<String> hashes = ProjectsFactory.hashes;
        List<Project> projects = ProjectsFactory.projects;
        ProjectsFactory.hashes = new ArrayList<>(Collections.singletonList(projectHash));
        ProjectsFactory.projects = new ArrayList<>(Collections.singletonList(new OntheioApi().getSingleProject(projectHash)));
        try {
            Thread thread = new Thread(null, testNG::run, "listener-run", 0, false);
            thread.start();
            thread.join();
        } finally {
            CurrentSession.trelloCard = trelloCard;
            CurrentSession.reportByProject = reportByProject;
            ProjectsFactory.hashes = hashes;
            ProjectsFactory.projects = projects;
        }
        return collected;
    }
}
