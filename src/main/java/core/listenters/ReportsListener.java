/*
 * Builds one row per assertion failure in a static list, holding a project link, status, owner,
 * relation value and the start of the failure message. At suite end the rows are sorted by
 * relation, largest first, rendered with LolikHtmlReport and emailed as the holding report, after
 * which the list is emptied; an empty list sends nothing.
 */
package core.listenters;

import api.ontheio.models.Project;

import core.CurrentSession;

import htmlReports.LolikHtmlReport;

import java.util.ArrayList;
import java.util.List;

import mail.EmailUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.mail.EmailException;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

public class ReportsListener implements ITestListener, ISuiteListener{
	 
    /**
     * Static, so all instances of this listener share the rows until onFinish clears them.
     */
    public static List<InfoHelper> assertList = new ArrayList<InfoHelper>();
 
 
    @Override
    public void onStart(ISuite iSuite) {
 
    }
 
    @Override
    public void onFinish(ISuite iSuite) {
 
        if(!assertList.isEmpty()) {
        	// Relation strings are parsed on every comparison, so each must read as a number:
        	// "12.5" sorts before "3.0", which sorts before the "0.0" of project-less tests.
        	assertList.sort((o1, o2) -> {
                if (Double.valueOf(o1.relation) > Double.valueOf(o2.relation)){
                    return -1;
                }
                if (Double.valueOf(o1.relation) < Double.valueOf(o2.relation)){
                    return 1;
                }
                return 0;
            });
            String htmlReport = new LolikHtmlReport(assertList).generate();
            EmailUtils emailUtils = new EmailUtils("qa@analytics.example");
            try {
                // A failed send is printed and the list is still cleared below.
                emailUtils.sendHtmlEmail("HOLDING REPORT", htmlReport);
            } catch (EmailException e) {
                e.printStackTrace();
            }
            // The next suite reports its own failures only.
            assertList.clear();

        }
 
    }
 
    @Override
    public void onTestStart(ITestResult iTestResult) {
 
    }
 
    @Override
    public void onTestSuccess(ITestResult iTestResult) {
 
    }
 
    @Override
    public void onTestFailure(ITestResult result) {
        // Built for every failure but only added when the assertion check passes.
        InfoHelper infoHelper = new InfoHelper();
        if (result.getThrowable().toString().contains("Assertion") ) {
            Project project = ((CurrentSession) result.getInstance()).project;
            // A test without a project is listed as TrackListener names it, with relation 0.
            infoHelper.project_Link = "NoProjectTest";
            infoHelper.relation = "0.0";
            if (project != null) {
                String link = "https://media.analytics.example/" + project._id;
                infoHelper.project_Link = "<a href=\""+link+"\" title=\"" + project.title +"\" target=\"_blank\">" + project.title + "</a>";

                infoHelper.status = project.status;

                infoHelper.manager = project.owner;

                // Stored as text; the suite-end sort parses it back with Double.valueOf.
                infoHelper.relation = project.getRelationValue()+"";
            }

        	String assertion = result.getThrowable().getMessage();
        	// Only the text before "expected" is shown; a message without it is shown whole.
        	infoHelper.assertion_Error = StringUtils.substringBefore(assertion, "expected");

            assertList.add(infoHelper);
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
    /**
     * One report row; status and manager stay null for a test without a project.
     */
    public class InfoHelper{
        public String project_Link;
        public String assertion_Error;
        public String status;
        public String manager;
        public String relation;
    }
}
