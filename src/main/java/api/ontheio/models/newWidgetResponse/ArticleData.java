/*
 * Gson model of a widget's article data, mapping the JSON "list" key to a list of Article entries.
 */
package api.ontheio.models.newWidgetResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArticleData {
    @SerializedName(value = "list")
    @Expose
    public List<Article> articleList = new ArrayList<>();
}
