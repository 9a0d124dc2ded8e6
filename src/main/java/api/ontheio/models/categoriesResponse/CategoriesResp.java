/*
 * Wraps a category report; Gson maps the JSON "list" key to categoriesList, which starts empty
 * rather than null.
 */
package api.ontheio.models.categoriesResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoriesResp {

    public String reportId;

    @SerializedName("list")
    @Expose
    public List<Category> categoriesList = new ArrayList<>();

    public String min;
    public String now;

}
