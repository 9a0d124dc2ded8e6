package belnoRex.intercom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of Intercom's notification for an admin note on a conversation
 * (topic "conversation.admin.noted"). Only the fields read here are mapped.
 */
public class IntercomWebhookBody {

    @SerializedName("data")
    @Expose
    public Data data;

    public String getConversationId() {
        return data.item.id;
    }

    /**
     * The HTML body of the conversation's last note part, or null when there is none.
     */
    public String getNote() {
        String note = null;
        for (ConversationPart part : data.item.conversationParts.conversationParts) {
            if ("note".equals(part.partType)) {
                note = part.body;
            }
        }
        return note;
    }

    /**
     * The id of the admin the conversation is assigned to.
     */
    public String getConversationManagerId() {
        return data.item.assignee.id;
    }

    public String getConversationUserId() {
        return data.item.user.id;
    }

    public static class Data {
        @SerializedName("item")
        @Expose
        public Item item;
    }

    public static class Item {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("user")
        @Expose
        public Person user = new Person();
        @SerializedName("assignee")
        @Expose
        public Person assignee = new Person();
        @SerializedName("conversation_parts")
        @Expose
        public ConversationParts conversationParts = new ConversationParts();
    }

    public static class Person {
        @SerializedName("id")
        @Expose
        public String id;
    }

    public static class ConversationParts {
        @SerializedName("conversation_parts")
        @Expose
        public List<ConversationPart> conversationParts = new ArrayList<>();
    }

    public static class ConversationPart {
        @SerializedName("part_type")
        @Expose
        public String partType;
        @SerializedName("body")
        @Expose
        public String body;
    }
}
