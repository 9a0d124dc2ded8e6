/*
 * Drives the analytics cabinet pages in one Chrome that every test of the class shares. Setup
 * fetches two projects through OntheioApi and starts the browser; each test then opens a url and
 * checks LoginPage, CabinetPage or HomeReportPage against the expected data, and teardown quits
 * the browser. One project has every report block and the other has no data, so the no-data test
 * checks the assertion messages that the page objects raise.
 */
package pageObject.onthe;

import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import core.BrowserFactory;
import core.MethodsFactory;
import core.constants.BaseUrls;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.Cookie;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

/**
 * J6: LoginPage, CabinetPage and HomeReportPage on the cabinet stand-in, in one Chrome: Daily
 * Kyiv News has every block, City Weather no data at all.
 */
public class CabinetPagesTest extends MethodsFactory {

    /**
     * The browser is started and quit through this instance once per class, so all tests share one
     * session and its cookies.
     */
    private final BrowserFactory browserFactory = new BrowserFactory();
    private Project dailyKyiv;
    private Project cityWeather;

    @BeforeClass
    public void startBrowser() throws IOException {
        dailyKyiv = new OntheioApi().getSingleProject("qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg");
        cityWeather = new OntheioApi().getSingleProject("Lm8PqR2sT4vW6xY0zA1bC3dE5fG7hJ9k");
        browserFactory.setUpBrowser("CH", "false");
    }

    /**
     * alwaysRun quits the browser even when the setup or a test has failed, so no Chrome is left
     * running.
     */
    @AfterClass(alwaysRun = true)
    public void quitBrowser() {
        browserFactory.tearDown();
    }

    /**
     * Flattens each report to "id dataTitle title", e.g. "11 articles Articles", so a whole list
     * can be compared in one assertEquals. A missing data title prints as "null", as in "17 null
     * Referrers".
     */
    static List<String> titles(List<ReportElem> reports) {
        return reports.stream().map(r -> r.id + " " + r.dataTitle + " " + r.title).collect(Collectors.toList());
    }

    @Test
    public void login() {
        new LoginPage().login();
        assertEquals(driver().getCurrentUrl(), "https://analytics.example/");
        assertEquals(driver().getTitle(), "Projects - Analytics");
        assertTrue(driver().getPageSource().contains("tester@analytics.example"));
        assertTrue(driver().manage().getCookieNamed("io_session").isHttpOnly());
        Cookie widget = driver().manage().getCookieNamed("_io_widget_introduced");
        assertEquals(widget.getValue(), "true");
        // The leading dot makes the widget cookie cover the whole analytics.example domain, not
        // only the host that set it.
        assertEquals(widget.getDomain(), ".analytics.example");
    }

    @Test
    public void cabinet() {
        get(dailyKyiv.getCabinetUrl());
        CabinetPage cabinet = new CabinetPage();
        cabinet.assertIsOpened();
        assertEquals(titles(cabinet.getVisibleReportsList()), List.of("10 home Home", "11 articles Articles", "12 authors Authors",
                "13 videos Videos", "14 media/smm Social media", "15 blocks Recommendation blocks", "16 media/hm Holding"));
        // The id is returned as a string, here "11" for the articles report.
        assertEquals(cabinet.getReportIdByDataTitle("articles"), "11");
        // Hidden reports are not in the visible list.
        assertEquals(cabinet.getReportIdByDataTitle("referrers"), "none");
        // For the same hidden title the element lookup gives null, while the id lookup above gave
        // the string "none".
        assertNull(cabinet.getReportElemByDataTitle("referrers"));
        assertEquals(titles(cabinet.getHiddenReportsList()), List.of("17 null Referrers", "18 null Categories"));
        ReportElem referrers = cabinet.getHiddenReportsList().get(0);
        // The hidden report is not shown until hiddenReportsBtn is clicked, and is shown after the
        // click.
        assertFalse(referrers.elem.isPresent(0));
        cabinet.hiddenReportsBtn.click();
        assertTrue(referrers.elem.isPresent(1));
        assertEquals(cabinet.getEnabledPeriods(), List.of("realtime", "now", "today", "week", "month"));
        // Five periods are enabled but the list holds six, so one period is on the page but not
        // enabled.
        assertEquals(cabinet.periods.getPeriodsList().size(), 6);
        cabinet.periods.week.click();
        // After the click the url carries id=10 (the home report, first in the visible list) and
        // period_name=week.
        assertTrue(driver().getCurrentUrl().endsWith("?id=10&period_name=week"), driver().getCurrentUrl());
        assertTrue(cabinet.publicationsBlock.isPresent(1));
    }

    @Test
    public void mediaReportsList() {
        get(BaseUrls.mediaCabinetUrl() + dailyKyiv._id);
        // In the media list the report key, such as "media/smm", sits in title and a group name
        // sits in dataTitle, e.g. "14 social media/smm". The ordinary list keeps the key in
        // dataTitle instead.
        CabinetPage media = new CabinetPage();
        assertEquals(titles(media.getVisibleMediaReportsList()), List.of("10 content home", "11 content articles",
                "12 content authors", "13 content videos", "14 social media/smm", "15 widgets blocks", "16 holding media/hm"));
        // Title lookups search the ordinary reports, of which the media cabinet has none.
        assertEquals(media.getReportIdByDataTitle("content"), "none");
    }

    @Test
    public void noData() {
        get(cityWeather.getCabinetUrl());
        CabinetPage cabinet = new CabinetPage();
        // expectThrows returns the raised error, so its message can be checked: the fixed text
        // comes first and the suffix passed in follows it.
        assertTrue(expectThrows(AssertionError.class, () -> cabinet.assertIsOpened(" for " + cityWeather.title))
                .getMessage().startsWith("NO DATA ON PAGE for City Weather"));
        // With no data the list comes back empty instead of throwing.
        assertTrue(cabinet.getVisibleReportsList().isEmpty());

        HomeReportPage home = new HomeReportPage();
        assertTrue(expectThrows(AssertionError.class, () -> home.assertIsDataBlocksPresent(" for " + cityWeather.title))
                .getMessage().startsWith("PUBLICATIONS BLOCK IS NOT PRESENT for City Weather"));
        // Called through a method reference with no suffix, so the message starts with the bare
        // text.
        assertTrue(expectThrows(AssertionError.class, home::assertIsPublicationsListPresent)
                .getMessage().startsWith("PUBLICATIONS LIST IS NOT PRESENT"));
    }

    @Test
    public void homeReport() {
        get(dailyKyiv.getCabinetUrl());
        get(dailyKyiv.getReportUrl(new CabinetPage().getReportIdByDataTitle("home")));
        // The cabinet was opened first only to look up the id of the home report; the page object
        // is built once the report url has loaded.
        HomeReportPage home = new HomeReportPage();
        home.assertIsDataBlocksPresent();
        home.assertIsPublicationsListPresent();
        assertTrue(home.isAuthorsBlockPresent() && home.isCategoriesBlockPresent() && home.isReferrerBlockPresent()
                && home.isPopularInSocialBlockPresent());
        assertEquals(home.getSources().stream().map(Object::toString).collect(Collectors.toList()),
                List.of("search", "google.com", "bing.com", "social", "facebook.com", "twitter.com", "direct"));
        assertEquals(home.getSubSources().stream().map(Object::toString).collect(Collectors.toList()),
                List.of("google.com", "bing.com", "facebook.com", "twitter.com"));
        // The item text joins the title and its view count, with a thousands separator: 12,400.
        assertEquals(home.publicationsItems.finds().get(0).getText(), "Kyiv metro opens two new stations 12,400");
        assertEquals(home.authorsItems.finds().size(), 3);
    }
}
