package core;

import api.ontheio.models.Project;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import pageObject.onthe.HomeReportPage;

import ru.yandex.qatools.allure.Allure;

/**
 * The suites AllureReportTest runs (apart from it, so a run of that test alone does not pick
 * them up as its own) and whose Allure results it reads.
 */
public class ReportedChecks {

    static Project dailyKyiv;
    static Project cityWeather;

    /** A check of a project's cabinet, renamed in the report, with a screenshot. */
    public static class CabinetChecks extends BrowserFactory {
        @BeforeClass
        public void setProject() {
            project = dailyKyiv;
        }

        @Test
        public void publications() {
            Allure.LIFECYCLE.fire(new ChangeNameTestCaseEvent("Publications of " + project.title));
            get(project.getCabinetUrl());
            new HomeReportPage().assertIsPublicationsListPresent();
            makeScreenshot();
        }
    }

    /** A check without a project, failing on a cabinet without data. */
    public static class NoProjectChecks extends BrowserFactory {
        @Test
        public void publications() {
            get(cityWeather.getCabinetUrl());
            new HomeReportPage().assertIsPublicationsListPresent(" on " + cityWeather.title);
        }
    }

    /** A check of the suite's project over a week, with no browser. */
    public static class SuiteProjectChecks extends CurrentSession {
        @BeforeClass
        public void setPeriod() {
            period = "week";
        }

        @Test
        public void period() {
            AllureUtils.fireAllureParameter("checked", period);
        }
    }
}
