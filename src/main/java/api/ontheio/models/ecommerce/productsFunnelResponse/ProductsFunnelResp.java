/*
 * Wraps the products-funnel report: headers, rows and a summary row, with lookups that scan list
 * for a row by title.
 */
package api.ontheio.models.ecommerce.productsFunnelResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductsFunnelResp {
    public String reportId;
    public String min;
    public String now;
    public List<Header> header = new ArrayList<>();
    public List<ProductUnit> list = new ArrayList<>();
    public ProductUnit summary;

    /**
     * getCpc and getMarket are fixed-title forms of getByTitle; each returns the first exact match
     * or null, and a row with a null title throws.
     */
    public ProductUnit getCpc(){
        for (ProductUnit item:list) {
            if(item.title.equals("cpc")){
                return item;
            }
        }
        return null;
    }

    public ProductUnit getMarket(){
        for (ProductUnit item:list) {
            if(item.title.equals("market")){
                return item;
            }
        }
        return null;
    }

    public ProductUnit getByTitle(String title){
        for (ProductUnit item:list) {
            if(item.title.equals(title)){
                return item;
            }
        }
        return null;
    }

}
