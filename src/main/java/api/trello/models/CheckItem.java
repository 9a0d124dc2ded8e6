package api.trello.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Gson model of a checklist item. state is "complete" or "incomplete".
 */
public class CheckItem {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("idChecklist")
    @Expose
    public String idChecklist;
    @SerializedName("pos")
    @Expose
    public double pos;


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
