/*
 * Widget response whose hover_details holds articles, empty when absent.
 */
package api.ontheio.mediaReports.models;

public class WidgetArticleResp {
    public ArticlesList hover_details = new ArticlesList();
}
