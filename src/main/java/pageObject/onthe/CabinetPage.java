/*
 * Page object for the cabinet page: it checks that loading finished with a chart and data, reads
 * report entries from the DOM into cached ReportElem lists, and exposes period-selector locators.
 * Each list getter runs its find method only while its cache is empty, so a page with no matching
 * reports is re-queried on every call. Lookups by data title scan the visible-report cache and
 * return the first match.
 */
package pageObject.onthe;

import core.Elem;
import core.MethodsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.testng.Assert;

public class CabinetPage extends MethodsFactory {

    /**
     * Matches the loader only when it lacks the on class, so its presence is read as loading
     * having finished.
     */
    Elem loader = new Elem(By.cssSelector(".loader_container:not(.on)"), "Loader");
    Elem chart = new Elem(By.cssSelector(".chart"), "Chart");
    Elem noDataIcon = new Elem(By.cssSelector(".icon[src='https://sun.analytics.example/data.svg']"), "No Data icon");
    public Elem reports = new Elem(By.cssSelector("#reports .reports_list [id]:not([class*='none'])"), "ReportsList");
    public Elem hideReports = new Elem(By.cssSelector(".hidden_reports ._io_track_class_report_title"), "HiddenReportsList");
    public Elem reportsMedia = new Elem(By.cssSelector(".list_reports:nth-of-type(3) .list_reports_item"), "ReportsList");
    public Elem hiddenReportsBtn = new Elem(By.cssSelector("[data-type='hidden_reports_btn']"), "Hidden Reports Button");
    public Elem menu = new Elem(By.cssSelector(".burger_menu"), "Burger menu");
    public Elem dashboardBtn = new Elem(By.cssSelector(".right_icons .fullscreen_button"), "Dashboard button");
    public Elem publicationsBlock = new Elem(By.cssSelector(".publications.page .large_title"), "Publications Block");

    public void assertIsOpened() {
        assertIsOpened("");
    }

    /**
     * Checks run in this order and the first failing TestNG assertion stops the rest; errorMsgPart
     * is appended with no separator, so callers add their own leading space.
     */
    public void assertIsOpened(String errorMsgPart) {
        Assert.assertTrue(isLoadingComplete(), "LOADING MORE THEN 60 SECONDS" + errorMsgPart);
        Assert.assertFalse(isNoDataIconPresent(), "NO DATA ON PAGE" + errorMsgPart);
        Assert.assertTrue(isChartPresent(), "CHART IS NOT PRESENT" + errorMsgPart);
    }

    /**
     * The caches are filled only while empty and are never cleared, so a changed page needs a new
     * CabinetPage. Visible and media reports each have their own list.
     */
    public List<ReportElem> visibleReports = new ArrayList<>();
    public List<ReportElem> visibleMediaReports = new ArrayList<>();
    public List<ReportElem> hiddenReports = new ArrayList<>();

    /**
     * Reads the id, data-title and visible text of each matching element; each ReportElem then
     * gets its own id-based locator.
     */
    private void findVisibleReports() {
        for (WebElement element: reports.finds()) {
            String id = element.getAttribute("id");
            String dataTitle = element.getAttribute("data-title");
            String title = element.getText();
            visibleReports.add(new ReportElem(id, dataTitle, title));
        }
    }
    private void findHiddenReports() {
        for (WebElement element: hideReports.finds()) {
            String id = element.getAttribute("id");
            // WebDriver's getText returns only rendered text, so hidden entries are read through
            // textContent and trimmed instead.
            String title = element.getAttribute("textContent").trim();
            // The three-argument constructor leaves dataTitle null for hidden entries.
            hiddenReports.add(new ReportElem(id, title, true));
        }
    }
    /**
     * Media items store data-group as dataTitle and data-type as title; the extra empty argument
     * selects the data-id locator.
     */
    private void findVisibleMediaReports() {
        for (WebElement element: reportsMedia.finds()) {
            String id = element.getAttribute("data-id");
            String dataTitle = element.getAttribute("data-group");
            String title = element.getAttribute("data-type");
            visibleMediaReports.add(new ReportElem(id, dataTitle, title, ""));
        }
    }

    public String getReportIdByDataTitle(String dataTitle) {
        if (visibleReports.isEmpty()) {
            findVisibleReports();
        }
        for (ReportElem reportElem: visibleReports) {
            if (reportElem.dataTitle.equals(dataTitle)) {
                return reportElem.id;
            }
        }
        // No match yields the string "none", unlike getReportElemByDataTitle, which yields null.
        return "none";
    }
    public Elem getReportElemByDataTitle(String dataTitle) {
        if (visibleReports.isEmpty()) {
            findVisibleReports();
        }
        for (ReportElem reportElem: visibleReports) {
            if (reportElem.dataTitle.equals(dataTitle)) {
                return reportElem.elem;
            }
        }
        return null;
    }
    /**
     * Returns the cached list itself, so changes made by the caller alter what later lookups see.
     */
    public List<ReportElem> getVisibleReportsList() {
        if (visibleReports.isEmpty()) {
            findVisibleReports();
        }
        return visibleReports;
    }

    public List<ReportElem> getVisibleMediaReportsList() {
        if (visibleMediaReports.isEmpty()) {
            findVisibleMediaReports();
        }
        return visibleMediaReports;
    }

    public List<ReportElem> getHiddenReportsList() {
        if (hiddenReports.isEmpty()) {
            findHiddenReports();
        }
        return hiddenReports;
    }

    public PeriodBlock periods = new PeriodBlock();
    /**
     * Inner class, so each CabinetPage has its own period locators.
     */
    public class PeriodBlock {
        public List<Elem> getPeriodsList() {
            // Builds a new list on each call in the order realtime, now, hour, today, week, month,
            // so callers may change it freely.
            return new ArrayList<>(Arrays.asList(realtime, now, hour, today, week, month));
        }

        public Elem realtime = new Elem(By.cssSelector("[data-value='realtime']"), "Period realtime");
        public Elem now = new Elem(By.cssSelector("[data-value='now']"), "Period now");
        public Elem hour = new Elem(By.cssSelector("[data-value='hour']"), "Period hour");
        public Elem today = new Elem(By.cssSelector("[data-value='today']"), "Period today");
        public Elem week = new Elem(By.cssSelector("[data-value='week']"), "Period week");
        public Elem month = new Elem(By.cssSelector("[data-value='month']"), "Period month");
    }

    public boolean isLoadingComplete() {
        sleep(500L);
        // The argument 60 matches the 60-second figure in the failure message of assertIsOpened.
        return loader.isPresent(60);
    }
    public boolean isChartPresent() {
        return chart.isPresent(3);
    }
    public boolean isNoDataIconPresent() {
        // On the social dashboard the no-data check always reports false, whatever the icon.
        if (new Elem(By.cssSelector(".home_dashboard.social")).isPresent()) {
            return false;
        } else {
            return noDataIcon.isPresent();
        }
    }

    /**
     * Collects the data-value of each displayed period item in page order; hidden items are
     * skipped.
     */
    public List<String> getEnabledPeriods() {
        List<String> enabledPeriods = new ArrayList<>();
        for (WebElement element: new Elem(By.cssSelector(".period_change .item")).finds()) {
            if (element.isDisplayed()) {
                enabledPeriods.add(element.getAttribute("data-value"));
            }
        }
        return enabledPeriods;
    }
}
