/*
 * Gson-mapped article record used by the list, drill and widget responses. Alternate names let it
 * accept either "date_pub" or "date" and either "page" or "title". reference_time arrives as text
 * and is parsed on demand, and per-source pageviews are summed from the sources map.
 */
package api.ontheio.mediaReports.models;

import api.ontheio.mediaReports.models.drill.Funnel;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Article {

    /**
     * On deserialization Gson also accepts "date"; when serializing it always writes "date_pub".
     */
    @SerializedName(value = "date_pub", alternate = "date")
    public String date_pub;
    public String author;
    public Double timeread;
    public String reference_time;
    public Double readability;
    public Double recirculation;
    public Double pageviews;
    public Double facebook;
    public String page_id;
    @SerializedName(value = "page", alternate = "title")
    public String page;
    public String url_id;
    public String url;
    public String domain;
    public Funnel funnel;
    /**
     * Starts as an empty map, so getSourcesPageviewsSum can iterate when the JSON has no sources
     * key; an explicit JSON null still replaces it.
     */
    public Sources sources = new Sources();

    /**
     * Returns 0.0 when reference_time is null or not numeric, so "12.5" gives 12.5 and "n/a" gives
     * 0.0 after the raw text is printed.
     */
    public Double getReferenceTime(){
        Double value = 0.0;

        if (reference_time == null) return value;

        try {
            value = Double.valueOf(reference_time);
        } catch (NumberFormatException e) {
            System.out.println("REFERENCE TIME: " + reference_time);
        }

        return value;
    }

    public int getSourcesPageviewsSum(){
        int sum = 0;
        for (Map.Entry<String, Integer> entry: sources.article.entrySet()) {
            sum += entry.getValue();
        }
        return sum;
    }

    @Override
    public String toString() {
        return "Article{" +
                "date_pub='" + date_pub + '\'' +
                ", author='" + author + '\'' +
                ", timeread=" + timeread +
                ", reference_time=" + reference_time +
                ", readability=" + readability +
                ", recirculation=" + recirculation +
                ", pageviews=" + pageviews +
                ", facebook=" + facebook +
                ", page_id='" + page_id + '\'' +
                ", page='" + page + '\'' +
                ", url_id='" + url_id + '\'' +
                ", url='" + url + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}
