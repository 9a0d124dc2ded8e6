/*
 * Builds each HTML report (track info, collected product pages, Frankie) from a few in-memory
 * rows. It reads back the file that createReport returns, deletes that file, and looks for the
 * rows' values in the text. The checks are substring matches only, so they prove that values are
 * present but not their layout or order.
 */
package htmlReports;

import static org.testng.Assert.assertTrue;

import api.frankie.models.FrankieData;

import dataHelpers.ProductPageInfo;
import dataHelpers.TrackInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.testng.annotations.Test;

public class HtmlReportsTest {

    /** Reads the report, then removes it from the working folder. */
    private static String html(File file) throws Exception {
        // The string is fully built before the finally runs, so deleting the file does not affect
        // the returned text. The file is deleted even when the read fails.
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } finally {
            file.delete();
        }
    }

    /**
     * Builds a row with exactly one GA id; add is called on gaTrackIdSet directly, so TrackInfo
     * must create that set itself.
     */
    private static TrackInfo trackInfo(String url, String ga, boolean io) {
        TrackInfo info = new TrackInfo();
        info.url = url;
        info.gaTrackIdSet.add(ga);
        info.ioTrackPresent = io;
        return info;
    }

    @Test
    public void trackInfoReportMarksMainSiteGaAndIoCode() throws Exception {
        // gaMainSite is static and shared, so the finally clears it to keep UA-11 out of other
        // tests. Only the first row's id matches it, which gives the blue marking.
        TrackInfoHtmlReport.gaMainSite.add("UA-11");
        try {
            String html = html(TrackInfoHtmlReport.createReport(Arrays.asList(
                    trackInfo("https://shop.dailykyiv.example", "UA-11", true),
                    trackInfo("https://blog.dailykyiv.example", "UA-99", false))));
            assertTrue(html.contains("https://shop.dailykyiv.example") && html.contains("https://blog.dailykyiv.example"), html);
            // The two rows differ in ioTrackPresent (true and false), so both words are expected.
            assertTrue(html.contains("Yes") && html.contains("No"), html);
            // blue for the main site's GA id, green and red for the IO code
            assertTrue(html.contains("#D2D2FF") && html.contains("#D2FFD2") && html.contains("#FFD2D2"), html);
        } finally {
            TrackInfoHtmlReport.gaMainSite.clear();
        }
    }

    @Test
    public void collectedProductPagesShowBreadcrumbsAsCategories() throws Exception {
        ProductPageInfo page = new ProductPageInfo();
        page.post_uid = "sku-42";
        page.product_name = "Trail Runner";
        page.category = "Shoes";
        page.sub_category = "Running";
        page.url = "https://shoemarket.example/trail-runner";
        page.breadcrumbs = "Home / Shoes / Running";
        // The title and the summary line are passed in as arguments, so the test expects to find
        // them verbatim in the report.
        String html = html(CollectedProductPagesHtmlReport.createReport(Collections.singletonList(page), "Shoe Market", "2 pages visited"));
        for (String text : new String[] {"sku-42", "Trail Runner", "Home / Shoes / Running", "Shoe Market", "2 pages visited"}) {
            assertTrue(html.contains(text), text);
        }
    }

    @Test
    public void frankieReportHoldsEveryRow() throws Exception {
        FrankieData first = new FrankieData();
        first.time = "2020-01-01 10:00:00";
        first.metric = "basket_send";
        first.userId = "u-1";
        FrankieData second = new FrankieData();
        // The rows are given out of time order; this test checks only that each row's values
        // appear, not how they are sorted.
        second.time = "2020-01-01 09:00:00";
        second.metric = "product_view";
        second.product_name = "Trail Runner";
        String html = html(FrankieHtmlReport.createReport(Arrays.asList(first, second)));
        for (String text : new String[] {"basket_send", "u-1", "product_view", "Trail Runner"}) {
            assertTrue(html.contains(text), text);
        }
    }
}
