/*
 * Plain value holder for one report row. The three-argument constructor fills views, title and url
 * for list and search scrapes, the seven-argument one fills the metric columns, and callers read
 * the values back through getters.
 */
package pageObject.onthe.mediaReports;

public class Article {

    /**
     * Fields a constructor does not set keep Java defaults: a row built with url reports 0
     * readability and a null timeread, and a row built with metrics has a null url.
     */
    private int views;
    private String title;
    private String timeread;
    private int readability;
    private int recirculation;
    private int socialActions;
    /**
     * Kept as the raw marker text rather than parsed into a number.
     */
    private String pageviewsNewRatio;
    private String url;

    public Article(int views, String title, String url) {
        this.views = views;
        this.title = title;
        this.url = url;

    }

    public Article(int views, String title, String timeread, int readability, int recirculation, int socialActions, String pageviewsNewRatio) {
        this.views = views;
        this.title = title;
        this.timeread = timeread;
        this.readability = readability;
        this.recirculation = recirculation;
        this.socialActions = socialActions;
        this.pageviewsNewRatio = pageviewsNewRatio;
    }

    public String getUrl() {
        return url;
    }

    public int getViews() {
        return views;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeread() {
        return timeread;
    }

    public int getReadability() {
        return readability;
    }

    public int getRecirculation() {
        return recirculation;
    }

    public int getSocialActions() {
        return socialActions;
    }

    public String getPageviewsNewRatio() {
        return pageviewsNewRatio;
    }

    /**
     * Leaves out url, so two search rows that differ only in their link print the same.
     */
    @Override
    public String toString() {
        return "Article{" +
                "views=" + views +
                ", title='" + title + '\'' +
                ", timeread=" + timeread +
                ", readability=" + readability +
                ", recirculation=" + recirculation +
                ", socialActions=" + socialActions +
                ", pageviewsNewRatio='" + pageviewsNewRatio + '\'' +
                '}';
    }
}
