/*
 * Gson model of a read funnel: four counts taken from the read_top, read_middle, read_bottom and
 * read_finished keys, printed by reflection in toString.
 */
package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Funnel {

    /**
     * Boxed Integer rather than int, so a key missing from the JSON leaves the field null instead
     * of reading as 0.
     */
    @SerializedName("read_top")
    @Expose
    public Integer readTop;
    @SerializedName("read_middle")
    @Expose
    public Integer readMiddle;
    @SerializedName("read_bottom")
    @Expose
    public Integer readBottom;
    @SerializedName("read_finished")
    @Expose
    public Integer readFinished;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
