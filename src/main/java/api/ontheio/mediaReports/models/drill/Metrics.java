/*
 * Drill metrics keyed by Gson field name: pageviews overall, per device, rt and total, plus
 * readability, recirculation and time read; missing values stay null.
 */
package api.ontheio.mediaReports.models.drill;

public class Metrics {

    public Double pageviews;
    public Double pageviews_desktop;
    public Double pageviews_mobile;
    public Double pageviews_rt;
    public Double pageviews_tablet;
    public Double pageviews_total;
    public Double readability;
    public Double recirculation;
    public Double timeread;
}
