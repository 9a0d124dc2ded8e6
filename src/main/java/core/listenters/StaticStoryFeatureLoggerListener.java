/*
 * Before each test method, logs the suite-wide project and sets the Allure feature and story: test
 * name and period when CurrentSession.reportByProject is set, otherwise project title and test
 * name plus period.
 */
package core.listenters;

import api.ontheio.models.Project;

import core.AllureUtils;
import core.CurrentSession;

import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ITestResult;

public class StaticStoryFeatureLoggerListener implements IInvokedMethodListener {
    @Override
    public void beforeInvocation(IInvokedMethod method, ITestResult result) {
        if (method.isTestMethod()) {
            CurrentSession currentSession = (CurrentSession) result.getInstance();
            // Read from the static suite project rather than the instance's own, and must be
            // non-null since logInfo is called on it.
            Project project = CurrentSession.suiteProject;

            String period = currentSession.period;
            project.logInfo();
            String testName = result.getTestContext().getName();

            if (CurrentSession.reportByProject) {
                AllureUtils.fireAllureFeatureAndStory(testName, " PERIOD: " + period);
            } else {
                AllureUtils.fireAllureFeatureAndStory(project.title, testName + " PERIOD: " + period);
            }
        }
    }

    @Override
    public void afterInvocation(IInvokedMethod method, ITestResult result) {
    }
}
