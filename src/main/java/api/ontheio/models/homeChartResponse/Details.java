/*
 * Gson model of a chart response's details block, holding a metrics object and a funnel object;
 * toString prints every field by reflection.
 */
package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Details {

    @SerializedName("metrics")
    @Expose
    public Metrics metrics;
    @SerializedName("funnel")
    @Expose
    public Funnel funnel;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
