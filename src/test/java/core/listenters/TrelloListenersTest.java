/*
 * Runs the failing TestNG class with the Trello listeners and reads cards, checklists and
 * descriptions back through TrelloApi. The listeners depend on system properties,
 * MavenParametersLoader.recipients, ProjectsFactory.testPeriods and static sets of earlier
 * projects and cards. Each test therefore saves these first and restores or clears them
 * afterwards. Cards the tests find are collected and closed once the class is done.
 */
package core.listenters;

import static core.listenters.ListenerRun.HOLES;
import static core.listenters.ListenerRun.SPORT_ARENA;
import static core.listenters.ListenerRun.TECH_REVIEW;
import static core.listenters.ListenerRun.VISITORS;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import api.trello.TrelloApi;
import api.trello.constants.Constant;
import api.trello.models.Card;
import api.trello.models.CheckList;

import core.MavenParametersLoader;
import core.ProjectsFactory;

import easterEggs.IoHumanJokes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** J10: failures reported to the Trello stand-in. */
public class TrelloListenersTest {

    private static final String RUN = " " + System.currentTimeMillis();
    /**
     * These are the system properties the tests set. Their previous values, null when unset, are
     * kept in properties.
     */
    private static final List<String> PROPERTIES = Arrays.asList(
            "trelloCard", "reportByProject", "mvn.recipients", "targetFolder", "jenkins.allureReportUrl");
    /** The Tech Review card of stubs/data/trello/boards.json. */
    private static final String TECH_REVIEW_CARD = "5a1c3e5f7b9d2f4a6c8e0b11";

    private final TrelloApi trello = new TrelloApi();
    private final Map<String, String> properties = new HashMap<>();
    /**
     * Cards found by the tests, closed in closeCreatedCards.
     */
    private final List<Card> created = new ArrayList<>();
    private String recipients;
    private List<String> testPeriods;

    @BeforeMethod
    public void keepSettings() throws Exception {
        PROPERTIES.forEach(name -> properties.put(name, System.getProperty(name)));
        // Read before mvn.recipients changes: PropertiesWorker loads MavenParametersLoader.
        recipients = MavenParametersLoader.recipients;
        testPeriods = ProjectsFactory.testPeriods;
        // A single period named today, so bug cards and checklists are named after the context
        // followed by today.
        ProjectsFactory.testPeriods = new ArrayList<>(Arrays.asList("today"));
        clearListenerSets();
    }

    @AfterMethod(alwaysRun = true)
    public void restoreSettings() throws Exception {
        properties.forEach((name, value) -> {
            // A kept value of null means the property was unset before, so it is cleared rather
            // than set.
            if (value == null) System.clearProperty(name); else System.setProperty(name, value);
        });
        MavenParametersLoader.recipients = recipients;
        ProjectsFactory.testPeriods = testPeriods;
        clearListenerSets();
    }

    /**
     * alwaysRun closes the cards even when a test failed.
     */
    @AfterClass(alwaysRun = true)
    public void closeCreatedCards() throws Exception {
        for (Card card : created) {
            trello.closeCard(card.id);
        }
    }

    /** The listeners keep the projects and cards of earlier runs in static sets. */
    private static void clearListenerSets() throws Exception {
        clear(TrelloReportListener.class, "projectSet");
        clear(TrelloReportBugCardsListener.class, "projectSet");
        clear(TrelloReportBugCardsListener.class, "cardsSet");
    }

    private static void clear(Class<?> listener, String name) throws Exception {
        // The sets are private static fields, so they are reached by reflection and read with a
        // null instance.
        Field set = listener.getDeclaredField(name);
        set.setAccessible(true);
        ((Collection<?>) set.get(null)).clear();
    }

    /** The open cards of AUTO_TESTS with that name, read back from the stand-in. */
    private List<Card> autoTestsCards(String name) throws Exception {
        List<Card> cards = new ArrayList<>();
        // The list call gives the cards of AUTO_TESTS. Each match is fetched again by id so the
        // result carries its checklists.
        for (Card card : trello.getCardsList(Constant.BoardList.AUTO_TESTS).cards) {
            if (card.name.equals(name)) {
                cards.add(trello.getCard(card.id));
            }
        }
        return cards;
    }

    private static List<String> names(CheckList checkList) {
        // Sorted, so the comparison does not depend on the order in which items were added.
        return checkList.checkItemList.stream().map(item -> item.name).sorted().collect(Collectors.toList());
    }

    private static CheckList checkList(Card card, String name) {
        // A missing checklist fails with its name and the card, rather than with an empty
        // Optional.
        return card.checkLists.stream().filter(c -> c.name.equals(name)).findFirst()
                .orElseThrow(() -> new AssertionError("no checklist " + name + " on " + card));
    }

    @Test
    public void projectCardGetsOneItemPerAssertion() throws Exception {
        String context = "J10 project card" + RUN;
        // Both runs use the same context, so a second card for it would show up as a second match
        // below.
        ListenerRun.run("J10", context, SPORT_ARENA, new TrelloReportListener());
        // Another run with another instance of the same project goes on with the same card.
        ListenerRun.run("J10", context, SPORT_ARENA, new TrelloReportListener());

        // Project.createTrelloCard made the card; the repeated failures and the error that is no
        // assertion added nothing.
        List<Card> cards = autoTestsCards("Sport Arena").stream()
                .filter(c -> c.checkLists.stream().anyMatch(l -> l.name.equals(context))).collect(Collectors.toList());
        // Filtering by the context checklist leaves out Sport Arena cards from other runs.
        assertEquals(cards.size(), 1);
        Card card = cards.get(0);
        created.add(card);
        assertEquals(card.desc, "BUGS");
        assertEquals(card.idLabels, Arrays.asList(Constant.Label.FIX_BOARD_PRODUCT.getId()));
        // There is one item per distinct failing method and message, where the message is the text
        // before expected; widgetShown has no message and shows null. visitors failed twice in
        // each of the two runs, yet it has a single item.
        assertEquals(names(checkList(card, context)), Arrays.asList("chartHoles: " + HOLES, "visitors: " + VISITORS, "widgetShown: null"));
    }

    @Test
    public void bugCardPerTestAndPeriod() throws Exception {
        // With trelloCard set to false, the listener makes no card at all.
        System.setProperty("trelloCard", "false");
        String skipped = "J10 no cards" + RUN;
        ListenerRun.run("J10", skipped, SPORT_ARENA, new TrelloReportBugCardsListener());
        assertTrue(autoTestsCards(skipped + " today").isEmpty());

        System.setProperty("trelloCard", "true");
        // With reportByProject set to false, the card is named after the test context and period
        // rather than after the project.
        System.setProperty("reportByProject", "false");
        String context = "J10 bug card" + RUN;
        ListenerRun.run("J10", context, SPORT_ARENA, new TrelloReportBugCardsListener());

        List<Card> cards = autoTestsCards(context + " today");
        assertEquals(cards.size(), 1);
        Card card = cards.get(0);
        created.add(card);
        // Each checklist holds one markdown link from the project title to its dashboard page.
        String item = "[Sport Arena](http://nt.dashboard.example/" + SPORT_ARENA + ")";
        assertEquals(names(checkList(card, "chartHoles: " + HOLES)), Arrays.asList(item));
        assertEquals(names(checkList(card, "visitors: " + VISITORS)), Arrays.asList(item));
        assertEquals(names(checkList(card, "widgetShown: null")), Arrays.asList(item));
        // There are three checklists, one per failing assertion; pageOpens has none.
        assertEquals(card.checkLists.size(), 3);
        // Passes only if the card read again equals the one read before, by equals and hashCode.
        assertTrue(new HashSet<>(List.of(card)).contains(trello.getCard(card.id)));
        // The summary lists each checklist with its item count. Each count is 1, since one project
        // failed, and visitors counts once although it failed twice.
        assertEquals(card.desc, "BUGS\n\n**BUGS SUMMARY:** \n\n"
                + "chartHoles: " + HOLES + " : ** 1 **\n" + "visitors: " + VISITORS + " : ** 1 **\n" + "widgetShown: null : ** 1 **\n");
    }

    @Test
    public void bugCardPerProjectWithMembersAndSummary() throws Exception {
        // A fresh temporary directory serves as the job folder, and targetFolder is set to its
        // target subfolder.
        Path job = Files.createTempDirectory("job");
        System.setProperty("trelloCard", "true");
        System.setProperty("reportByProject", "true");
        System.setProperty("mvn.recipients", "person09@company.example, person10@company.example");
        System.setProperty("targetFolder", job + "/target");
        System.setProperty("jenkins.allureReportUrl", "https://ci.example/job/42/allure");
        String context = "J10 per project" + RUN;
        ListenerRun.run("J10", context, TECH_REVIEW, new TrelloReportBugCardsListener());

        // The open card titled as the project is used, not a new one.
        assertEquals(autoTestsCards("Tech Review").size(), 1);
        Card card = trello.getCard(TECH_REVIEW_CARD);
        assertEquals(card.idMembers, Arrays.asList("56aa0dfa7de27e3ed296734d", "57b442799835b7adf77a3dea"));
        assertEquals(names(checkList(card, context + " today")), Arrays.asList("chartHoles: " + HOLES, "visitors: " + VISITORS, "widgetShown: null"));
        // With a report URL set, the description opens with a link to it instead of BUGS.
        assertTrue(card.desc.startsWith("[TEST REPORT](https://ci.example/job/42/allure)\n\n**BUGS SUMMARY:** \n\n"), card.desc);
        // Here the summary counts per checklist: the context followed by today, with three items
        // for the three failing methods.
        assertTrue(card.desc.contains(context + " today : ** 3 **\n"), card.desc);

        Properties saved = new Properties();
        // The listener writes testFileParam.txt as a properties file in the job directory, one
        // folder above targetFolder.
        try (InputStream in = new FileInputStream(job.resolve("testFileParam.txt").toFile())) {
            saved.load(in);
        }
        // The file records the card's short URL and the project title.
        assertEquals(saved.getProperty("jenkins.test.trelloUrl"), card.shortUrl);
        assertEquals(saved.getProperty("jenkins.test.projectTitle"), "Tech Review");
    }

    @Test
    public void ioHumanJokesClosesItsCard() throws Exception {
        // process is run directly. The test then checks that the card with that id is closed and
        // that only one card stays open on the board.
        new IoHumanJokes().process();
        assertTrue(trello.getCard("5970ba88975d21df31d792ad").closed);
        List<String> open = trello.getBoardCards("0IkRvmeR").stream().map(c -> c.name).collect(Collectors.toList());
        assertEquals(open, Arrays.asList("Joke archive"));
    }
}
