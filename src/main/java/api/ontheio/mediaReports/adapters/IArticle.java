/*
 * Read-only view of an article's headline data and metrics, implemented over different response
 * models so reports can treat them alike.
 */
package api.ontheio.mediaReports.adapters;

public interface IArticle {

    String getTitle();

    String getAuthor();

    String getUrl();

    String getDate();

    int getPageviews();

    double getReadability();

    double getRecirculation();

    double getTimeread();

    double getReferenceTime();

    IFunnel getFunnel();

    IDevices getDevices();

}
