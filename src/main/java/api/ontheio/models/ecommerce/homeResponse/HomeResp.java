/*
 * Wraps the e-commerce home report and picks blocks out of homeItemsList by type or slice, each by
 * a scan in list order.
 */
package api.ontheio.models.ecommerce.homeResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeResp {

    public String reportId;

    @SerializedName("list")
    @Expose
    public List<HomeItem> homeItemsList = new ArrayList<>();

    public String min;
    public String now;

    /**
     * Collects every item whose type is "sources", keeping list order; an item with a null type
     * throws here.
     */
    public List<HomeItem> getSourcesItemsList(){
        List<HomeItem> sourcesItemsList=new ArrayList<>();
        for (HomeItem item:homeItemsList) {
            if(item.type.equals("sources")){
                sourcesItemsList.add(item);
            }
        }
        return sourcesItemsList;
    }

    /**
     * Unlike the sources filter, this lookup and the product one skip items with a null slice, and
     * each returns only the first match, or null.
     */
    public HomeItem getCategoryHomeItem(){
        for (HomeItem item:homeItemsList) {
            if(item.slice!=null && item.slice.equals("category")){
                return item;
            }
        }
        return null;
    }

    public HomeItem getProductsHomeItem(){
        for (HomeItem item:homeItemsList) {
            if(item.slice!=null && item.slice.equals("product_name")){
                return item;
            }
        }
        return null;
    }

}
