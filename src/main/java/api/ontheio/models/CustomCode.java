/*
 * Record with an _id and a product_page_info string, both defaulting to empty.
 */
package api.ontheio.models;

public class CustomCode {
    public String _id = "";
    public String product_page_info = "";
}
