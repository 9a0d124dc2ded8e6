/*
 * Finds the first article whose page id, URL or domain equals the given value, scanning the list
 * in order and returning null when nothing matches.
 */
package api.ontheio.mediaReports.models;

import java.util.ArrayList;
import java.util.List;

public class ArticlesList {

    public List<Article> list = new ArrayList<>();

    public Article getArticleByPageId (String page_id){
        for (Article article : list) {
            // The argument is the receiver, so a null argument throws NullPointerException, while
            // articles with a null page_id are simply skipped.
            if (page_id.equals(article.page_id))
                return article;
        }
        return null;
    }

    public Article getArticleByUrl (String url){
        for (Article article : list) {
            if (url.equals(article.url))
                return article;
        }
        return null;
    }

    public Article getArticleByDomain (String domain){
        for (Article article : list) {
            if (domain.equals(article.domain))
                return article;
        }
        return null;
    }

}
