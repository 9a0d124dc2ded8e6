/*
 * Wraps a publications-list Article as an IArticle, passing through its title (the page field),
 * author, URL and publication date. Readability, recirculation, time read and reference time
 * return 0, and the funnel and device views return null.
 */
package api.ontheio.mediaReports.adapters;

import api.ontheio.mediaReports.models.Article;

public class ArticlePublicationsAdapter implements IArticle{

    private Article article;

    public ArticlePublicationsAdapter(Article article) {
        this.article = article;
    }

    @Override
    public String getTitle() {
        return article.page;
    }

    @Override
    public String getAuthor() {
        return article.author;
    }

    @Override
    public String getUrl() {
        return article.url;
    }

    @Override
    public String getDate() {
        return article.date_pub;
    }

    @Override
    public int getPageviews() {
        // A missing count gives 0; otherwise intValue truncates, so 7.8 becomes 7.
        return article.pageviews == null ? 0 : article.pageviews.intValue();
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
