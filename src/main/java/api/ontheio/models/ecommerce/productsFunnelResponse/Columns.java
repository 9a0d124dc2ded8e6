/*
 * Maps the column block of a products-funnel row: each field is named after its JSON key, so Gson
 * fills a field only on an exact key match and leaves it null otherwise.
 */
package api.ontheio.models.ecommerce.productsFunnelResponse;

public class Columns {

    public ColumnItem add_to_basket_percent;
    public ColumnItem add_to_basket;
    public ColumnItem basket_send;
    public ColumnItem basket_send_by_user;
    public ColumnItem basket_send_coins_avg;
    public ColumnItem basket_send_coins_sum;
    public ColumnItem basket_send_percent;
    public ColumnItem basket_send_percent_final;
    public ColumnItem order_send_try;
    public ColumnItem order_send_try_percent;
    public ColumnItem revenue_per_buyer;
    public ColumnItem try_order_send_step_1;
    public ColumnItem try_order_send_step_2;
    public ColumnItem try_order_send_step_3;
    public ColumnItem try_order_send_step_4;
    public ColumnItem order_send_try_percent_1;
    public ColumnItem order_send_try_percent_2;
    public ColumnItem order_send_try_percent_3;
    public ColumnItem order_send_try_percent_4;

    /**
     * Each column carries its own value, format and chart series; as a non-static inner class it
     * belongs to an enclosing Columns instance.
     */
    public class ColumnItem {
        public String id;
        public Double value;
        public String format;
        public Timeseries timeseries;
    }
}
