/*
 * Gson model of a Trello card that also carries helpers acting on that card through TrelloApi,
 * each passing this card's id. The write helpers (members, labels, description, checklists) call
 * the API and return its result. Apart from createCheckList, they leave this object's fields as
 * they were. Checklists load lazily: when checkLists is empty, the getters refetch the card and
 * take its checklists. Equality and hashing depend only on the card name.
 */
package api.trello.models;

import api.trello.TrelloApi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dataHelpers.HumanIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class Card {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("badges")
    @Expose
    public Badges badges;
    @SerializedName("checkItemStates")
    @Expose
    public List<Object> checkItemStates = null;
    @SerializedName("closed")
    @Expose
    public Boolean closed;
    @SerializedName("dateLastActivity")
    @Expose
    public String dateLastActivity;
    @SerializedName("desc")
    @Expose
    public String desc;
    @SerializedName("descData")
    @Expose
    public DescData descData;
    @SerializedName("due")
    @Expose
    public String due;
    @SerializedName("dueComplete")
    @Expose
    public Boolean dueComplete;
    @SerializedName("email")
    @Expose
    public Object email;
    @SerializedName("idBoard")
    @Expose
    public String idBoard;
    @SerializedName("idChecklists")
    @Expose
    public List<String> idChecklists = null;
    @SerializedName("idLabels")
    @Expose
    public List<String> idLabels = null;
    @SerializedName("idList")
    @Expose
    public String idList;
    @SerializedName("idMembers")
    @Expose
    public List<String> idMembers = null;
    @SerializedName("idShort")
    @Expose
    public Integer idShort;
    @SerializedName("idAttachmentCover")
    @Expose
    public Object idAttachmentCover;
    @SerializedName("manualCoverAttachment")
    @Expose
    public Boolean manualCoverAttachment;
    @SerializedName("labels")
    @Expose
    public List<Label> labels = null;

    @SerializedName("name")
    @Expose
    public String name;
    /**
     * A float, while CardsList keeps its position as a double.
     */
    @SerializedName("pos")
    @Expose
    public float pos;
    @SerializedName("shortUrl")
    @Expose
    public String shortUrl;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("stickers")
    @Expose
    public List<Object> stickers = null;
    /**
     * Starts as an empty list rather than null, which lets the lazy loaders test isEmpty; a
     * checklists entry in the JSON replaces it.
     */
    @SerializedName("checklists")
    @Expose
    public List<CheckList> checkLists = new ArrayList<>();

    /**
     * Creates the checklist remotely, then appends it locally. On a card whose list was empty,
     * this stops later getters from reloading, so they see only the new checklist.
     */
    public CheckList createCheckList(String name) throws IOException {
        CheckList checkList = new TrelloApi().createCheckList(id, name);
        checkLists.add(checkList);
        return checkList;
    }

    /**
     * Returns the card the API sends back; this object's idMembers stays as it was.
     */
    public Card addCardMembers(String membersIds) throws IOException {
        return new TrelloApi().addCardMembers(id, membersIds);
    }

    public String addCardLabel(String labelIds) throws IOException {
        return new TrelloApi().addCardLabels(id, labelIds);
    }

    /**
     * Reloads on every call while the card truly has no checklists. If the reload fails, the trace
     * is printed and the lookup runs on the empty list, returning null. Otherwise it returns the
     * first checklist whose name equals the argument exactly.
     */
    public CheckList getCheckListByName(String name){
        if (checkLists.isEmpty()) {
            try {
                checkLists = new TrelloApi().getCard(id).checkLists;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (CheckList checkList : checkLists) {
            if (checkList.name.equals(name)){
                return checkList;
            }
        }
        return null;
    }

    public Card updateCard(String desc) throws IOException {
        return new TrelloApi().updateCard(id, desc);
    }

    /**
     * Returns the live list itself, so changes made by callers show up in this card.
     */
    public List<CheckList> getCheckLists(){
        if (checkLists.isEmpty()) {
            try {
                checkLists = new TrelloApi().getCard(id).checkLists;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return checkLists;
    }

    /**
     * idMembers must already be filled, since it starts as null. The method returns true as soon
     * as any HumanIO entry with position DEV has its Trello id among the card members.
     */
    public boolean isMembersContainsDeveloper() {
        List<HumanIO> developers = Arrays.stream(HumanIO.values())
                .filter(humanIO -> humanIO.getPosition() == HumanIO.Position.DEV).collect(Collectors.toList());
        for (HumanIO dev : developers) {
            if (idMembers.contains(dev.getTrelloId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the name is compared, so two cards named "Bug" with different ids count as equal, and a
     * Set keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Card card = (Card) o;

        return name != null ? name.equals(card.name) : card.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Card{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
