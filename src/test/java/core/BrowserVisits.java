package core;

import api.ontheio.models.Project;

import core.constants.BaseUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WrapsDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * The suites BrowserFactoryTest runs (apart from it, so a run of that test alone does not pick
 * them up as its own): classes extending BrowserFactory or BrowserFactoryV2 whose every method
 * opens the project's cabinet page, then its TV dashboard (the last of a suite's four visits with
 * the proxy stopped, when stopProxy is set), and notes what it saw of its browser.
 */
public class BrowserVisits {

    static final String PROJECT = "qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg";
    static Project project;
    static final List<Visit> visits = Collections.synchronizedList(new ArrayList<>());
    static boolean stopProxy;

    /** What one test method saw of its browser. */
    static class Visit {
        RemoteWebDriver driver;
        boolean othersQuit;
        String title;
        long outerWidth;
        long screenWidth;
        long innerWidth;
        String userAgent;
        String proxy;
        String dashboard;
    }

    static void visit() {
        WebDriver driver = CurrentSession.driver();
        Visit visit = new Visit();
        visit.driver = (RemoteWebDriver) ((WrapsDriver) driver).getWrappedDriver();
        visit.othersQuit = visits.stream().filter(v -> v.driver != visit.driver).allMatch(v -> v.driver.getSessionId() == null);
        driver.get(project.getCabinetUrl());
        visit.title = driver.getTitle();
        List<?> window = (List<?>) ((JavascriptExecutor) driver).executeScript(
                "return [window.outerWidth, screen.availWidth, window.innerWidth, navigator.userAgent]");
        visit.outerWidth = (Long) window.get(0);
        visit.screenWidth = (Long) window.get(1);
        visit.innerWidth = (Long) window.get(2);
        visit.userAgent = (String) window.get(3);
        visit.proxy = String.valueOf(visit.driver.getCapabilities().getCapability("proxy"));
        if (stopProxy && visits.size() == 3) {
            BMProxyManager.stopServer();
        }
        try {
            driver.get(BaseUrls.TV_DASH_URL + PROJECT + "?period=today");
            visit.dashboard = driver.getTitle();
        } catch (WebDriverException e) {
            visit.dashboard = e.getMessage().split("\n")[0];
        }
        visits.add(visit);
    }

    public static class Visits extends BrowserFactory {
        @Test
        public void cabinet() {
            visit();
        }

        @Test
        public void dashboard() {
            visit();
        }
    }

    public static class MoreVisits extends BrowserFactory {
        @Test
        public void cabinet() {
            visit();
        }
    }

    public static class VisitsV2 extends BrowserFactoryV2 {
        @Test
        public void cabinet() {
            visit();
        }

        @Test
        public void dashboard() {
            visit();
        }
    }

    public static class MoreVisitsV2 extends BrowserFactoryV2 {
        @Test
        public void cabinet() {
            visit();
        }
    }

    /** Calls BrowserStack itself, as the suite names no level. */
    public static class FarmVisits extends BrowserFactory {
        @Test
        public void desktop() {
            setBrowserStackDriver("Windows", "11", "Chrome", "latest");
            visit();
        }

        @Test
        public void phone() {
            setBrowserStackDriverMobile("realMobile", "", "Pixel 7");
            visit();
        }

        @AfterMethod
        public void quit() {
            tearDown();
        }
    }
}
