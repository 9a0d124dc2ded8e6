/*
 * Records every test failure, assertion or not, as a row with a project link, the TestNG test
 * name, a method label and the start of the failure message. When the suite ends with rows, they
 * go out as an HTML digest titled after the suite, built by LolikHtmlReport with 10 as its second
 * argument, and the list is emptied.
 */
package core.listenters;

import api.ontheio.models.Project;

import core.CurrentSession;

import htmlReports.LolikHtmlReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mail.EmailUtils;

import org.apache.commons.mail.EmailException;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.events.TestCaseEvent;
import ru.yandex.qatools.allure.model.TestCaseResult;

public class SuiteTableReportListener implements ITestListener, ISuiteListener{

    /**
     * Static, shared by all instances until onFinish clears it.
     */
    public static List<InfoHelper> results = new ArrayList<InfoHelper>();


    @Override
    public void onTestStart(ITestResult iTestResult) {
    }

    @Override
    public void onTestSuccess(ITestResult iTestResult) {

    }

    @Override
    public void onTestFailure(ITestResult result) {
        Project project = ((CurrentSession) result.getInstance()).project;
        InfoHelper infoHelper = new InfoHelper();
        infoHelper.project = project == null ? "NoProjectTest" : "<a href=\"https://nt.analytics.example/" + project._id + "\">" + project.title + "</a>";
        infoHelper.test_name = result.getTestContext().getName();

        String allureTitle = getTitle();
        // Example: parameters 7 and "day" give "[7, day]", so the label reads e.g. "checkTotals[7,
        // day]"; a method without parameters gets nothing appended.
        String parameters = (result.getParameters().length != 0 ) ? Arrays.toString(result.getParameters()) : "";
        // getTitle returns "none" when the event sets no title; only null falls back to the TestNG
        // method name.
        infoHelper.name = (allureTitle != null) ? allureTitle : result.getName();
        infoHelper.name += parameters;

        String errorMessage = result.getThrowable().getMessage();
        try {
            // A message without "expected " makes indexOf return -1 and substring throw; the catch
            // keeps the whole message, and a null message stays null.
            errorMessage = errorMessage.substring(0, errorMessage.indexOf("expected "));
        }catch (Exception ignored) {
        }
        infoHelper.error = errorMessage;
        results.add(infoHelper);
    }


    /**
     * Filled by getTitle's event callback and reset to "none" after each read.
     */
    public static String testTitle = "none";

    private String getTitle() {
        // The Allure lifecycle hands the current test case result to process, which copies its
        // title into testTitle.
        Allure.LIFECYCLE.fire(new TestCaseEvent() {
            @Override
            public void process(TestCaseResult testCaseResult) {
                testTitle = testCaseResult.getTitle();
            }
        });
        try {
            return testTitle;
        } finally {
            testTitle = "none";
        }
    }

    @Override
    public void onTestSkipped(ITestResult iTestResult) {

    }

    @Override
    public void onTestFailedButWithinSuccessPercentage(ITestResult iTestResult) {
    }

    @Override
    public void onStart(ITestContext iTestContext) {

    }

    @Override
    public void onFinish(ITestContext iTestContext) {


    }

    @Override
    public void onStart(ISuite iSuite) {
    }

    @Override
    public void onFinish(ISuite iSuite) {
        if(!results.isEmpty()) {
            EmailUtils emailUtils = new EmailUtils("qa@analytics.example");
            try {
                emailUtils.sendHtmlEmail(iSuite.getName() + " Test Digest [VIP]", new LolikHtmlReport(results, 10).generate());
            } catch (EmailException e) {
                // A failed send is printed and the rows are still cleared below.
                e.printStackTrace();
            }
            // The next suite's digest holds its own failures only.
            results.clear();
        }
    }

    public class InfoHelper{
        public String project;
        public String test_name;
        public String name;
        public String error;
    }
}
