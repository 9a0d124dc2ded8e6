/*
 * Holds a total value, a now string and a chart timeseries.
 */
package api.ontheio.ecommerceReports.models;

public class TotalsResp {

    public Double value;

    public String now;

    /**
     * Fully qualified because this package has its own Timeseries class with the same simple name.
     */
    public api.ontheio.models.homeChartResponse.Timeseries timeseries = new api.ontheio.models.homeChartResponse.Timeseries();

    public TotalsResp() {
    }
}
