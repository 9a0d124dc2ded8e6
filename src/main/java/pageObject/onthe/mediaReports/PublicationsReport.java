/*
 * Page object for the articles report, returned by ReportSwitch for ARTICLES. Presence probes and
 * assert helpers cover the publication rows, chart and best/worst switch, and isBlocksPresent
 * asserts those three in order. Two scrapers parse a snapshot of the page source into Article
 * rows: getArticlesList reads the metric columns, getArticlesListSearch reads views, title and
 * url.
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

public class PublicationsReport extends AbstractReport {

    public Elem publicationChart = new Elem(By.cssSelector(".data_articles_summary .chart_timeseries_wrap .chart"), "Publication chart");
    public Elem publicationBlock = new Elem(By.cssSelector(".data_list_pubs .row.item"), "Publications block");
    public Elem bestWorstSwitch = new Elem(By.cssSelector(".ui__switch"), "Best/Worst Switch");
    public Elem metricFilter = new Elem(By.cssSelector(".data_articles_sorting .data_filters_select"), "Metric filter");

    /**
     * Metric options located by their data-name attribute.
     */
    public Elem pageviews = new Elem(By.cssSelector("[data-name='pageviews']"), "Pageviews");
    public Elem timeread = new Elem(By.cssSelector("[data-name='timeread']"), "Timeread");
    public Elem readability = new Elem(By.cssSelector("[data-name='readability']"), "Readability");
    public Elem recirculation = new Elem(By.cssSelector("[data-name='recirculation']"), "Recirculation");
    public Elem fb = new Elem(By.cssSelector("[data-name='fb']"), "Fb");
    public Elem pageviewsNewRatio = new Elem(By.cssSelector("[data-name='pageviews_new_ratio']"), "PageviewsNewRatio");


    public boolean isPublicationBlockPresent() {
        return
                this.publicationBlock.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isPublicationChartPresent() {
        return
                this.publicationChart.isPresent(WaitTime.SHORT_DEFAULT_WAIT_TIME);
    }

    public boolean isSwitchPresent() {
        return
                this.bestWorstSwitch.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    /**
     * Each call parses the whole page source once and walks the .data_list_pubs rows. Numeric
     * fields keep digits only, so a row whose views, social or percent field has no digits makes
     * Integer.valueOf throw and no list is returned.
     */
    public List<Article> getArticlesList(){
        List<Article> articlesList = new ArrayList<>();
        Document doc = Jsoup.parse(driver().getPageSource());
        Elements articles = doc.select(".data_list_pubs .row.item");
        for (Element element : articles){
            // Views come from the .col.col_12.value cell; "12 345" gives 12345.
            int views = Integer.valueOf(element.select(".col.col_12.value").text().replaceAll("\\D",""));
            String title = element.select(".title").text();
            // Only colons are removed, so "02:35" is stored as "0235" and any other characters
            // stay.
            String timeread = element.select(".time_value").text().replaceAll(":","");
            int socialActions = Integer.valueOf(element.select(".social_container").text().replaceAll("\\D",""));
            // The two nth-child selectors pick the first and second percent bar in the row, read
            // as readability and recirculation; "45%" becomes 45.
            int readability = Integer.valueOf(element.select("div:nth-child(1) > div > div.persent_bar_value").text().replaceAll("\\D",""));
            int recirculation = Integer.valueOf(element.select("div:nth-child(2) > div > div.persent_bar_value").text().replaceAll("\\D",""));
            // Raw text of the .New_marker node, or an empty string when the row has none.
            String pageviewsNewRatio = element.select(".New_marker").text();
            articlesList.add(new Article(views, title, timeread, readability, recirculation, socialActions, pageviewsNewRatio));
        }
        return articlesList;
    }

    /**
     * Same rows and views parsing as getArticlesList, but it builds the three-argument Article, so
     * url is filled and the metric fields stay at their defaults.
     */
    public List<Article> getArticlesListSearch(){
        List<Article> articlesSearchList = new ArrayList<>();
        Document doc = Jsoup.parse(driver().getPageSource());
        Elements articles = doc.select(".data_list_pubs .row.item");
        for (Element element : articles){
            int views = Integer.valueOf(element.select(".col.col_12.value").text().replaceAll("\\D",""));
            String title = element.select(".title").text();
            // attr gives an empty string when no link with an href matches.
            String url = element.select(".link a").attr("href");
            articlesSearchList.add(new Article(views, title, url));
        }
        return articlesSearchList;
    }

    public void assertIsPublicationBlockPresent(String errorMsg) {
        Assert.assertTrue(
                this.isPublicationBlockPresent(),
                "PUBLICATION BLOCK IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsPublicationChartPresent(String errorMsg) {
        Assert.assertTrue(
                this.isPublicationChartPresent(),
                "PUBLICATIONS CHART IS NOT PRESENT " + errorMsg
        );
    }

    public void assertIsSwitchPresent(String errorMsg) {
        Assert.assertTrue(
                this.isSwitchPresent(),
                "BEST/WORST SWITCH IS NOT PRESENT " + errorMsg
        );
    }

    /**
     * Asserts rows, chart and switch in that order; the first missing one throws and the rest are
     * skipped.
     */
    @Override
    public void isBlocksPresent() {
        Assert.assertTrue(
                this.isPublicationBlockPresent(),
                "PUBLICATIONS BLOCK IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isPublicationChartPresent(),
                "PUBLICATIONS CHART IS NOT PRESENT"
        );
        Assert.assertTrue(
                this.isSwitchPresent(),
                "BEST/WORST SWITCH IS NOT PRESENT"
        );
    }
}
