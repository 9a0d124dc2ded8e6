/*
 * Wraps an article report: Gson fills articlesList from the JSON "list" key, and getArticleByTitle
 * searches it in order.
 */
package api.ontheio.models.articlesResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArticlesResp {

    public String reportId;

    @SerializedName("list")
    @Expose
    public List<Article> articlesList = new ArrayList<>();

    public String min;
    public String now;

    /**
     * Returns the first exact title match or null; an article with a null title throws a
     * NullPointerException.
     */
    public Article getArticleByTitle(String title){
        for (Article article :articlesList) {
            if(article.title.equals(title)){
                return article;
            }
        }
        return null;
    }
}
