/*
 * One traffic source group with its pageviews; the JSON may name it "source" or "source_group".
 */
package api.ontheio.mediaReports.models;

import com.google.gson.annotations.SerializedName;

public class Source {
    @SerializedName(value = "source", alternate = "source_group")
    public String source;
    public int pageviews;
    public String source_id;

}
