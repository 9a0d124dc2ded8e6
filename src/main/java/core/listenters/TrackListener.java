/*
 * Turns each TestNG failure caused by an assertion into two tracking metrics sent through
 * TrackioApi. onTestFailure filters failures by the throwable's text. track(ITestResult) builds
 * the metric names from the suite, the test context, the project and the Allure title. The private
 * track adds the "qa.test." root and sends each name. The Allure title is read through a lifecycle
 * event that writes the static testTitle, and getTitle resets that field after reading it.
 */
package core.listenters;

import api.ontheio.models.Project;
import api.tracking.TrackioApi;

import core.CurrentSession;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.events.TestCaseEvent;
import ru.yandex.qatools.allure.model.TestCaseResult;

/**
 * Sends a tracking metric for every test that fails with an assertion.
 */
public class TrackListener extends TestListenerAdapter {

    private Logger logger = LoggerFactory.getLogger(TrackListener.class);
    TrackioApi trackioApi = new TrackioApi();
    String metricRoot = "qa.test.";
    /**
     * Static, so every instance of this listener shares it; only ExtTestCaseEvent writes a real
     * title here, and "none" marks that no title has been read since the last reset.
     */
    public static String testTitle = "none";


    @Override
    public void onTestStart(ITestResult result){
    }

    /**
     * Prefixes metricRoot, so "a.b" is sent as "qa.test.a.b"; an IOException is only printed, so a
     * tracking failure never fails the test run.
     */
    private void track(String metricName) {

        try {
            trackioApi.track(metricRoot + metricName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void track(ITestResult result) {

        // The test instance must be a CurrentSession, or the cast throws ClassCastException; its
        // project may be null, which the lines below handle.
        Project project = ((CurrentSession) result.getInstance()).project;

        String suiteXmlName = result.getTestContext().getSuite().getName();
        String testXmlName = result.getTestContext().getName();

        // Brackets and colons serve as delimiters in the metric names below, so they are replaced
        // in the context name: "Smoke[1]:x" becomes "Smoke_1_ x".
        if (testXmlName.contains("[")) {
            testXmlName = testXmlName.replace("[", "_").replace("]", "_");
        }

        if (testXmlName.contains(":")) {
            testXmlName = testXmlName.replace(":", " ");
        }

        String allureTitle = getTitle();
        // Falls back to the TestNG method name only when Allure reports a null title.
        String testMethodName = allureTitle != null ? allureTitle : result.getName();

        String projectTitle = (project != null && project.title != null) ? project.title.replace(".", "_") : "NoProjectTest";
        String errorMessage = result.getThrowable().getMessage();
        // Keeps only the message text before "expected "; a message without it is kept whole.
        errorMessage = StringUtils.substringBefore(errorMessage, "expected ");

        // With suite "Reg", context "Smoke", project "shop_com" and method "cart", this sends
        // "qa.test.Reg.Smoke[shop_com:cart, TEST-cart:shop_com]".
        track(suiteXmlName + "." + testXmlName + "[" + projectTitle + ":" + testMethodName + ", TEST-" + testMethodName + ":" + projectTitle + "]");

        // Uses the project's own type only when it contains "ecommerce"; any other type, or no
        // project, is reported as "media".
        String projectType = (project != null && project.type_project.contains("ecommerce")) ? project.type_project : "media";
        track("QaErrors.[Projects:" + projectTitle + ", Suites:" + suiteXmlName + ", Test:" + suiteXmlName + "." + testXmlName + ", TestMethod:" + suiteXmlName + "." + testXmlName + "." + testMethodName + ", Project Status:" + (project != null ? project.status : null) + ", Project Type:" + projectType + ", ERROR:" + errorMessage + "]");

    }

    @Override
    public void onTestSuccess(ITestResult result) {
    }

    @Override
    public void onTestFailure(ITestResult result) {
        // Only failures whose throwable text contains "Assertion", such as
        // java.lang.AssertionError, are tracked; other exceptions are ignored.
        if (result.getThrowable().toString().contains("Assertion")){
            track(result);
        }
    }

    @Override
    public void onTestSkipped(ITestResult result) {
    }

    @Override
    public void onFinish(ITestContext testContext) {
    }


    /**
     * Reads the title of the current Allure test case and resets the stored value.
     */
    private String getTitle() {
        ExtTestCaseEvent extTestCaseEvent = new ExtTestCaseEvent();
        // Allure applies the event to the current test case, and process copies its title into
        // testTitle before the return below reads it.
        Allure.LIFECYCLE.fire(extTestCaseEvent);

        try {
            return testTitle;
        } finally {
            testTitle = "none";
        }
    }

    private class ExtTestCaseEvent implements TestCaseEvent{
        @Override
        public void process(TestCaseResult testCaseResult) {
            testTitle = testCaseResult.getTitle();
        }
    }

}
