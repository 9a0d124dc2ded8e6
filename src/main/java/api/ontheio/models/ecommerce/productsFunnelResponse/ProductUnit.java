/*
 * Holds one row of the products-funnel report, and also its summary, with counts, trend figures,
 * columns and series.
 */
package api.ontheio.models.ecommerce.productsFunnelResponse;

public class ProductUnit {
    public String title;
    public String id;
    public String slice;
    public Integer value;
    public Integer compare;
    public Double trend;
    public Double speed;
    public Columns columns;
    public Timeseries timeseries;
}
