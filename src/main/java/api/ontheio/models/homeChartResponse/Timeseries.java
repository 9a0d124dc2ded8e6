/*
 * Gson model of a chart's time series: a map of labels to integer values plus start, end and
 * comparison range strings, all printed by the hand-written toString.
 */
package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Timeseries {

    @SerializedName(value = "series")
    public Map<String, Integer> series;

    @SerializedName("start")
    @Expose
    public String start;
    @SerializedName("end")
    @Expose
    public String end;
    @SerializedName("compare_start")
    @Expose
    public String compareStart;
    @SerializedName("compare_end")
    @Expose
    public String compareEnd;
    @SerializedName("compare_end1")
    @Expose
    public String compareEnd1;

    @Override
    public String toString() {
        return "Timeseries{" +
                "series=" + series +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", compareStart='" + compareStart + '\'' +
                ", compareEnd='" + compareEnd + '\'' +
                ", compareEnd1='" + compareEnd1 + '\'' +
                '}';
    }
}
