/*
 * Checks, against fixed analytics data, that a fetched Project and the ProjectApi, WidgetApi and
 * SuleymanArticleApi calls return the expected charts, reports, widgets and article selectors. One
 * test changes a project's start_tracking and puts it back in a finally block, so the stored data
 * stays as the other tests expect.
 */
package api.ontheio;

import static api.ontheio.ReportsApiTest.DAILY_KYIV;
import static api.ontheio.ReportsApiTest.TRAM;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import api.ontheio.models.Project;
import api.ontheio.models.articlesResponse.Article;
import api.ontheio.models.newWidgetResponse.WidgetResp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.Test;

/** ProjectApi, WidgetApi, SuleymanArticleApi and the fetching methods of Project, on the analytics stand-in. */
public class ProjectApiTest {

    @Test
    public void projectFetchesItsData() throws Exception {
        Project kyiv = new OntheioApi().getSingleProject(DAILY_KYIV);
        // today's charts, then those of the day before the answer's "now"
        assertEquals(kyiv.getHomeChartsResp().getItemByName("visits").value, 3900.0);
        assertEquals(kyiv.getHomeChartsRespYesterday().getItemByName("visits").value, 4700.0);
        // Fetched through ProjectApi by the project's dict_name and id, rather than through the
        // Project object.
        assertEquals(new ProjectApi().getPageviews(kyiv.dict_name, DAILY_KYIV), 5060.0);

        // getReports below counts 5 reports, so this list leaves one of them out.
        assertEquals(kyiv.getReports().getProductionReports().stream().map(r -> r.title).collect(Collectors.toList()),
                List.of("Home", "Articles", "Categories", "Authors"));
        // The report is picked by its title and its type together.
        assertTrue(kyiv.getReports().getReportJsonByTitleAndType("Articles", "table").contains("\"slice\":\"page\""));
        assertEquals(new ProjectApi().getReports(DAILY_KYIV).size(), 5);
        assertTrue(kyiv.isReportsPresent());

        assertEquals(kyiv.getCustomCodeLink(), "https://cdn.analytics.example/io.js/5cd9a1f0e4b0c3a2d1f0b201");
        // With the field blanked, getCdnVersion still gives the version, so it is found without
        // cdn_version.
        kyiv.cdn_version = "";
        assertEquals(kyiv.getCdnVersion(), "3.12.4");
        assertEquals(kyiv.reports.getCategoriesReport().categoriesList.get(0).value, Integer.valueOf(6075));
    }

    @Test
    public void startTrackingShowsInTheProjectList() throws Exception {
        String digest = "Hq7Wn2Ke5Rt8Yu1Io4Pa6Sd9Fg3Jk0Lz";
        // Kept so the finally block restores the project even when an assertion fails.
        String was = new OntheioApi().getSingleProject(digest).start_tracking;
        try {
            // The response echoes the new time, and a fresh fetch shows that the time was stored.
            assertTrue(new ProjectApi().setProjectStartTracking(digest, "2024-05-14 09:30:00").contains("2024-05-14 09:30:00"));
            assertEquals(new OntheioApi().getSingleProject(digest).start_tracking, "2024-05-14 09:30:00");
        } finally {
            new ProjectApi().setProjectStartTracking(digest, was);
        }
    }

    @Test
    public void widgets() throws Exception {
        Project kyiv = new OntheioApi().getSingleProject(DAILY_KYIV);
        Article tram = new ReportsApi(kyiv).getArticlesReport("today").getArticleByTitle("City council approves new tram line");
        WidgetResp widget = tram.getWidgetData(kyiv.app_id, DAILY_KYIV);
        assertEquals(widget.getCurrentArticle().pageviews, Integer.valueOf(1840));
        // The article's sources add up to its pageviews, 1840 in both.
        assertEquals(widget.getCurrentArticle().sources.getArticleSum(), 1840);
        // the other articles, most clicked first
        assertEquals(widget.links.stream().map(a -> a.clicks).collect(Collectors.toList()), List.of(70, 41, 30, 22));
        assertTrue(new ProjectApi().getWidget("1201", DAILY_KYIV, "", "").contains("\"type\":\"main_new\""));

        WidgetApi widgetApi = new WidgetApi(kyiv);
        // The article URL is passed URL-encoded. The widget found is the same tram article, and
        // its current trend equals the 1840 pageviews above.
        WidgetResp byUrl = widgetApi.getWidgetResp("", URLEncoder.encode(TRAM, StandardCharsets.UTF_8), "today");
        assertEquals(byUrl.getCurrentArticle().page, "City council approves new tram line");
        assertEquals(byUrl.getCurrentArticle().trend.now, Integer.valueOf(1840));
        // Fully qualified because the imported Article is the articles report model, which is a
        // different class.
        api.ontheio.models.newWidgetResponse.Article hover = widgetApi.getArticleHoverDetailsInfo(
                URLEncoder.encode("Heating season to start two weeks early", StandardCharsets.UTF_8), "", "", "week");
        assertEquals(hover.clicks, Integer.valueOf(174));
        assertEquals(hover.trend.now, Integer.valueOf(3580));

        // The two text selectors returned for the tram article, in this order.
        assertEquals(new SuleymanArticleApi().getArticleTextSelector(TRAM), List.of("#main.post.body", ".article-text"));
    }
}
