/*
 * Collects assertion failures of a suite run into a static list and writes them as one batch into
 * the FailedTests table when the suite finishes. onStart(ISuite) sets the launch id shared by
 * every row and clears the list, so it must come before the failures; onTestFailure builds each
 * row through addResult, taking the method label from the Allure title when one is reported;
 * onFinish skips the database when the list is empty.
 */
package core.listenters;

import api.ontheio.models.Project;

import core.CurrentSession;
import core.DateWorker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jdbcUtils.DbUtils;
import jdbcUtils.FailedTest;

import org.apache.commons.lang.StringUtils;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.events.TestCaseEvent;
import ru.yandex.qatools.allure.model.TestCaseResult;

public class DbResultWriterListener implements ITestListener, ISuiteListener {

    /**
     * Static, so every instance of this listener adds to and writes the same list.
     */
    private static List<FailedTest> failedTestList = new ArrayList<>();
    public static String testTitle = "none";
    /**
     * Stays 0 until the first suite start sets it.
     */
    private static long launch_id = 0;

    @Override
    public void onStart(ISuite iSuite) {
        // All rows of one suite run share this timestamp as their launch id, and only its failures.
        launch_id = DateWorker.getTimestamp();
        failedTestList.clear();
    }

    @Override
    public void onFinish(ISuite iSuite) {
        if (!failedTestList.isEmpty()) {
            try {
                // Failures are printed, not rethrown, so the suite's outcome is unaffected.
                insertResultsToDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        // The match runs on toString, which includes the class name, so an AssertionError matches
        // whatever its message says.
        if (result.getThrowable().toString().contains("Assertion")) {
            try {
                // Any exception while building the row, such as a test instance that is not a
                // CurrentSession, is printed and the failure goes unrecorded.
                addResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    private void insertResultsToDb() throws IllegalAccessException, InstantiationException, ClassNotFoundException, SQLException {
        String insertTableSQL = "INSERT INTO FailedTests" +
                "(id, name, suite, method, error, project_hash, launch_id) VALUES" +
                "(DEFAULT ,?,?,?,?,?,?)";
        // Both are closed on every path, an SQL error's too.
        try (Connection conn = DbUtils.getConnection();
             PreparedStatement preparedStatement = conn.prepareStatement(insertTableSQL)) {
            // With auto-commit off, the whole batch becomes visible in one commit; if executeBatch
            // throws, commit is skipped.
            conn.setAutoCommit(false);
            for (FailedTest failedTest : failedTestList) {
                preparedStatement.setString(1, failedTest.name);
                preparedStatement.setString(2, failedTest.suite);
                preparedStatement.setString(3, failedTest.method);
                preparedStatement.setString(4, failedTest.error);
                preparedStatement.setString(5, failedTest.project_hash);
                // Every row of the batch gets the same launch id, binding it to this suite run.
                preparedStatement.setLong(6, launch_id);
                preparedStatement.addBatch();
            }
            preparedStatement.executeBatch();
            conn.commit();
        }
    }

    public void addResult(ITestResult result) {
        FailedTest failedTest = new FailedTest();
        Project project = ((CurrentSession) result.getInstance()).project;
        String projectHash = project == null ? null : project._id;
        String suiteXmlName = result.getTestContext().getSuite().getName();
        String testXmlName = result.getTestContext().getName();
        String allureTitle = getTitle();
        // getTitle returns "none" when the event never sets the title, and only null falls back to
        // the TestNG method name.
        String testMethodName = (allureTitle != null) ? allureTitle : result.getName();
        String errorMessage = result.getThrowable().getMessage();
        // Only the text before "expected " is stored; a message without it is stored whole.
        errorMessage = StringUtils.substringBefore(errorMessage, "expected ");
        failedTest.name = testXmlName;
        failedTest.suite = suiteXmlName;
        failedTest.method = testMethodName;
        failedTest.error = errorMessage;
        failedTest.project_hash = projectHash;
        failedTestList.add(failedTest);
    }

    //get test title from allure annotation
    private String getTitle() {
        // The Allure lifecycle passes the current test case result to process, which copies its
        // title into the static field.
        Allure.LIFECYCLE.fire(new TestCaseEvent() {
            @Override
            public void process(TestCaseResult testCaseResult) {
                testTitle = testCaseResult.getTitle();
            }
        });
        try {
            return testTitle;
        } finally {
            // Runs after the return value is taken, so the next call starts from "none" instead of
            // this test's title.
            testTitle = "none";
        }
    }
}
