/*
 * Holds one category row of a report, with the same fields as the author rows, plus a toString
 * that prints them.
 */
package api.ontheio.models.categoriesResponse;

import api.ontheio.models.homeChartResponse.Columns;
import api.ontheio.models.homeChartResponse.Timeseries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    public String slice;

    public Integer id;

    public Double speed;

    public String title;

    public Double trend;

    public Integer value;

    public Columns columns;

    @SerializedName("timeseries")
    @Expose
    public Timeseries timeseries;

    /**
     * Prints every field but timeseries; columns is appended by string concatenation, so its text
     * is whatever Columns.toString returns.
     */
    @Override
    public String toString() {
        return "Category{" +
                "slice='" + slice + '\'' +
                ", id=" + id +
                ", speed=" + speed +
                ", title='" + title + '\'' +
                ", trend=" + trend +
                ", value=" + value +
                ", columns=" + columns +
                '}';
    }
}
