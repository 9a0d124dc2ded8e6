package dataHelpers;

/**
 * Data container for the collected product pages report; breadcrumbs holds the page's full
 * category path.
 */
public class ProductPageInfo {
    public String post_uid;
    public String product_name;
    public String category;
    public String sub_category;
    public String url;
    public String breadcrumbs;
}
