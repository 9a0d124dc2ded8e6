/*
 * Turns assertion failures into Trello checklists. CurrentSession.reportByProject chooses how they
 * are grouped: per test context and period, or per project. onStart loads the cards of one board
 * list into cardsFromTrello. Each failure then finds or creates a card, a checklist and a check
 * item, and a check item that is already present is not added again. onFinish writes into each
 * involved card's description a count of check items per checklist. The static sets carry cards
 * and projects across listener instances, while cardsFromTrello belongs to one instance and starts
 * as whatever onStart loaded.
 */
package core.listenters;

import api.ontheio.models.Project;
import api.trello.TrelloApi;
import api.trello.constants.Constant;
import api.trello.models.Card;
import api.trello.models.CheckItem;
import api.trello.models.CheckList;

import core.CurrentSession;
import core.ProjectsFactory;
import core.PropertiesWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

import ru.yandex.qatools.allure.Allure;
import ru.yandex.qatools.allure.events.TestCaseEvent;
import ru.yandex.qatools.allure.model.TestCaseResult;

/**
 * Reports assertion failures to Trello cards, either per test or per project.
 */
public class TrelloReportBugCardsListener extends TestListenerAdapter {

    private Logger logger = LoggerFactory.getLogger(TrelloReportBugCardsListener.class);
    /**
     * Cards created during the run; being static, it lets any instance reuse a card that another
     * instance created and that is missing from its own cardsFromTrello.
     */
    private static Set<Card> cardsSet = new HashSet<Card>();
    /**
     * Projects that failed in project mode, one instance per equal project; onFinish writes a
     * summary for each of them.
     */
    private static Set<Project> projectSet = new HashSet<Project>();
    public static String testTitle = "none";
    /**
     * Cards of the chosen board list, plus any cards created later; cards are matched by name, and
     * when two cards share a name the last one wins.
     */
    List<Card> cardsFromTrello = new ArrayList<>();


    @Override
    public void onStart(ITestContext context) {
        // Defaults to AUTO_TESTS; any trello.reportList value not containing "none" switches to
        // NEED_TO_TEST. Unset gives "none", so AUTO_TESTS is used.
        Constant.BoardList boardList = Constant.BoardList.AUTO_TESTS;
        String trelloReportList = System.getProperty("trello.reportList");
        trelloReportList = (trelloReportList == null) ? "none" : trelloReportList;
        if (!trelloReportList.contains("none")){
            boardList = Constant.BoardList.NEED_TO_TEST;
        }
        try {
            // Loaded once per context. If the request fails, the list stays empty.
            cardsFromTrello = new TrelloApi().getCardsList(boardList).cards;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTestStart(ITestResult result){
    }

    @Override
    public void onTestSuccess(ITestResult result) {
    }

    @Override
    public void onTestFailure(ITestResult result) {
        // Both an assertion failure and the CurrentSession.trelloCard flag are required; the flag
        // is read from the class, not from the test instance.
        if (result.getThrowable().toString().contains("Assertion") && CurrentSession.trelloCard){
            if (CurrentSession.reportByProject){
                projectReport(result);
            }else {
                bugReport(result);
            }
        }
    }

    /**
     * Groups failures on one card per context and period, with one checklist per test title and
     * message, and one check item per project link and uniquePart.
     */
    private void bugReport(ITestResult result) {

        Project project = ((CurrentSession) result.getInstance()).project;
        String errorLastLink = ((CurrentSession) result.getInstance()).errorLastLink;
        String uniquePart = ((CurrentSession) result.getInstance()).uniquePart;
        String period = ((CurrentSession) result.getInstance()).period;

        // Context "Smoke" with period P gives the card name "Smoke P", which onFinish rebuilds
        // from ProjectsFactory.testPeriods.
        String cardName = result.getTestContext().getName() + " " + period;

        String allureTitle = getTitle();
        String testName = allureTitle != null ? allureTitle : result.getName();
        String checkListName = result.getThrowable().getMessage();
        // Keeps the text before "expected "; a message lacking it is kept whole.
        checkListName = StringUtils.substringBefore(checkListName, "expected ");
        String checkItemName = "[" + project.title + "](" + "http://nt.dashboard.example/" + project._id + ")" + uniquePart;

        Card card = null;
        for (Card c : cardsFromTrello) {
            if (c.name.equals(cardName)) {
                card = c;
            }
        }

        // When the loaded list has no match, a card that any instance already created is reused;
        // only then is a new card made on AUTO_TESTS. It is stored in both collections so later
        // failures find it.
        if (card == null) {
            boolean isCardPresent = false;
            for (Card c : cardsSet) {
                if (c.name.equals(cardName)) {
                    card = c;
                    isCardPresent = true;
                }
            }
            if (!isCardPresent) {
                try {
                    card = new TrelloApi().createNewCard(cardName, "BUGS", Constant.BoardList.AUTO_TESTS, Constant.Label.FIX_BOARD_PRODUCT);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without a card there is nowhere to record the failure, so this failure is
                    // dropped.
                    return;
                }
                cardsSet.add(card);
                cardsFromTrello.add(card);
            }
        }

        CheckList checkListByName = card.getCheckListByName(testName + ": " + checkListName);

        if (checkListByName == null) {
            try {
                checkListByName = card.createCheckList(testName + ": " + checkListName);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        // The lookup matches by containment and runs before errorLastLink is appended. As a
        // result, the same project and uniquePart are not added twice, even when the link differs.
        CheckItem checkItemByName = card.getCheckListByName(testName + ": " + checkListName).getCheckItemByNameContains(checkItemName);

        checkItemName = checkItemName + errorLastLink;

        if (checkItemByName == null) {
            try {
                card.getCheckListByName(testName + ": " + checkListName).addCheckItem(checkItemName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Groups failures on one card per project, with one checklist per context and period, and one
     * check item per test title, message and link.
     */
    private void projectReport(ITestResult result) {

        Project project = ((CurrentSession) result.getInstance()).project;
        String errorLastLink = ((CurrentSession) result.getInstance()).errorLastLink;
        String period = ((CurrentSession) result.getInstance()).period;

        // projectSet keeps the first instance seen. An equal project is swapped for that instance,
        // so the trelloCard set by an earlier failure carries over.
        if (projectSet.contains(project)) {
            for (Project p : projectSet) {
                if (p.equals(project)) {
                    project = p;
                }
            }
        } else {
            projectSet.add(project);
        }

        // Looks for an existing card titled exactly like the project; the last match wins.
        for (Card c : cardsFromTrello) {
            if (c.name.equals(project.title)) {
                project.trelloCard = c;
            }
        }

        if (project.trelloCard == null) {
            try {
                Card trelloCard = project.createTrelloCard();
                // Adds the new card to cardsFromTrello so later lookups in this instance can see
                // it.
                cardsFromTrello.add(trelloCard);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        // Written on every project failure, so the saved values reflect the most recent failing
        // project.
        Properties properties = new Properties();
        properties.setProperty("jenkins.test.trelloUrl", project.trelloCard.shortUrl);
        properties.setProperty("jenkins.test.projectTitle", project.title);
        PropertiesWorker.saveProperty(properties);
        // An unset mvn.recipients, or one containing "false", skips adding members. A comma
        // list has its spaces stripped and each entry mapped to a member id: "a, b" gives
        // "idA,idB" once the trailing comma is cut.
        String recipients = System.getProperty("mvn.recipients", "false");
        String membersIds = "";

        if (!recipients.contains("false")){
            if (recipients.contains(",")){
                String[] recipientEmails = recipients.replace(" ", "").split(",");
                for (String email : recipientEmails){
                    membersIds += TrelloApi.getMemberIdByEmail(email) + ",";
                }
                membersIds = membersIds.substring(0, membersIds.length()-1);
            }else {
                membersIds = TrelloApi.getMemberIdByEmail(recipients);
            }
            try {
                project.trelloCard.addCardMembers(membersIds);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Unlike bugReport, the link is part of the item text and the lookup below is exact. The
        // same failure with a different errorLastLink therefore adds a new item.
        String globalName = result.getTestContext().getName() + " " + period;
        String allureTitle = getTitle();
        String testName = allureTitle != null ? allureTitle : result.getName();
        String checkItemName = result.getThrowable().getMessage();
        checkItemName = StringUtils.substringBefore(checkItemName, "expected ");
        checkItemName += errorLastLink;


        CheckList checkListByName = project.trelloCard.getCheckListByName(globalName);

        if (checkListByName == null) {
            try {
                checkListByName = project.trelloCard.createCheckList(globalName);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        CheckItem checkItemByName = project.trelloCard.getCheckListByName(globalName).getCheckItemByName(testName + ": " + checkItemName);

        if (checkItemByName == null) {
            try {
                project.trelloCard.getCheckListByName(globalName).addCheckItem(testName + ": " + checkItemName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish(ITestContext testContext) {

        // Only the non-project branch keeps this context name; the project branch overwrites it
        // with each project title.
        String cardName = testContext.getName();

        if (CurrentSession.reportByProject){
            for (Project project : projectSet) {
                cardName = project.title;
                Card card = null;
                for (Card c : cardsFromTrello) {
                    if (c.name.equals(cardName)) {
                        card = c;
                    }
                }
                // A project whose card could not be made has nothing to sum up.
                if (card == null) continue;
                List<CheckList> checkLists = card.getCheckLists();
                String bugsSummary = "";
                for (CheckList c : checkLists){
                    System.out.println(c.name);
                    // A checklist "Smoke P" holding 3 items contributes the line "Smoke P : ** 3
                    // **".
                    bugsSummary += c.name + " : ** " + c.checkItemList.size() + " **\n";
                }
                try {
                    String reportUrl = System.getProperty("jenkins.allureReportUrl");
                    // Replaces the whole description with the report link followed by the summary.
                    card.updateCard("[TEST REPORT](" + reportUrl + ")\n\n**BUGS SUMMARY:** \n\n" + bugsSummary);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
            List<Card> cardsToSummary = new ArrayList<>();
            for (Card c : cardsFromTrello) {
                // Collects every card named after this context and any known period.
                for (String p : ProjectsFactory.testPeriods) {
                    if (c.name.equals(cardName + " " + p)) {
                        cardsToSummary.add(c);
                    }
                }
            }
            for (Card card : cardsToSummary){
                List<CheckList> checkLists = card.getCheckLists();
                String bugsSummary = "";
                for (CheckList c : checkLists){
                    System.out.println(c.name);
                    bugsSummary += c.name + " : ** " + c.checkItemList.size() + " **\n";
                }
                try {
                    // Appends the summary to the card's existing description instead of replacing
                    // it.
                    card.updateCard(card.desc + "\n\n**BUGS SUMMARY:** \n\n" + bugsSummary);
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
