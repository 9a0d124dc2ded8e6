/*
 * Records each failed test, whatever the cause, as a row with a project link, the test's
 * parameters and its full failure message; when the suite ends with rows, it emails them as an
 * HTML table report to a fixed list of developers and clears the list.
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

public class TableReportListener implements ITestListener, ISuiteListener{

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
       // Example: parameters 3 and "week" give "[3, week]"; no parameters give "[]".
       String parameters = Arrays.toString(result.getParameters());
       Project project = ((CurrentSession) result.getInstance()).project;
       InfoHelper infoHelper = new InfoHelper();
        infoHelper.project = project == null ? "NoProjectTest" : "<a href=\"https://nt.analytics.example/"+project._id+"\">"+project.title+"</a>";
        infoHelper.report = parameters;
        // Kept whole, not cut at "expected", and may be null.
        infoHelper.error = result.getThrowable().getMessage();
        results.add(infoHelper);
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
            EmailUtils emailUtils = new EmailUtils("dev1@analytics.example, dev2@analytics.example, dev3@analytics.example");
            try {
                emailUtils.sendHtmlEmail(iSuite.getName() + " TableReport", new LolikHtmlReport(results).generate());
            } catch (EmailException e) {
                // A failed send is printed and the rows are still cleared below.
                e.printStackTrace();
            }
            // The next suite's report holds its own failures only.
            results.clear();
        }
    }

    public class InfoHelper{
        public String project;
        public String report;
        public String error;
    }
}
