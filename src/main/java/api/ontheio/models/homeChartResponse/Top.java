package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One entry of a chart item's "top" list: the leading page (or source) of that metric and its
 * value.
 */
public class Top {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("value")
    @Expose
    public Double value;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
