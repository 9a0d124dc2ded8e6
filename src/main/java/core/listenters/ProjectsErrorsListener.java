/*
 * Scores assertion failures per project hash in a static map during a suite: a failure whose
 * message contains "CHART HOLE ERROR DIFF" adds 100, any other adds 1. When the suite finishes it
 * pushes two metrics, the total score divided by the number of projects in ProjectsFactory rounded
 * to two places, and the highest score of any one project.
 */
package core.listenters;

import api.tracking.TrackioApi;

import core.CurrentSession;
import core.ProjectsFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

public class ProjectsErrorsListener implements ITestListener, ISuiteListener {

    static Map<String, Integer> projectErrorsMap = new HashMap<>();
    TrackioApi trackioApi = new TrackioApi();

    @Override
    public void onTestStart(ITestResult iTestResult) {
    }

    @Override
    public void onTestSuccess(ITestResult iTestResult) {
    }

    @Override
    public void onTestFailure(ITestResult result) {
        if (result.getThrowable().toString().contains("Assertion") ) {
            CurrentSession currentSession = (CurrentSession) result.getInstance();
            // The test instance must carry a project here; its hash keys the map.
            String projectHash = currentSession.project._id;
            System.out.println("ERROR AALALLALALAL: " + projectHash);
            putResult(projectHash, result);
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

    public void putResult(String projectHash, ITestResult result){
        int errorValue = 1;
        // StringUtils.contains treats a null message as no match, so such a failure adds 1.
        if (StringUtils.contains(result.getThrowable().getMessage(), "CHART HOLE ERROR DIFF")) {
            errorValue = 100;
        }
        // Example: a project at 3 that gets a chart hole failure moves to 103.
        if (projectErrorsMap.containsKey(projectHash)) {
            Integer errorsCounter = projectErrorsMap.get(projectHash);
            errorsCounter += errorValue;
            projectErrorsMap.put(projectHash, errorsCounter);
        } else {
            projectErrorsMap.put(projectHash, errorValue);
        }
    }


    @Override
    public void onStart(ISuite iSuite) {

    }

    @Override
    public void onFinish(ISuite iSuite) {
        int testedProjects = ProjectsFactory.projects.size();
        int allErrorsCounted = allErrors();
        // Example: scores totalling 205 over 4 projects give 51.25; with no projects the quotient
        // is not finite and the BigDecimal constructor throws, which the IOException catch does
        // not cover.
        double avgErrors = (double) allErrorsCounted/testedProjects;
        double pushValue = new BigDecimal(avgErrors).setScale(2, RoundingMode.HALF_UP).doubleValue();
        try {
            trackioApi.track("qa.projectsErrors.AvgErrorsPerProject", "="+pushValue);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result has the form "hash:score", so index 1 is the score; only the score is pushed,
        // not the hash.
        String[] mostBuggedProject = getMostBuggedProject().split(":");
        try {
            trackioApi.track("qa.projectsErrors.MostBuggedProject", "="+mostBuggedProject[1]);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getMostBuggedProject() {
        String projectHash = "";
        int errorsCounter = 0;
        for (Map.Entry<String, Integer> entry : projectErrorsMap.entrySet()) {
            // Strict comparison keeps the first entry met among ties, in HashMap order; an empty
            // map yields ":0", which splits into "" and "0".
            if (entry.getValue() > errorsCounter) {
                projectHash = entry.getKey();
                errorsCounter = entry.getValue();
            }
        }
        return projectHash +":"+errorsCounter;
    }

    public int allErrors() {
        List<Integer> values = new ArrayList<>(projectErrorsMap.values());
        int allErrors = 0;
        for (Integer value : values){
            allErrors +=value;
        }
        return allErrors;
    }
}
