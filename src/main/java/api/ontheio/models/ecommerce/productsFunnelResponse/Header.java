/*
 * Describes one column header of the products-funnel table: its title and an is_sortable integer.
 */
package api.ontheio.models.ecommerce.productsFunnelResponse;

public class Header {

    public String title;
    public Integer is_sortable;
}
