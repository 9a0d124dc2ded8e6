package core;

import api.ontheio.OntheioApi;

import core.BrowserVisits.FarmVisits;
import core.BrowserVisits.MoreVisits;
import core.BrowserVisits.MoreVisitsV2;
import core.BrowserVisits.Visit;
import core.BrowserVisits.Visits;
import core.BrowserVisits.VisitsV2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import static core.BrowserVisits.visits;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

/**
 * J5: suites whose classes extend BrowserFactory or BrowserFactoryV2 get their browser at the
 * level the "before" parameter names and lose it at the same level. Each suite has two test tags:
 * the first with Visits (two methods) and MoreVisits, the second with MoreVisits (BrowserVisits).
 */
public class BrowserFactoryTest {

    private boolean isStage;
    private String browser;

    @BeforeClass
    public void loadProject() throws IOException {
        isStage = CurrentSession.isStage;
        browser = CurrentSession.browser;
        BrowserVisits.project = new OntheioApi().getSingleProject(BrowserVisits.PROJECT);
    }

    @AfterClass(alwaysRun = true)
    public void restore() {
        BrowserVisits.stopProxy = false;
        CurrentSession.isStage = isStage;
        CurrentSession.browser = browser;
    }

    /**
     * Runs the suite with these parameters (stopping the proxy before the last dashboard when
     * the proxy parameter is "bmp") and checks that its browsers started and quit at the level
     * asked: as many browsers as that level has scopes, each quit before another is used and all
     * quit at the end, every page loaded.
     */
    static List<Visit> runLevel(String before, String browser, String proxy, int browsers, Class<?> visitsClass, Class<?> moreVisitsClass) {
        visits.clear();
        BrowserVisits.stopProxy = proxy.equals("bmp");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("before", before);
        parameters.put("browser", browser);
        parameters.put("proxy", proxy);
        NestedRun run = NestedRun.run(visitsClass.getSimpleName() + " " + before + " " + browser, parameters, List.of(),
                new Class<?>[] {visitsClass, moreVisitsClass}, new Class<?>[] {moreVisitsClass});
        String label = before + "/" + browser + ": ";
        assertEquals(run.results.getPassedTests().size(), 4, label + run.results.getFailedTests() + run.results.getConfigurationFailures());
        assertEquals(visits.stream().map(v -> v.driver).distinct().count(), browsers, label + "browsers");
        assertTrue(visits.stream().allMatch(v -> v.othersQuit), label + "an earlier browser was still open");
        assertTrue(visits.stream().allMatch(v -> v.driver.getSessionId() == null), label + "a browser was not quit");
        assertTrue(visits.stream().allMatch(v -> v.title.equals("Daily Kyiv News - Home")), label + "titles");
        return new ArrayList<>(visits);
    }

    @Test
    public void browserFactoryCases() {
        // CH with the bmp proxy, one for the whole suite: pages come through BrowserMob, so none
        // loads once it stops.
        List<Visit> proxied = runLevel("Suite", "CH", "bmp", 1, Visits.class, MoreVisits.class);
        assertTrue(proxied.get(0).proxy.contains("manual, http=localhost:"), proxied.get(0).proxy);
        assertEquals(proxied.get(2).dashboard, "Daily Kyiv News - TV dashboard");
        assertTrue(proxied.get(3).dashboard.contains("ERR_PROXY_CONNECTION_FAILED"), proxied.get(3).dashboard);
        // MOBILE:<device>: Chrome emulating that device, one per test tag.
        for (Visit visit : runLevel("test", "MOBILE:Pixel 7", "false", 2, Visits.class, MoreVisits.class)) {
            assertEquals(visit.innerWidth, 412L);
            assertTrue(visit.userAgent.contains("Android") && visit.userAgent.contains("Mobile"), visit.userAgent);
        }
        // Any other name: Chrome with defaults, not maximized, the proxy ignored; one per class.
        for (Visit visit : runLevel("CLASS", "OPERA", "bmp", 3, Visits.class, MoreVisits.class)) {
            assertTrue(visit.outerWidth < visit.screenWidth, "not maximized");
            assertEquals(visit.dashboard, "Daily Kyiv News - TV dashboard");
        }
        // CH: a maximized Chrome, one per method.
        for (Visit visit : runLevel("method", "CH", "false", 4, Visits.class, MoreVisits.class)) {
            assertTrue(visit.driver instanceof ChromeDriver);
            assertEquals(visit.outerWidth, visit.screenWidth, "maximized");
            assertFalse(visit.proxy.contains("manual"), visit.proxy);
        }
    }

    @Test
    public void firefoxThroughTheGeckodriverStandIn() {
        for (Visit visit : runLevel("class", "FF", "false", 3, Visits.class, MoreVisits.class)) {
            assertTrue(visit.driver instanceof FirefoxDriver);
        }
    }

    @Test
    public void browserFactoryV2Levels() {
        // browsers/mobile.properties: a Pixel 7 through the BrowserMob proxy.
        for (Visit visit : runLevel("suite", "mobile", "false", 1, VisitsV2.class, MoreVisitsV2.class)) {
            assertEquals(visit.innerWidth, 412L);
            assertTrue(visit.proxy.contains("manual, http=localhost:"), visit.proxy);
        }
        // browsers/default.properties: a maximized Chrome.
        String[] levels = {"suite", "test", "class", "method"};
        for (int browsers = 2; browsers <= 4; browsers++) {
            for (Visit visit : runLevel(levels[browsers - 1], "default", "false", browsers, VisitsV2.class, MoreVisitsV2.class)) {
                assertEquals(visit.outerWidth, visit.screenWidth, "maximized");
                assertFalse(visit.proxy.contains("manual"), visit.proxy);
            }
        }
    }

    @Test
    public void browserStack() {
        BrowserVisits.stopProxy = false;
        visits.clear();
        NestedRun run = NestedRun.run("BrowserStack", Map.of("before", "none"), List.of(), new Class<?>[] {FarmVisits.class});
        assertEquals(run.results.getPassedTests().size(), 2, String.valueOf(run.results.getFailedTests()));
        Map<Boolean, List<Visit>> byPhone = visits.stream().collect(Collectors.partitioningBy(v -> v.userAgent.contains("Mobile")));
        assertEquals(byPhone.get(true).size(), 1);
        assertEquals(byPhone.get(true).get(0).innerWidth, 412L);
        for (Visit visit : visits) {
            // A remote session of the farm, which reached the stand-ins' pages.
            assertEquals(visit.driver.getClass(), RemoteWebDriver.class);
            assertEquals(visit.title, "Daily Kyiv News - Home");
            assertEquals(visit.dashboard, "Daily Kyiv News - TV dashboard");
            assertTrue(visit.driver.getSessionId() == null);
        }
        assertFalse(byPhone.get(false).isEmpty());
    }
}
