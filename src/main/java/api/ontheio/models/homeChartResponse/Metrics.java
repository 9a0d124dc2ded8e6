/*
 * Gson model of an article's metrics: pageview counts overall, in real time, per device and in
 * total, plus readability, recirculation and time read. toString prints all of them by reflection,
 * nulls included.
 */
package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Metrics {

    /**
     * Boxed types throughout, so absent keys stay null.
     */
    @SerializedName("pageviews")
    @Expose
    public Integer pageviews;
    @SerializedName("readability")
    @Expose
    public Integer readability;
    @SerializedName("pageviews_rt")
    @Expose
    public Integer pageviewsRt;
    @SerializedName("pageviews_desktop")
    @Expose
    public Integer pageviewsDesktop;
    @SerializedName("pageviews_mobile")
    @Expose
    public Integer pageviewsMobile;
    @SerializedName("pageviews_tablet")
    @Expose
    public Integer pageviewsTablet;
    /**
     * The only fractional field here; every other metric is a whole count.
     */
    @SerializedName("timeread")
    @Expose
    public Double timeread;
    @SerializedName("pageviews_total")
    @Expose
    public Integer pageviewsTotal;
    @SerializedName("recirculation")
    @Expose
    public Integer recirculation;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
