/*
 * Page object for the home report. Presence probes and assert helpers cover its chart, publication
 * rows and filter lists, and isBlocksPresent asserts publications, chart and sources.
 * getArticlesList reads the current page source once and scrapes the publication rows into Article
 * objects holding views, title and url.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.constants.WaitTime;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.testng.Assert;

public class HomeReport extends AbstractReport {

    public Elem timeseriesChart = new Elem(By.cssSelector(".chart_timeseries_wrap"), "Chart");
    public Elem publicationsBlockItem = new Elem(By.cssSelector(".data_list .row.item"), "Publications block");
    /**
     * Filter list entries are told apart by their data-type attribute.
     */
    public Elem sourcesBlockItem = new Elem(By.cssSelector(".data_filters_list [data-type=source_group]"), "Sources");
    public Elem authorsBlockItem = new Elem(By.cssSelector(".data_filters_list [data-type=author]"), "Autors");
    public Elem socialActionsBlock = new Elem(By.cssSelector(".data_filters_list.pub_social"), "Social Actions");
    public Elem categoriesBlock = new Elem(By.cssSelector(".data_filters_list [data-type=category]"), "Categories");


    /**
     * Works on a Jsoup snapshot of the page source taken at call time, so rows rendered afterwards
     * are not seen; no matching rows gives an empty list.
     */
    public List<Article> getArticlesList(){
        List<Article> articlesList = new ArrayList<>();
        Document doc = Jsoup.parse(driver().getPageSource());
        // Rows are selected under .data_list_pubs here, not through publicationsBlockItem.
        Elements articles = doc.select(".data_list_pubs .row.item");
        for (Element element : articles){
            // Non-digits are stripped, so "1 234" becomes 1234; if .value matches several nodes
            // their texts join, e.g. "12" and "3" give 123. No digits, or more than an int holds,
            // makes Integer.valueOf throw NumberFormatException and no list is returned.
            int views = Integer.valueOf(element.select(".value").text().replaceAll("\\D",""));
            String title = element.select(".title").text();
            // Jsoup's attr takes the first matched link that has an href and gives an empty string
            // when none does.
            String url = element.select(".link a").attr("href");
            articlesList.add(new Article(views, title, url));
        }
        return articlesList;
    }

    public boolean isChartPresent() {
        return
            this.timeseriesChart.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isPublicationsPresent() {
        return
                this.publicationsBlockItem.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isSourcesPresent() {
        return
                this.sourcesBlockItem.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isAutorsPresent() {
        return
                this.authorsBlockItem.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isCategoriesPresent() {
        return
                this.categoriesBlock.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public void assertIsPublicationsPresent(String errorMsg){
        Assert.assertTrue(
                this.isPublicationsPresent(),
                "PUBLICATION BLOCK IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSourcesPresent(String errorMsg){
        Assert.assertTrue(
                this.isSourcesPresent(),
                "SOURCES BLOCK IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsChartPresent(String errorMsg) {
        Assert.assertTrue(
                this.isChartPresent(),
                "CHART IN NOT PRESENT " + errorMsg
        );
    }

    /**
     * Asserts publications, chart and sources in that order, stopping at the first missing one.
     */
    @Override
    public void isBlocksPresent() {
        Assert.assertTrue(
                this.isPublicationsPresent(),
                "PUBLICATION BLOCK IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isChartPresent(),
                "CHART IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isSourcesPresent(),
                "SOURCES BLOCK IS NOT PRESENT"
        );
    }
}
