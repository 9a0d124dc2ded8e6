/*
 * Checks the media-report ReportsApi and HoldingReport on one media project fetched once before
 * the tests. This ReportsApi is built without a project and takes the Project on each call, so one
 * instance serves every test. Results are read through models and adapters: publication lists,
 * summaries, author lists, drill-downs, widgets, totals and error lists. A holding report sums the
 * figures of the projects it groups, and the last test parses a publication with no pageviews to
 * check that the adapter counts zero.
 */
package api.ontheio.mediaReports;

import static org.testng.Assert.assertEquals;

import api.ontheio.OntheioApi;
import api.ontheio.ecommerceReports.models.Item;
import api.ontheio.mediaReports.adapters.ArticleDrillAdapter;
import api.ontheio.mediaReports.adapters.ArticlePublicationsAdapter;
import api.ontheio.mediaReports.models.Article;
import api.ontheio.mediaReports.models.HomeResp;
import api.ontheio.mediaReports.models.Totals;
import api.ontheio.models.Project;

import com.google.gson.Gson;

import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** mediaReports.ReportsApi and HoldingReport on Daily Kyiv News of the analytics stand-in. */
public class MediaReportsApiTest {

    private static final String TRAM = "https://dailykyiv.example/news/tram-line";
    /**
     * Holds no project of its own; every call passes the project, so sharing one instance across
     * tests is enough.
     */
    private final ReportsApi api = new ReportsApi();
    private Project kyiv;

    @BeforeClass
    public void project() throws Exception {
        // Runs once before all tests, so every test reads the same Project object.
        kyiv = new OntheioApi().getSingleProject("qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg");
    }

    private static double value(Totals totals, String name) {
        // Takes the first totals entry with that name; when none matches, orElseThrow fails the
        // test with NoSuchElementException.
        return totals.list.stream().filter(i -> i.name.equals(name)).findFirst().map(i -> i.value).orElseThrow();
    }

    @Test
    public void dashboards() throws Exception {
        // Arguments are period, a limit of three rows and the sort field date_pub; the titles must
        // come back in exactly this order.
        HomeResp newest = api.getArticles(kyiv, "today", 3, "date_pub");
        assertEquals(newest.pubs_list.list.stream().map(a -> a.page).collect(Collectors.toList()), List.of(
                "Metro extends night service on weekends", "Kyiv marathon closes central streets on Sunday", "City council approves new tram line"));
        assertEquals(newest.summary.getPageviews(), 6240.0);
        // The one-argument overload returns the publication list in which the tram article is
        // found by its URL.
        Article tram = api.getArticles(kyiv).pubs_list.getArticleByUrl(TRAM);
        assertEquals(tram.pageviews, 1840.0);
        // getSourcesPageviewsSum returns an int equal to the article's 1840 pageviews, so the
        // source split covers every view.
        assertEquals(tram.getSourcesPageviewsSum(), 1840);
        assertEquals(tram.getReferenceTime(), 35.2);

        // Filters the home report by a field name and value; this author has two publications.
        HomeResp byAuthor = api.getHome(kyiv, "author", "Taras Bondar");
        assertEquals(byAuthor.pubs_list.list.size(), 2);
        // Author pageviews are Integer, while publication pageviews are double.
        assertEquals(byAuthor.authors_list.list.get(0).pageviews, Integer.valueOf(1870));
        // The four source groups add up to 500 + 600 + 590 + 180 = 1870, the author's pageviews.
        assertEquals(byAuthor.sources_groups.stream().map(s -> s.source + "=" + s.pageviews).collect(Collectors.toList()),
                List.of("direct=500", "search=600", "social=590", "news=180"));
        // count_pub is a double, hence 2.0.
        assertEquals(api.getAuthors(kyiv).authors_list.list.stream().map(a -> a.author + "=" + a.count_pub).collect(Collectors.toList()),
                List.of("Olena Shevchenko=2.0", "Taras Bondar=2.0", "Iryna Melnyk=1.0"));
        assertEquals(api.getHomeSummary(kyiv).summary.getPageviews(), 6240.0);

        // getDrill takes two ids as strings; the adapter exposes the title and an int pageview
        // count from that drill.
        ArticleDrillAdapter drill = new ArticleDrillAdapter(api.getDrill(kyiv, "9003", "503"));
        assertEquals(drill.getTitle(), "Heating season to start two weeks early");
        assertEquals(drill.getPageviews(), 930);
        // Read directly from the drill model, mobile pageviews are a double.
        assertEquals(api.getDrill(kyiv, "9003", "503").details.metrics.pageviews_mobile, 500.0);
        // The widget lists hover details from which an article is found by URL.
        assertEquals(api.getWidget(kyiv, TRAM).hover_details.getArticleByUrl(TRAM).page, "City council approves new tram line");
        assertEquals(api.getWidgetDrill(kyiv, TRAM).pubs_list.list.get(0).url, TRAM);
    }

    @Test
    public void totalsAndErrors() throws Exception {
        Totals today = api.getTotals(kyiv);
        assertEquals(value(today, "pageviews"), 6240.0);
        assertEquals(value(today, "io_block_click"), 190.0);
        // today, yesterday and the day before
        assertEquals(value(api.getTotals(kyiv, "week"), "read_finished"), 7500.0);

        // errors of the project's cdn version among all of that title, and among all pageviews
        Item script = api.getErrors(kyiv).list.get(0);
        assertEquals(script.title, "TypeError: io is undefined");
        // The test relies on the columns map keeping its keys in the order errors, pageviews.
        assertEquals(List.copyOf(script.columns.keySet()), List.of("errors", "pageviews"));
        assertEquals(api.getConfigErrors(kyiv).list.stream().map(i -> i.title).collect(Collectors.toList()), List.of("Config not found"));
    }

    @Test
    public void holdingAddsUpItsProjects() throws Exception {
        // getReport takes one member project and returns its holding with all member projects in a
        // fixed order.
        Holding holding = new HoldingReport().getReport(kyiv);
        assertEquals(holding.getProjects().stream().map(Cabinet::getProject).collect(Collectors.toList()), List.of("Daily Kyiv News", "Sport Arena"));
        assertEquals(holding.getProjects().get(1).getData().getReportSummary().getPageviews(), Integer.valueOf(3650));
        // Holding pageviews are the sum of its projects: 6240 + 3650 = 9890.
        assertEquals(holding.getPageviews(), Integer.valueOf(9890));
        assertEquals(holding.getUniquesHolding().getTotals(), Integer.valueOf(4850));
        assertEquals(holding.getSourceGroups().social, 2420.0);
    }

    @Test
    public void publicationWithoutPageviewsCountsNone() {
        // The JSON has no pageviews key, so Gson leaves that field unset; getPageviews must still
        // return 0.
        Article draft = new Gson().fromJson("{\"page\": \"Draft\"}", Article.class);
        assertEquals(new ArticlePublicationsAdapter(draft).getPageviews(), 0);
    }
}
