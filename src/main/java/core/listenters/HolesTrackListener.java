/*
 * Sends one tracking metric per failed test, whatever the cause, named from the "qa.holes" root
 * plus the failure message; the other callbacks do nothing.
 */
package core.listenters;

import api.tracking.TrackioApi;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

public class HolesTrackListener extends TestListenerAdapter {

    private Logger logger = LoggerFactory.getLogger(HolesTrackListener.class);

    TrackioApi trackioApi = new TrackioApi();
    String metricRoot = "qa.holes";

    private void track(String metricName) {
        try {
            // No separator is added: "qa.holes" + "[REASON:gap found]" becomes
            // "qa.holes[REASON:gap found]".
            trackioApi.track(metricRoot + metricName);
        } catch (IOException e) {
            // A failed send is printed and the test run continues.
            e.printStackTrace();
        }
    }

    public void track(ITestResult result) {
        String metricSpecification = "[REASON:" + result.getThrowable().getMessage() + "]";
        track(metricSpecification);
    }

    @Override
    public void onTestStart(ITestResult tr) {
    }

    @Override
    public void onTestFailure(ITestResult tr) {
        track(tr);
    }

    @Override
    public void onTestSuccess(ITestResult tr) {
    }

    @Override
    public void onTestSkipped(ITestResult tr) {
    }

    @Override
    public void onFinish(ITestContext testContext) {
    }
}
