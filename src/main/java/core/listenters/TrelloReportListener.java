/*
 * On each assertion failure, adds a check item to the tested project's Trello card, in a checklist
 * named after the TestNG context. The card and the checklist are created when missing. The static
 * projectSet keeps one Project instance per equal project, so a card made for an earlier failure
 * is reused. getTitle supplies the Allure title for the item text through the static testTitle.
 */
package core.listenters;

import api.ontheio.models.Project;
import api.trello.models.CheckItem;
import api.trello.models.CheckList;

import core.CurrentSession;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.events.TestCaseEvent;
import ru.yandex.qatools.allure.model.TestCaseResult;

/**
 * Adds assertion failures as check items to the Trello card of the tested project.
 */
public class TrelloReportListener extends TestListenerAdapter {

    private Logger logger = LoggerFactory.getLogger(TrelloReportListener.class);
    /**
     * Static, so the first Project instance seen, together with its trelloCard, is shared by every
     * instance of this listener.
     */
    private static Set<Project> projectSet = new HashSet<Project>();
    public static String testTitle = "none";


    @Override
    public void onTestStart(ITestResult result){
    }

    @Override
    public void onTestSuccess(ITestResult result) {
    }

    @Override
    public void onTestFailure(ITestResult result) {
        if (result.getThrowable().toString().contains("Assertion")){

            // The test instance must be a CurrentSession, or the cast throws ClassCastException.
            Project project = ((CurrentSession) result.getInstance()).project;

            // Swaps the project for the stored equal instance, so a card created on an earlier
            // failure is not created again.
            if (projectSet.contains(project)){
                for (Project p : projectSet){
                    if (p.equals(project)){
                        project = p;
                    }
                }
            }else {
                projectSet.add(project);
            }
            if (project.trelloCard == null){
                try {
                    project.createTrelloCard();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without a card the failure cannot be recorded, so it is dropped.
                    return;
                }
            }
            // The checklist is named by the context alone, with no period, so every failure of
            // this context on the same project shares one checklist.
            String globalName = result.getTestContext().getName();
            String allureTitle = getTitle();
            String testName = (allureTitle != null) ? allureTitle : result.getName();
            String checkItemName = result.getThrowable().getMessage();
            // Keeps the text before "expected "; a message without it is kept whole.
            checkItemName = StringUtils.substringBefore(checkItemName, "expected ");

            CheckList checkListByName = project.trelloCard.getCheckListByName(globalName);

            if (checkListByName == null){
                try {
                    checkListByName = project.trelloCard.createCheckList(globalName);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // The exact item text is "title: message prefix"; an identical failure adds nothing,
            // while a different message adds a new item.
            CheckItem checkItemByName = project.trelloCard.getCheckListByName(globalName).getCheckItemByName(testName + ": " + checkItemName);

            if (checkItemByName == null){
                try {
                    project.trelloCard.getCheckListByName(globalName).addCheckItem(testName + ": " + checkItemName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the title of the current Allure test case and resets the stored value.
     */
    private String getTitle() {
        ExtTestCaseEvent extTestCaseEvent = new ExtTestCaseEvent();
        Allure.LIFECYCLE.fire(extTestCaseEvent);

        try {
            return testTitle;
        } finally {
            testTitle = "none";
        }
    }

    private class ExtTestCaseEvent implements TestCaseEvent{
        @Override
        public void process(TestCaseResult testCaseResult) {
            testTitle = testCaseResult.getTitle();
        }
    }

}
