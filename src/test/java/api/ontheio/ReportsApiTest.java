/*
 * Checks ReportsApi against the report data of three analytics projects: one media project and two
 * shops. It also covers two failure cases: a report title the project lacks, and a project with no
 * reports at all. Each test fetches its project through OntheioApi.getSingleProject, wraps it in a
 * new ReportsApi and asserts on the parsed report models: ids, ordered item lists, single values
 * and drill-downs. The expected numbers rest on day 0 of the data being today, so "today" and
 * "week" give different sums. Dates sent to the api are taken in the Kyiv zone for the same
 * reason.
 */
package api.ontheio;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import api.ontheio.models.Project;
import api.ontheio.models.articlesResponse.Article;
import api.ontheio.models.articlesResponse.ArticlesResp;
import api.ontheio.models.authorsResponse.Author;
import api.ontheio.models.categoriesResponse.Category;
import api.ontheio.models.ecommerce.homeResponse.HomeResp;
import api.ontheio.models.ecommerce.productsFunnelResponse.ProductUnit;
import api.ontheio.models.ecommerce.productsFunnelResponse.ProductsFunnelResp;
import api.ontheio.models.ecommerce.roiResponse.RoiResp;
import api.ontheio.models.homeChartResponse.HomeChartsResp;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.Test;

/** api.ontheio.ReportsApi on the reports of stubs/data/analytics (day 0 of the data is today). */
public class ReportsApiTest {

    /**
     * Project id of the media project, shared by mediaReports and missingReports.
     */
    static final String DAILY_KYIV = "qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg";
    /**
     * Expected value of the tram article's related.url.title field, which holds a URL although it
     * is named title.
     */
    static final String TRAM = "https://dailykyiv.example/news/tram-line";

    @Test
    public void mediaReports() throws Exception {
        // ReportsApi is bound to one Project, so each test builds its own and no state passes
        // between tests.
        ReportsApi api = new ReportsApi(new OntheioApi().getSingleProject(DAILY_KYIV));

        ArticlesResp today = api.getArticlesReport("today");
        assertEquals(today.reportId, "2");
        // The list compares position by position, so the articles must come back in this
        // descending order of value, 1840 down to 420.
        assertEquals(today.articlesList.stream().map(a -> a.value).collect(Collectors.toList()), List.of(1840, 1215, 930, 655, 420));
        Article tram = today.getArticleByTitle("City council approves new tram line");
        assertEquals(tram.related.url.title, TRAM);
        // a week adds yesterday's views: the heating article leads
        assertEquals(api.getArticlesReport("week").articlesList.get(0).value, Integer.valueOf(3580));
        // Taking the date in the Kyiv zone keeps it on the data's day 0 even when the machine's
        // zone has already passed midnight or not yet reached it.
        String date = LocalDate.now(ZoneId.of("Europe/Kiev")).toString();
        // The four-argument form adds an author and a from/to date range; with both ends today,
        // only that author's two articles of today remain.
        assertEquals(api.getArticlesReport("today", "Taras Bondar", date, date).articlesList.stream().map(a -> a.title).collect(Collectors.toList()),
                List.of("Kyiv marathon closes central streets on Sunday", "Metro extends night service on weekends"));

        List<Category> categories = api.getCategoriesReport("today").categoriesList;
        // The three category totals add up to 3425 + 1215 + 420 = 5060, the same as the five
        // article values of today (1840 + 1215 + 930 + 655 + 420).
        assertEquals(categories.stream().map(c -> c.title + "=" + c.value).collect(Collectors.toList()), List.of("City=3425", "Sport=1215", "Culture=420"));
        List<Author> authors = api.getAuthorsReport("week").authorsList;
        assertEquals(authors.stream().map(a -> a.title + "=" + a.value).collect(Collectors.toList()),
                List.of("Olena Shevchenko=5420", "Taras Bondar=1870", "Iryna Melnyk=1800"));
        // getReportId takes a raw JSON fragment of the report list and returns the matching
        // report's id as a string: here "4", while the articles report is "2".
        assertEquals(api.getReportId("\"title\":\"Authors"), "4");

        HomeChartsResp home = api.getHomeReport();
        // Home chart values are doubles, unlike the Integer article values, hence 6240.0.
        assertEquals(home.getItemByName("pageviews").value, 6240.0);
        // The drill report is keyed by the numeric article id and carries metrics, funnel and
        // sources as nested objects of one response.
        HomeChartsResp drill = api.getDrillReport(503);
        assertEquals(drill.article.title, "Heating season to start two weeks early");
        assertEquals(drill.details.metrics.pageviewsMobile, Integer.valueOf(500));
        assertEquals(drill.details.funnel.readFinished, Integer.valueOf(430));
        assertEquals(drill.sources.article.search, Integer.valueOf(390));
    }

    @Test
    public void ecommerceReports() throws Exception {
        // The same ReportsApi class serves the shop reports; only the project differs.
        ReportsApi shoes = new ReportsApi(new OntheioApi().getSingleProject("3O9eoyOyIcg9GCr_sLwtwjTFHQdrS51W"));
        ProductsFunnelResp funnel = shoes.getProductsFunnelReport("today");
        assertEquals(funnel.reportId, "2");
        // Funnel rows are compared in the order the report lists them.
        assertEquals(funnel.list.stream().map(p -> p.title).collect(Collectors.toList()),
                List.of("Trail Runner 2", "City Loafer", "Summer Sandal", "Wool Socks 3-pack"));
        ProductUnit runner = funnel.getByTitle("Trail Runner 2");
        assertEquals(runner.columns.add_to_basket.value, 56.0);
        assertEquals(runner.columns.basket_send_coins_sum.value, 1918.4);
        assertEquals(funnel.summary.value, Integer.valueOf(1020));
        assertEquals(shoes.getProductsFunnelReportReferrer("today").list.get(0).title, "google.com");
        ProductsFunnelResp google = shoes.getProductsFunnelReportMedium("today", "google");
        // The medium variant takes a source as its second argument and lists that source's mediums
        // with their values.
        assertEquals(google.list.stream().map(p -> p.title + "=" + p.value).collect(Collectors.toList()), List.of("cpc=395", "organic=210"));
        // The post-uid variant narrows the funnel to one product id.
        assertEquals(shoes.getProductsFunnelReportPostUid("today", "sku-1001").list.get(0).value, Integer.valueOf(460));

        HomeResp home = shoes.ecomGetHomeReport("today");
        assertEquals(home.getCategoryHomeItem().top.get(0).title, "Shoes");
        assertEquals(home.getCategoryHomeItem().top.get(0).value, 94.0);
        // getSourcesItemsList returns blocks of sources, each with its own top list; this reads
        // the first entry of the first block.
        assertEquals(home.getSourcesItemsList().get(0).top.get(0).value, 605.0);

        ReportsApi electro = new ReportsApi(new OntheioApi().getSingleProject("gE9wRCuks4ZvxCQinYDCz9PnJRqRFgjW"));
        RoiResp roi = electro.ecomGetRoiReport("today");
        // Report ids are per project: ROI is "8" here, while the shoe shop's funnel is "2".
        assertEquals(roi.reportId, "8");
        assertEquals(roi.getByTitle("google").columns.cost.value, 185.7);
        assertEquals(roi.getByTitle("hotline").columns.roi.value, 191.67);
        // (period, source) alone picks the (period, reportJson) overload, which passes a source on
        assertEquals(electro.ecomGetRoiReport("today", "hotline").getMarket().columns.cost.value, 48.0);
        // Argument order is source first, then period, the reverse of ecomGetRoiReport(period,
        // source).
        assertEquals(electro.getMediumListBySource("google", "today").getCpc().columns.roi.value, 153.1);
        assertEquals(electro.getCampaignListByMediumAndSource("google", "cpc", "today").roiItemsList.stream()
                .map(r -> r.title).collect(Collectors.toList()), List.of("headphones-search", "chargers-search"));
        // getCostSourceChart returns raw JSON text, so the check is a substring match on the
        // serialized value.
        assertTrue(electro.getCostSourceChart("google", "today").contains("\"value\":185.7"));
    }

    @Test
    public void missingReports() throws Exception {
        Project kyiv = new OntheioApi().getSingleProject(DAILY_KYIV);
        // An absent title fails with an AssertionError, not an exception, so expectThrows has to
        // name AssertionError; the message ends with the title looked for.
        AssertionError noRoi = expectThrows(AssertionError.class, () -> kyiv.getReports().getReportJsonByTitle("ROI"));
        assertEquals(noRoi.getMessage(), "NO REPORT BY TITLE: ROI");

        // City Weather has no reports at all
        Project weather = new OntheioApi().getSingleProject("Lm8PqR2sT4vW6xY0zA1bC3dE5fG7hJ9k");
        // A project without reports gives an empty list, not null.
        assertTrue(weather.getReports().list.isEmpty());
        assertFalse(weather.isReportsPresent());
        // Lookup by title and type fails the same way on the empty list.
        expectThrows(AssertionError.class, () -> weather.getReports().getReportJsonByTitleAndType("Home", "home"));
        ReportsApi api = new ReportsApi(weather);
        // With no reports the id comes back as the four-letter string "null", not a null
        // reference.
        assertEquals(api.getReportId("\"title\":\"Authors"), "null");
    }
}
