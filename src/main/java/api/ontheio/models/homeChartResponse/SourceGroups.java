/*
 * Gson model of traffic split by source group, with each group held as a Double and printed by
 * reflection.
 */
package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SourceGroups {

    /**
     * The JSON keys "Other Pages" and "Main Page" contain spaces, so SerializedName maps them onto
     * camelCase fields.
     */
    @SerializedName("Other Pages")
    @Expose
    public Double otherPages;
    @SerializedName("Main Page")
    @Expose
    public Double mainPage;
    @SerializedName("direct")
    @Expose
    public Double direct;
    @SerializedName("search")
    @Expose
    public Double search;
    @SerializedName("news")
    @Expose
    public Double news;
    @SerializedName("referral")
    @Expose
    public Double referral;
    @SerializedName("social")
    @Expose
    public Double social;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
