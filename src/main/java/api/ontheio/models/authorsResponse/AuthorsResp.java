/*
 * Wraps an author report; Gson maps the JSON "list" key to authorsList, which starts empty rather
 * than null.
 */
package api.ontheio.models.authorsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AuthorsResp {

    public String reportId;

    @SerializedName("list")
    @Expose
    public List<Author> authorsList = new ArrayList<>();

    public String min;
    public String now;

}
