/*
 * Summary timeseries plus a total value, which getPageviews returns unchanged, possibly null.
 */
package api.ontheio.mediaReports.models;

import api.ontheio.models.homeChartResponse.Timeseries;

public class Summary {

    public Timeseries timeseries = new Timeseries();
    public Double value;

    public Double getPageviews(){
        return value;
    }
}
