package api.trello.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a card's badges: the counters Trello shows on the card front.
 */
public class Badges {

    @SerializedName("votes")
    @Expose
    public Integer votes;
    @SerializedName("viewingMemberVoted")
    @Expose
    public Boolean viewingMemberVoted;
    @SerializedName("subscribed")
    @Expose
    public Boolean subscribed;
    @SerializedName("fogbugz")
    @Expose
    public String fogbugz;
    @SerializedName("checkItems")
    @Expose
    public Integer checkItems;
    @SerializedName("checkItemsChecked")
    @Expose
    public Integer checkItemsChecked;
    @SerializedName("comments")
    @Expose
    public Integer comments;
    @SerializedName("attachments")
    @Expose
    public Integer attachments;
    @SerializedName("description")
    @Expose
    public Boolean description;
    @SerializedName("due")
    @Expose
    public String due;
    @SerializedName("dueComplete")
    @Expose
    public Boolean dueComplete;

}
