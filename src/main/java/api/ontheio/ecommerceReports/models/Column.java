package api.ontheio.ecommerceReports.models;

/**
 * One cell of Item.columns, keyed there by the column name of the report header.
 */
public class Column {

    public Double value;

    @Override
    public String toString() {
        return "Column{" +
                "value=" + value +
                '}';
    }
}
