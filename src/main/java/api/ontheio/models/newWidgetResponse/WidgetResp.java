/*
 * Model of a widget response holding article data and a separate links list.
 */
package api.ontheio.models.newWidgetResponse;

import java.util.ArrayList;
import java.util.List;

public class WidgetResp {
    public ArticleData article_data;
    public List<Article> links = new ArrayList<>();

    /**
     * Throws NullPointerException if article_data is absent and IndexOutOfBoundsException if its
     * list is empty.
     */
    public Article getCurrentArticle() {
        return article_data.articleList.get(0);
    }
}
