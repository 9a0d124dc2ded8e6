package api.trello.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a board label as it appears in a card's labels.
 */
public class Label {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("idBoard")
    @Expose
    public String idBoard;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("color")
    @Expose
    public String color;
    @SerializedName("uses")
    @Expose
    public Integer uses;

}
