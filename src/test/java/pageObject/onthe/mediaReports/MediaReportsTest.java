/*
 * Checks which page object ReportSwitch returns for each media report, and checks the TV
 * dashboard, in one Chrome shared by the class. reports() reads the media cabinet's visible list
 * into a map from report type to url, and open() loads one url and builds its page object. For the
 * first project every block check passes and the rows read back match the expected values. For the
 * second, each report fails its block check with its own message, and the video report skips.
 */
package pageObject.onthe.mediaReports;

import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import core.BrowserFactory;
import core.MethodsFactory;
import core.constants.BaseUrls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.testng.SkipException;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import pageObject.onthe.CabinetPage;
import pageObject.onthe.ReportElem;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

/**
 * J6: the media reports that ReportSwitch gives for the cabinet's report list, and TvDashboard,
 * in one Chrome: Daily Kyiv News has every block, Sport Arena lacks some.
 */
public class MediaReportsTest extends MethodsFactory {

    /**
     * The browser is started and quit through this instance once per class, so all tests share one
     * session.
     */
    private final BrowserFactory browserFactory = new BrowserFactory();
    private Project dailyKyiv;
    private Project sportArena;

    @BeforeClass
    public void startBrowser() throws IOException {
        dailyKyiv = new OntheioApi().getSingleProject("qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg");
        sportArena = new OntheioApi().getSingleProject("NJk0xcwUeY42fayIf1Mm4974TsvyzD8m");
        browserFactory.setUpBrowser("CH", "false");
    }

    @AfterClass(alwaysRun = true)
    public void quitBrowser() {
        browserFactory.tearDown();
    }

    /** The address of each report of the project's media cabinet, by its type. */
    private Map<String, String> reports(Project project) {
        get(BaseUrls.mediaCabinetUrl() + project._id);
        // A LinkedHashMap keeps the cabinet's order, which the ordered list of page object names
        // in reportsWithEveryBlock depends on.
        Map<String, String> reports = new LinkedHashMap<>();
        for (ReportElem report : new CabinetPage().getVisibleMediaReportsList()) {
            // Keyed by title, which in the media list is the report type, e.g. "media/smm". Each
            // url is fixed to period_name=today. A repeated title keeps its first position but
            // takes the last url.
            reports.put(report.title, BaseUrls.mediaCabinetUrl() + project._id + "?id=" + report.id + "&period_name=today");
        }
        return reports;
    }

    /** The report opened, as the page object ReportSwitch gives for its type. */
    private AbstractReport open(Map<String, String> reports, String type) {
        get(reports.get(type));
        // switcher gives null for a type it does not know (see "funnels"), so open is only given
        // types read from the cabinet list.
        AbstractReport report = new ReportSwitch().switcher(type);
        report.assertIsLoadingComplete();
        return report;
    }

    @Test
    public void reportsWithEveryBlock() {
        Map<String, String> reports = reports(dailyKyiv);
        List<String> pageObjects = new ArrayList<>();
        List<String> homeRows = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Article> found = new ArrayList<>();
        for (String type : reports.keySet()) {
            AbstractReport report = open(reports, type);
            // isBlocksPresent throws an AssertionError when a block is missing, so reaching the
            // next line means every block of this report was found.
            report.isBlocksPresent();
            pageObjects.add(report.getClass().getSimpleName());
            // Rows are collected only from HomeReport and PublicationsReport; the other reports
            // are checked for their blocks alone.
            if (report instanceof HomeReport) {
                ((HomeReport) report).getArticlesList().forEach(a -> homeRows.add(a.getViews() + " " + a.getTitle() + " " + a.getUrl()));
            }
            if (report instanceof PublicationsReport) {
                articles.addAll(((PublicationsReport) report).getArticlesList());
                found.addAll(((PublicationsReport) report).getArticlesListSearch());
            }
        }
        assertEquals(pageObjects, List.of("HomeReport", "PublicationsReport", "AutorsReport", "VideoReport", "SocialReport", "CtrReport",
                "HoldingReport"));
        assertNull(new ReportSwitch().switcher("funnels"));

        assertEquals(homeRows.subList(0, 2), List.of(
                "12400 Kyiv metro opens two new stations https://dailykyiv.example/news/metro-new-stations",
                "9870 Heat wave expected this weekend https://dailykyiv.example/weather/heat-wave"));
        assertEquals(homeRows.size(), 5);
        // Article's toString prints every field, so this one comparison covers the whole third
        // row, including socialActions=0.
        assertEquals(articles.get(2).toString(), "Article{views=7315, title='City council approves the new budget', timeread=340,"
                + " readability=33, recirculation=21, socialActions=0, pageviewsNewRatio='17%'}");
        assertEquals(articles.get(0).getSocialActions(), 1200);
        // found.get(4) is the last of the five search results, as the size check below confirms.
        assertEquals(found.get(4).getUrl(), "https://dailykyiv.example/culture/philharmonic");
        assertEquals(found.get(4).getViews(), 1985);
        assertEquals(found.size(), 5);
    }

    @Test
    public void reportsLackingBlocks() {
        Map<String, String> reports = reports(sportArena);
        Map<String, String> missing = new LinkedHashMap<>();
        // Each key is a report type, and the value is how its failure message must start; only the
        // start is compared, so whatever follows it can differ.
        missing.put("home", "SOURCES BLOCK IS NOT PRESENT");
        missing.put("articles", "BEST/WORST SWITCH IS NOT PRESENT");
        // No KPI goal: the plain authors list, with one author and so no switch.
        missing.put("authors", "BEST/WORST SWITCH IS NOT PRESENT");
        missing.put("media/smm", "SOCIAL SOURCES BLOCK IS NOT PRESENT");
        missing.put("blocks", "CTR BLOCKS IS NOT PRESENT");
        missing.put("media/hm", "REACH IS NOT PRESENT");
        for (Map.Entry<String, String> report : missing.entrySet()) {
            AbstractReport page = open(reports, report.getKey());
            // expectThrows fails the test when nothing is thrown, and otherwise returns the error
            // so its message can be checked.
            String message = expectThrows(AssertionError.class, page::isBlocksPresent).getMessage();
            assertTrue(message.startsWith(report.getValue()), report.getKey() + ": " + message);
        }
        // The video report skips instead of failing: its SkipException message is compared whole,
        // not only by its start.
        assertEquals(expectThrows(SkipException.class, open(reports, "videos")::isBlocksPresent).getMessage(), "NO VIDEO TRACKING");
    }

    @Test
    public void tvDashboard() {
        get(BaseUrls.TV_DASH_URL + dailyKyiv._id + "?period=today");
        TvDashboard dashboard = new TvDashboard();
        dashboard.isBlocksPresent();
        // Real time shows the dashboard without its chart.
        dashboard.realtimeTimeframe.click();
        // The click moves the url to period=realtime.
        assertTrue(driver().getCurrentUrl().endsWith("?period=realtime"));
        dashboard.isRtBlocksPresent(" realtime");
        // The realtime blocks pass, but the full block check now fails because the TV chart is not
        // shown.
        assertTrue(expectThrows(AssertionError.class, dashboard::isBlocksPresent).getMessage().startsWith("TV CHART IS NOT PRESENT"));
    }
}
