/*
 * Exposes the Article inside a DrillResp through IArticle, passing through its title (the page
 * field), author, URL, publication date and pageviews. Readability, recirculation, time read and
 * reference time return 0, and the funnel and device views return null, so callers must handle
 * those values.
 */
package api.ontheio.mediaReports.adapters;

import api.ontheio.mediaReports.models.drill.DrillResp;

public class ArticleDrillAdapter implements IArticle{

    private DrillResp drillResp;

    public ArticleDrillAdapter(DrillResp drillResp) {
        this.drillResp = drillResp;
    }

    @Override
    public String getTitle() {
        return drillResp.article.page;
    }

    @Override
    public String getAuthor() {
        return drillResp.article.author;
    }

    @Override
    public String getUrl() {
        return drillResp.article.url;
    }

    @Override
    public String getDate() {
        return drillResp.article.date_pub;
    }

    @Override
    public int getPageviews() {
        // intValue truncates toward zero, so 12.9 pageviews is reported as 12.
        return drillResp.article.pageviews.intValue();
    }

    @Override
    public double getReadability() {
        return 0;
    }

    @Override
    public double getRecirculation() {
        return 0;
    }

    @Override
    public double getTimeread() {
        return 0;
    }

    @Override
    public double getReferenceTime() {
        return 0;
    }

    @Override
    public IFunnel getFunnel() {
        return null;
    }

    @Override
    public IDevices getDevices() {

        return null;
    }

}
