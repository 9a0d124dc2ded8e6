/*
 * Runs small TestNG suites of ReportedChecks as nested runs, then reads the Allure XML results
 * they write to the results directory. testCases finds the suite files whose name starts with the
 * given suite name, and the other helpers pull labels, parameters, step titles and PNG screenshots
 * out of one test case. Each run's suite name ends in System.nanoTime, so results of earlier runs
 * in the same directory do not mix in. Static fields of ReportedChecks and CurrentSession are set
 * before the runs, and restore puts the CurrentSession flag back and clears the suite project
 * afterwards.
 */
package core;

import api.ontheio.OntheioApi;

import core.ReportedChecks.CabinetChecks;
import core.ReportedChecks.NoProjectChecks;
import core.ReportedChecks.SuiteProjectChecks;
import core.listenters.StaticStoryFeatureLoggerListener;
import core.listenters.StoryFeatureLoggerListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

/**
 * J14: what a suite's Allure results (allure.results.directory) hold of its checks (ReportedChecks):
 * the project's labels and parameters from the story/feature listeners, the renamed test case,
 * the steps (which AllureStepListener also prints), the screenshots of makeScreenshot and of
 * TestListener on a failure.
 */
public class AllureReportTest {

    /**
     * Falls back to target/allure-results when the property is not set.
     */
    static final Path RESULTS = Paths.get(System.getProperty("allure.results.directory", "target/allure-results"));

    /**
     * Saved before the tests so restore can put the session flag back.
     */
    private boolean reportByProject;

    @BeforeClass
    public void loadProjects() throws IOException {
        reportByProject = CurrentSession.reportByProject;
        // The nested checks read these static projects while they run.
        ReportedChecks.dailyKyiv = new OntheioApi().getSingleProject("qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg");
        ReportedChecks.cityWeather = new OntheioApi().getSingleProject("Lm8PqR2sT4vW6xY0zA1bC3dE5fG7hJ9k");
    }

    /**
     * alwaysRun puts the session state back even when a test or setup fails.
     */
    @AfterClass(alwaysRun = true)
    public void restore() {
        // suiteProjectLabels sets this property.
        System.clearProperty("reportByProject");
        CurrentSession.reportByProject = reportByProject;
        // suiteProjectLabels sets the suite project; clearing it keeps it from leaking into later
        // tests.
        CurrentSession.suiteProject = null;
    }

    /** The test cases of the suite's results, by their name. */
    static Map<String, Element> testCases(String suiteName) throws Exception {
        Map<String, Element> testCases = new HashMap<>();
        for (File file : RESULTS.toFile().listFiles((dir, name) -> name.endsWith("-testsuite.xml"))) {
            Element suite = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            // A matching suite's name is the given name followed by " : " and more, so other
            // suites in the directory are skipped.
            if (text(suite, "name").startsWith(suiteName + " : ")) {
                NodeList cases = suite.getElementsByTagName("test-case");
                for (int i = 0; i < cases.getLength(); i++) {
                    // Test cases with the same name replace earlier ones in the map.
                    testCases.put(text((Element) cases.item(i), "name"), (Element) cases.item(i));
                }
            }
        }
        return testCases;
    }

    static String text(Element element, String child) {
        // Returns the first element of that tag at any depth below, not only a direct child; the
        // tag must exist.
        return element.getElementsByTagName(child).item(0).getTextContent();
    }

    /** The name and value (or title and source) attributes of the elements of that tag. */
    static Map<String, String> attributes(Element testCase, String tag, String key, String value) {
        Map<String, String> found = new HashMap<>();
        NodeList nodes = testCase.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            // A repeated key keeps the last value found.
            found.put(((Element) nodes.item(i)).getAttribute(key), ((Element) nodes.item(i)).getAttribute(value));
        }
        return found;
    }

    static List<String> stepTitles(Element testCase) {
        List<String> titles = new ArrayList<>();
        NodeList steps = testCase.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            // getElementsByTagName searches all depths, so nested steps are listed as well.
            titles.add(text((Element) steps.item(i), "title"));
        }
        return titles;
    }

    static void assertScreenshot(Element testCase) throws IOException {
        // The attachment titled Screenshot names its file, relative to the results directory.
        String source = attributes(testCase, "attachment", "title", "source").get("Screenshot");
        byte[] png = Files.readAllBytes(RESULTS.resolve(source));
        // A PNG file starts with one non-ASCII byte followed by the letters PNG, so bytes 1 to 3
        // must read "PNG".
        assertEquals(new String(png, 1, 3), "PNG", source);
    }

    @Test
    public void projectLabelsStepsAndScreenshots() throws Exception {
        // The nanoTime suffix keeps this run's results apart from those of older runs.
        String suiteName = "Cabinet checks " + System.nanoTime();
        // One class is expected to pass and the other to fail; the listener is passed by class
        // name.
        NestedRun run = NestedRun.run(suiteName, Map.of("before", "class"), List.of(StoryFeatureLoggerListener.class.getName()),
                new Class<?>[] {CabinetChecks.class, NoProjectChecks.class});
        // If the count is wrong, the message shows the failed tests.
        assertEquals(run.results.getPassedTests().size(), 1, String.valueOf(run.results.getFailedTests()));
        assertEquals(run.results.getFailedTests().size(), 1);
        String cabinetUrl = ReportedChecks.dailyKyiv.getCabinetUrl();
        Map<String, Element> testCases = testCases(suiteName);

        Element renamed = testCases.get("Publications of Daily Kyiv News");
        assertEquals(text(renamed, "title"), "Publications of Daily Kyiv News");
        Map<String, String> labels = attributes(renamed, "label", "name", "value");
        assertEquals(labels.get("feature"), "Daily Kyiv News");
        // The expected story keeps a trailing space after "test 1".
        assertEquals(labels.get("story"), suiteName + " test 1 ");
        Map<String, String> parameters = attributes(renamed, "parameter", "name", "value");
        assertEquals(parameters.get("PERIOD"), "today");
        assertEquals(parameters.get("Project"), "Daily Kyiv News");
        assertEquals(parameters.get("cabinet_link"), "https://nt.analytics.example/qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg");
        assertEquals(parameters.get("site_link"), "dailykyiv.example");
        assertEquals(parameters.get("status"), "paid");
        assertEquals(parameters.get("dict_name"), "dict201.onthe.io");
        // Step titles name the cabinet URL the check opened.
        assertTrue(stepTitles(renamed).contains("Open page " + cabinetUrl), stepTitles(renamed).toString());
        assertScreenshot(renamed);

        // No project: no labels of the listener; the failure gets TestListener's screenshot.
        Element failed = testCases.get("publications");
        assertEquals(failed.getAttribute("status"), "failed");
        assertTrue(text(failed, "message").contains("PUBLICATIONS LIST IS NOT PRESENT on City Weather"), text(failed, "message"));
        assertFalse(attributes(failed, "label", "name", "value").containsKey("feature"));
        assertScreenshot(failed);

        // (?s) lets .* cross line breaks, so the step line can sit anywhere in the captured output
        // as long as it ends with a newline.
        assertTrue(run.output.matches("(?s).*\\[Step started] \\[\\d\\d:\\d\\d:\\d\\d]: Open page " + cabinetUrl + "\n.*"), "step lines");
        assertTrue(run.output.contains("[Step finished] ["), "step lines");
    }

    @Test
    public void suiteProjectLabels() throws Exception {
        String suiteName = "Suite project checks " + System.nanoTime();
        // The suite project and the system property must be set before the nested run, which reads
        // them.
        CurrentSession.suiteProject = new OntheioApi().getSingleProject("NJk0xcwUeY42fayIf1Mm4974TsvyzD8m");
        System.setProperty("reportByProject", "true");
        NestedRun run = NestedRun.run(suiteName, Map.of(), List.of(StaticStoryFeatureLoggerListener.class.getName()),
                new Class<?>[] {SuiteProjectChecks.class});
        assertEquals(run.results.getPassedTests().size(), 1, String.valueOf(run.results.getFailedTests()));
        Element testCase = testCases(suiteName).get("period");
        Map<String, String> labels = attributes(testCase, "label", "name", "value");
        assertEquals(labels.get("feature"), suiteName + " test 1");
        // The expected story starts with a space before PERIOD.
        assertEquals(labels.get("story"), " PERIOD: week");
        Map<String, String> parameters = attributes(testCase, "parameter", "name", "value");
        assertEquals(parameters.get("Project"), "Sport Arena");
        assertEquals(parameters.get("checked"), "week");
    }
}
