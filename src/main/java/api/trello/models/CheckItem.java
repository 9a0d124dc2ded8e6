package api.trello.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a checklist item.
 */
public class CheckItem {

    @SerializedName("name")
    @Expose
    public String name;
}
