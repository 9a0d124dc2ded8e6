/*
 * Gson model of one board list: its id, name, closed flag, board and position, plus its cards when
 * the request asked for them. toString lists every field by reflection, and the cards print
 * through Card.toString.
 */
package api.trello.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CardsList {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("closed")
    @Expose
    public boolean closed;
    @SerializedName("idBoard")
    @Expose
    public String idBoard;
    @SerializedName("pos")
    @Expose
    public double pos;

    /**
     * Starts empty rather than null, so a list fetched without cards gives an empty loop.
     */
    @SerializedName("cards")
    @Expose
    public List<Card> cards = new ArrayList<>();


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
