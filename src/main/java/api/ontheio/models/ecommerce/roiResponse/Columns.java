/*
 * Maps the metric columns of an ROI row, each a wrapper around one value; keys absent from the
 * JSON leave their field null.
 */
package api.ontheio.models.ecommerce.roiResponse;

public class Columns {

    public ColumnItem users;
    public ColumnItem cost;
    public ColumnItem cpu;
    public ColumnItem profit;
    public ColumnItem customers;
    public ColumnItem cost_of_buyer;
    public ColumnItem roi;
    public ColumnItem customer_ass;
    public ColumnItem profit_ass;

    public class ColumnItem {
        public Double value;

        /**
         * Prints only the value, null included.
         */
        @Override
        public String toString() {
            return "ColumnItem{" +
                    "value=" + value +
                    '}';
        }
    }

}
