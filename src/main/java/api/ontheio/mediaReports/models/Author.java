/*
 * Gson-mapped per-author stats: pageviews, publication count, trend, readability, recirculation
 * and time read.
 */
package api.ontheio.mediaReports.models;

public class Author {
    public Integer pageviews;
    public String author;
    public String author_id;
    public Double count_pub;
    public Double trend;
    public Double readability;
    public Double recirculation;
    public Double timeread;
}
