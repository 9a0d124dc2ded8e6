/*
 * Gson model of one entry in a home chart's list: id, metric, name, title, type, speed, trend,
 * value, a timeseries and a top list. The class name hides java.util.List within this package, so
 * collection fields here use the qualified name.
 */
package api.ontheio.models.homeChartResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class List {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("metric")
    @Expose
    public String metric;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * speed, trend and value are primitives, so a key missing from the JSON reads as 0 rather than
     * null.
     */
    @SerializedName("speed")
    @Expose
    public float speed;
    @SerializedName("timeseries")
    @Expose
    public Timeseries timeseries;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("trend")
    @Expose
    public float trend;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("value")
    @Expose
    public double value;
    @SerializedName("top")
    @Expose
    public java.util.List<Top> top;


    /**
     * Prints every field except top.
     */
    @Override
    public String toString() {
        return "List{" +
                "id=" + id +
                ", metric='" + metric + '\'' +
                ", name='" + name + '\'' +
                ", speed=" + speed +
                ", timeseries=" + timeseries +
                ", title='" + title + '\'' +
                ", trend=" + trend +
                ", type='" + type + '\'' +
                ", value=" + value +
                '}';
    }

}
