/*
 * Model of one article in a widget response: page, url, counts, timing, author and category
 * fields, a trend, funnel, chart and sources, maps of social and click counts, and a list of next
 * pages of the same type. logInfo sends six of the fields to Allure, and Sources.getArticleSum
 * adds up the article source counts.
 */
package api.ontheio.models.newWidgetResponse;

import api.ontheio.models.homeChartResponse.Funnel;
import api.ontheio.models.homeChartResponse.Timeseries;

import core.AllureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Article {
    /**
     * With no SerializedName, Gson matches each field to the JSON key spelled exactly like it, so
     * underscored names such as date_pub must match the keys.
     */
    public String page;
    public String url;
    public Integer pageviews;
    public Integer clicks;
    public String author;
    public String category;
    public String date_pub;
    public Double timeread;
    public Double recirculation;
    public Double reference_time;
    public Integer page_id;
    public Integer url_id;
    public String velocity;
    public String domain;
    public Trend trend;
    public Funnel funnel;
    public Chart chart;
    public Sources sources;
    /**
     * Maps and the next_pages list start empty, so reading them is possible even when the JSON
     * omits them.
     */
    public Map<String, Integer> social = new HashMap<>();
    public Map<String, Integer> clicks_chart = new HashMap<>();
    /**
     * Recursive: each next page is itself an Article with its own next_pages.
     */
    public List<Article> next_pages = new ArrayList<>();

    /**
     * Each parameter name is the caller's text plus a suffix, for example logInfo("Top") gives
     * "Top page" and "Top pageviews"; appending "" turns a null count into the text "null" instead
     * of throwing.
     */
    public void logInfo(String text) {
        AllureUtils.fireAllureParameter(text + " page", page);
        AllureUtils.fireAllureParameter(text + " pageviews", pageviews + "");
        AllureUtils.fireAllureParameter(text + " clicks", clicks + "");
        AllureUtils.fireAllureParameter(text + " timeread", timeread + "");
        AllureUtils.fireAllureParameter(text + " recirculation", recirculation+"");
        AllureUtils.fireAllureParameter(text + " reference_time", reference_time+"");
    }

    public class Overall {
        public Funnel funnel;
        public Map<String, Integer> sources = new HashMap<>();
        public Double timeread;
        public Double recirculation;
    }

    public class Trend {
        public Integer before;
        public Integer now;
        public Double value;
        public String type;
    }

    public class Chart {
        public Timeseries timeseries;
        public Integer value;
    }

    public class Sources {
        public Map<String, Integer> article = new HashMap<>();

        /**
         * Sums every value in the article map, so {"direct":3,"social":2} gives 5 and an empty map
         * gives 0; a null value throws when unboxed, and a total above Integer.MAX_VALUE wraps
         * around.
         */
        public int getArticleSum() {
            int sum = 0;
            for (int v : article.values()) {
                sum += v;
            }
            return sum;
        }
    }

    /**
     * Returns url alone, which is null when the JSON has no url.
     */
    @Override
    public String toString() {
        return url;
    }
}
