/*
 * Emails an alert for each test failure whose throwable text contains "Assertion", built from the
 * test's description, the start of the failure message and, when the test instance's project is
 * set, that project's extended info; the other callbacks do nothing.
 */
package core.listenters;

import api.ontheio.models.Project;

import core.CurrentSession;

import java.util.ArrayList;
import java.util.List;

import mail.EmailUtils;

import org.apache.commons.mail.EmailException;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

public class CriticalTestListener implements ITestListener, ISuiteListener {

    @Override
    public void onTestStart(ITestResult iTestResult) {
    }

    @Override
    public void onTestSuccess(ITestResult iTestResult) {
    }

    @Override
    public void onTestFailure(ITestResult result) {
        // The throwable's toString includes its class name, so "java.lang.AssertionError: totals
        // differ" matches even when the message itself lacks the word.
        if (result.getThrowable().toString().contains("Assertion") ) {
            // The test instance must be a CurrentSession, or this cast throws.
            Project project = ((CurrentSession) result.getInstance()).project;
            String test_name = result.getTestContext().getName();
            String testDescription = result.getMethod().getDescription();
            String message = "";

            if (testDescription != null && !testDescription.isEmpty()) {
                message += "Description: " + testDescription + "\n\n";
            }

            String errorMessage = result.getThrowable().getMessage();
            try {
                // A message without "expected " makes indexOf return -1 and substring throw; the
                // catch keeps the whole message, and a null message stays null the same way.
                errorMessage = errorMessage.substring(0, errorMessage.indexOf("expected "));
            } catch (Exception ignored) {
             }

            message += "ERROR: " + errorMessage + "\n\n" + (project == null ? "" : project.getInfoForEmailExtended());
            // Example subject: "Critical: Charts [NoProjectTest]" for a test context named Charts
            // with no project.
            sendEmail(new ArrayList<>(), "Critical: " + test_name + " [" +
                  (project == null ? "NoProjectTest" : project.title) + "]", message);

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
    }

    /**
     * Adds the fixed QA recipient to the caller's list before sending; a failed send is dropped
     * silently.
     */
    public void sendEmail(List<String> recipients, String subject, String message){
        recipients.add("qa@analytics.example");
        EmailUtils emailUtils = new EmailUtils(recipients);
        try {
            emailUtils.sendEmail(subject, message);
        } catch (EmailException e) {
            //can't send email!
        }
    }
}
