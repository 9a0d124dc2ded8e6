package core;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import api.ontheio.models.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** The project data providers against the analytics stand-in's 9 projects (stubs/data/analytics). */
public class ProjectsFactoryTest {

    private static final String DAILY_KYIV = "qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg";
    private static final String TECH_REVIEW = "Xk29fLmQpR7sVtYb3nHcW8dJ0aZuE6gN";

    private List<String> hashes;
    private List<Project> projects;
    private List<String> periods;

    @BeforeMethod
    public void keep() {
        hashes = ProjectsFactory.hashes;
        projects = ProjectsFactory.projects;
        periods = ProjectsFactory.testPeriods;
    }

    @AfterMethod(alwaysRun = true)
    public void restore() {
        ProjectsFactory.hashes = hashes;
        ProjectsFactory.projects = projects;
        ProjectsFactory.testPeriods = periods;
    }

    /** The titles a provider gives for these hashes, starting from an empty project cache. */
    private static List<String> titles(Callable<Object[][]> provider, String... hashes) throws Exception {
        ProjectsFactory.hashes = new ArrayList<>(Arrays.asList(hashes));
        ProjectsFactory.projects = new ArrayList<>();
        return Arrays.stream(provider.call()).map(row -> String.valueOf(row[0])).collect(Collectors.toList());
    }

    @Test
    public void projectsByHashesAndKeywords() throws Exception {
        // no hashes: the paid media projects
        assertEquals(titles(ProjectsFactory::projects), List.of("Daily Kyiv News", "Sport Arena"));
        // under six hashes are fetched one by one, six or more from the whole list; unknown ones drop out
        assertEquals(titles(ProjectsFactory::projects, TECH_REVIEW, DAILY_KYIV, "unknown"), List.of("Tech Review", "Daily Kyiv News"));
        assertEquals(titles(ProjectsFactory::projects, "3O9eoyOyIcg9GCr_sLwtwjTFHQdrS51W", TECH_REVIEW, DAILY_KYIV,
                "Hq7Wn2Ke5Rt8Yu1Io4Pa6Sd9Fg3Jk0Lz", "Bk4Nc7Vx0Zm3Qw6Er9Ty2Ui5Op8As1Df", "unknown"),
                List.of("Daily Kyiv News", "Tech Review", "Morning Digest", "Shoe Market", "Book Corner"));
        // vip and super vip among paid, prepaid and trial media, less the one fixed id (Sport Arena)
        assertEquals(titles(ProjectsFactory::projects, "vip"), List.of("Daily Kyiv News", "Tech Review"));
        // the project with the most rows of each dict
        assertEquals(titles(ProjectsFactory::projects, "dict"), List.of("Daily Kyiv News", "Tech Review", "Shoe Market", "Electro Hub"));
        assertEquals(titles(ProjectsFactory::projects, "status", "trial", "new"), List.of("Tech Review", "Morning Digest"));
        // the hashes of the sheet's first column: empty cells skipped, spaces trimmed, the header row unknown
        assertEquals(titles(ProjectsFactory::projects, "google", "qa-projects"), List.of("Daily Kyiv News", "Tech Review", "Shoe Market"));
        assertEquals(ProjectsFactory.hashes.get(2), TECH_REVIEW);
        assertEquals(titles(ProjectsFactory::projectsDebug), List.of("Daily Kyiv News"));
        assertEquals(titles(ProjectsFactory::allProjects).size(), 9);
    }

    @Test
    public void ecommerceSets() throws Exception {
        assertEquals(titles(ProjectsFactory::ecommercePaidAndTrialProjects), List.of("Shoe Market", "Garden Store", "Electro Hub"));
        assertEquals(titles(ProjectsFactory::ecommerceOriginCoinsInt), List.of("Shoe Market", "Garden Store"));
        assertEquals(titles(ProjectsFactory::exist), List.of("Electro Hub"));
        assertEquals(titles(ProjectsFactory::ecommerceProjectsWithSuccessUrl), List.of("Shoe Market"));
        // given hashes, the e-commerce providers filter them instead
        assertEquals(titles(ProjectsFactory::ecommercePaidProjects, "gE9wRCuks4ZvxCQinYDCz9PnJRqRFgjW"), List.of("Electro Hub"));
    }

    @Test
    public void projectsTimesPeriods() throws Exception {
        ProjectsFactory.testPeriods = List.of("today", "week");
        ProjectsFactory.hashes = new ArrayList<>();
        ProjectsFactory.projects = new ArrayList<>();
        Object[][] rows = ProjectsFactory.projectsAndPeriods();
        assertEquals(Arrays.stream(rows).map(r -> r[0] + "/" + r[1]).collect(Collectors.toList()),
                List.of("Daily Kyiv News/today", "Daily Kyiv News/week", "Sport Arena/today", "Sport Arena/week"));
        ProjectsFactory.projects = new ArrayList<>();
        assertEquals(ProjectsFactory.ecommerceProjectsAndPeriods().length, 4);
    }

    @Test
    public void initProjectTakesTheOneLoadedProject() throws Exception {
        titles(ProjectsFactory::projects, TECH_REVIEW);
        CurrentSession session = new CurrentSession();
        session.initProject(TECH_REVIEW);
        assertEquals(session.project.title, "Tech Review");
        assertEquals(session.project.dict_name, "dict305.onthe.io");

        CurrentSession none = new CurrentSession();
        none.initProject("none");
        assertNull(none.project);
        titles(ProjectsFactory::projects, "vip");
        none.initProject("vip");
        assertNull(none.project);
    }
}
