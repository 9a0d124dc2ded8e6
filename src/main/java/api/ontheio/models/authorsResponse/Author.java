/*
 * Holds one author row of a report as Gson fills it: identifiers, value, trend and speed figures,
 * plus columns and a chart series from the shared home-chart models.
 */
package api.ontheio.models.authorsResponse;

import api.ontheio.models.homeChartResponse.Columns;
import api.ontheio.models.homeChartResponse.Timeseries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Author {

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

}
