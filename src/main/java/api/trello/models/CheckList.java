/*
 * Gson model of a checklist on a card, holding its items in checkItemList. addCheckItem creates an
 * item remotely and appends it locally. The two lookups then search only that local list and never
 * refetch.
 */
package api.trello.models;

import api.trello.TrelloApi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CheckList {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("idBoard")
    @Expose
    public String idBoard;
    @SerializedName("idCard")
    @Expose
    public String idCard;
    @SerializedName("checkItems")
    @Expose
    public List<CheckItem> checkItemList = new ArrayList<>();


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * The local list gains the item only after the API call returns; an IOException leaves it
     * unchanged.
     */
    public CheckItem addCheckItem(String name) throws IOException {
        CheckItem checkItem = new TrelloApi().addCheckItem(id, name);
        checkItemList.add(checkItem);
        return checkItem;
    }

    /**
     * Exact, case-sensitive match. Returns the first item in list order, or null when none
     * matches.
     */
    public CheckItem getCheckItemByName(String name) {
        for (CheckItem checkItem : checkItemList) {
            if (checkItem.name.equals(name)) {
                return checkItem;
            }
        }
        return null;
    }
    /**
     * Substring match, so "Run" finds an item named "Run tests". The first match in list order
     * wins, and null means no match.
     */
    public CheckItem getCheckItemByNameContains(String name) {
        for (CheckItem checkItem : checkItemList) {
            if (checkItem.name.contains(name)) {
                return checkItem;
            }
        }
        return null;
    }
}
