/*
 * Pageviews by source key for one article, summed by Article.
 */
package api.ontheio.mediaReports.models;

import java.util.HashMap;
import java.util.Map;

public class Sources {
    public Map<String, Integer> article = new HashMap<>();
}
