/*
 * Before each test method whose instance has a project, records the period as an Allure parameter,
 * logs the project and sets the Allure feature and story; a test without a project gets none of
 * these.
 */
package core.listenters;

import api.ontheio.models.Project;

import core.AllureUtils;
import core.CurrentSession;

import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ITestResult;

public class StoryFeatureLoggerListener implements IInvokedMethodListener {
    @Override
    public void beforeInvocation(IInvokedMethod method, ITestResult result) {
        if (method.isTestMethod()) {
            CurrentSession currentSession = (CurrentSession) result.getInstance();
            Project project = currentSession.project;
            if (project != null) {
                String period = currentSession.period;
                AllureUtils.fireAllureParameter("PERIOD", period);

                // period must be non-null; "today" leaves the story as the test name plus a
                // trailing space, while "week" gives "Charts week" for a test named Charts.
                String additionalInfo = (period.equals("today")) ?
                        "" :
                        period;
                project.logInfo();
                String testName = result.getTestContext().getName();
                if (CurrentSession.reportByProject) {
                    AllureUtils.fireAllureFeatureAndStory(testName, " PERIOD: " + period);
                } else {
                    AllureUtils.fireAllureFeatureAndStory(project.title, testName + " " + additionalInfo);
                }
            }
        }
    }

    @Override
    public void afterInvocation(IInvokedMethod method, ITestResult result) {
    }
}
