/*
 * Gson model of hover details: a list of articles read from "list".
 */
package api.ontheio.models.newWidgetResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HoverDetails {
    @SerializedName(value = "list")
    @Expose
    public List<Article> articleList = new ArrayList<>();

    /**
     * Returns the first article; an empty list throws IndexOutOfBoundsException.
     */
    public Article getArticleDetails() {
        return articleList.get(0);
    }
}
