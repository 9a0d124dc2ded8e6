/*
 * Collects assertion failures from a TestNG run into a per-day store keyed by project id, then
 * reports summary counts to a tracking service. Construction loads that day's saved failures into
 * static fields shared by all instances. Each qualifying test failure adds a FailedTestInfo to its
 * project's set. When a suite finishes, the map is merged with the file, saved, and followed by
 * tracked counts: failing projects, those with at least five and at least ten failures, and a
 * split between VIP and regular projects. Test instances must be CurrentSession objects carrying a
 * project.
 */
package core.dataLoader;

import api.ontheio.OntheioApi;
import api.ontheio.models.Project;
import api.tracking.TrackioApi;

import core.CurrentSession;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

public class ProjectsErrorsCollectorListener implements ITestListener, ISuiteListener {

    /**
     * Static, so every listener instance shares one map and one file name, and each new instance
     * reloads both.
     */
    private static FailedProjectsTests failedProjectsTests;
    private static String fileName;

    /**
     * Every construction recomputes the day key and replaces the shared map with whatever is
     * stored under that key.
     */
    public ProjectsErrorsCollectorListener() {
        fileName = getCurrentDate();
        failedProjectsTests = FailedProjectsTestsLoader.deserialzeStorage(fileName);
    }

    @Override
    public void onTestStart(ITestResult iTestResult) {

    }

    @Override
    public void onTestSuccess(ITestResult iTestResult) {

    }

    @Override
    public void onTestFailure(ITestResult iTestResult) {
        // Only failures whose throwable text contains "Assertion" are recorded, for example an
        // AssertionError. Other exceptions are ignored. The cast requires the test class to be a
        // CurrentSession whose project is set.
        if (iTestResult.getThrowable().toString().contains("Assertion")) {
            CurrentSession currentSession = (CurrentSession) iTestResult.getInstance();
            String projectHash = currentSession.project._id;
            putResult(projectHash, iTestResult);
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

    //PUTS RESULT INSTANCE
    public void putResult(String projectHash, ITestResult iTestResult) {

        String suiteXmlName = iTestResult.getTestContext().getSuite().getName();
        String testXmlName = iTestResult.getTestContext().getName();
        String testMethodName = iTestResult.getName();
        String errorMessage = iTestResult.getThrowable().getMessage();
        // keep only the message part before the "expected ..." details
        if (errorMessage != null && errorMessage.contains("expected ")) {
            // For example, "values differ expected [1] but found [2]" becomes "values differ ", so
            // repeats of the same check with different values produce the same text.
            errorMessage = errorMessage.substring(0, errorMessage.indexOf("expected "));
        }
        FailedTestInfo testInfo = new FailedTestInfo(suiteXmlName, testXmlName, testMethodName, errorMessage);

        // This fresh set is stored only when the project has no entry yet.
        Set<FailedTestInfo> failedTestInfos = new HashSet<>();

        if(failedProjectsTests.projectFailedTestMap.containsKey(projectHash)){

            // The existing set is added to in place, and the put stores the same set back under
            // its key.
            failedTestInfos = failedProjectsTests.projectFailedTestMap.get(projectHash);
            failedTestInfos.add(testInfo);
            failedProjectsTests.projectFailedTestMap.put(projectHash, failedTestInfos);

        } else {

            failedTestInfos.add(testInfo);
            failedProjectsTests.projectFailedTestMap.put(projectHash, failedTestInfos);
        }
    }

    @Override
    public void onStart(ISuite iSuite) {

    }

    @Override
    public void onFinish(ISuite iSuite) {

        // The file is reread because other suites may have saved during this run. Its entries are
        // merged in, projects found only in the file too.
        FailedProjectsTests savedFailedProjectsTests = FailedProjectsTestsLoader.deserialzeStorage(fileName);

        Set<Map.Entry<String, Set<FailedTestInfo>>> savedEntries = savedFailedProjectsTests.projectFailedTestMap.entrySet();

        for (Map.Entry<String, Set<FailedTestInfo>> ent: savedEntries){

            // For a project present in both, the saved entries are added into this run's set, so
            // the result is the union of the two.
            if(failedProjectsTests.projectFailedTestMap.containsKey(ent.getKey())){
                Set<FailedTestInfo> value = ent.getValue();
                Set<FailedTestInfo> failedTestInfos = failedProjectsTests.projectFailedTestMap.get(ent.getKey());
                failedTestInfos.addAll(value);
                failedProjectsTests.projectFailedTestMap.put(ent.getKey(), failedTestInfos);
            } else {
                // Projects found only in the file are taken over with their saved set.
                failedProjectsTests.projectFailedTestMap.put(ent.getKey(), ent.getValue());
            }

        }

        // The merged map overwrites the day's file before any metrics are sent, so a later suite's
        // onFinish rereads this data.
        FailedProjectsTestsLoader.serializeStorage(failedProjectsTests, fileName);

        // Counters are thresholds on set size. A project with 12 failures counts in errorsMore5
        // and errorsMore10, and in exactly one of vipErrorsMore5 or regularErrorsMore5.
        int errorsMore5 = 0;
        int errorsMore10 = 0;
        int vipErrorsMore5 = 0;
        int regularErrorsMore5 = 0;

        TrackioApi trackioApi = new TrackioApi();

        try {
            // Sends the number of projects with at least one failure as "=" plus the count, for
            // example "=7". An IOException is dropped so the suite still finishes.
            trackioApi.track("qa.projectsErrors.OneError", "="+failedProjectsTests.projectFailedTestMap.size());
        } catch (IOException e) { }

        List<String> vipProjects = new ArrayList<>();

        // VIP ids come from the full project list filtered by isVipOrSuperVip. If the fetch fails,
        // the list stays empty and every project counts as regular.
        try {
            new OntheioApi().getProjectsList()
                    .stream()
                    .filter(Project::isVipOrSuperVip)
                    .collect(Collectors.toList())
                    .forEach( project -> vipProjects.add(project._id));
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("VIP PROJECTS: " + vipProjects);

        Set<Map.Entry<String, Set<FailedTestInfo>>> entries = failedProjectsTests.projectFailedTestMap.entrySet();

        for (Map.Entry<String, Set<FailedTestInfo>> entry: entries) {
            if (entry.getValue().size() >= 5) {
                errorsMore5++;
            }
            if (entry.getValue().size() >= 10) {
                errorsMore10++;
            }
            if (vipProjects.contains(entry.getKey())) {
                if (entry.getValue().size() >= 5) {
                    vipErrorsMore5++;
                }
            } else {
                if (entry.getValue().size() >= 5) {
                    regularErrorsMore5++;
                }
            }
        }

            // The four counts are sent in this order, and an IOException on one skips the ones
            // after it.
            try {
            trackioApi.track("qa.projectsErrors.FiveErrors", "="+errorsMore5);
            trackioApi.track("qa.projectsErrors.TenErrors", "="+errorsMore10);
            trackioApi.track("qa.projectsErrors.VipErrors", "="+vipErrorsMore5);
            trackioApi.track("qa.projectsErrors.RegularErrors", "="+regularErrorsMore5);
        } catch (IOException e) { }

    }

    /**
     * The day key has the form yyyy_MM_dd in Kyiv time, so the file name changes at Kyiv midnight
     * whatever the machine's time zone.
     */
    public static String getCurrentDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Kiev"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Kiev"));
        Date currentDate = calendar.getTime();
        return dateFormat.format(currentDate);
    }
}
