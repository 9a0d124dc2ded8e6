/*
 * Holds a chart series for the e-commerce models as a map from point keys to values, plus period
 * and compare-period bounds as strings.
 */
package api.ontheio.models.ecommerce.productsFunnelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Timeseries {

    @SerializedName("series")
    public Map<String, Double> series = new HashMap<>();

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

    /**
     * Prints every field, with the map in HashMap's own format.
     */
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
