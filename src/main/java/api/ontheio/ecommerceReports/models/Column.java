package api.ontheio.ecommerceReports.models;

/**
 * One cell of Item.columns, keyed there by the column name of the report header.
 */
public class Column {

}
