/*
 * Wraps the ROI report; Gson fills roiItemsList from the JSON "list" key, and three lookups scan
 * it by title.
 */
package api.ontheio.models.ecommerce.roiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoiResp {

    public String reportId;

    @SerializedName("list")
    @Expose
    public List<RoiItem> roiItemsList = new ArrayList<>();

    public String min;
    public String now;

    /**
     * getCpc and getMarket fix the title that getByTitle takes; each returns the first exact match
     * or null, and throws on a row with a null title.
     */
    public RoiItem getCpc(){
        for (RoiItem roiItem:roiItemsList) {
            if(roiItem.title.equals("cpc")){
                return roiItem;
            }
        }
        return null;
    }

    public RoiItem getMarket(){
        for (RoiItem roiItem:roiItemsList) {
            if(roiItem.title.equals("market")){
                return roiItem;
            }
        }
        return null;
    }

    public RoiItem getByTitle(String title){
        for (RoiItem item:roiItemsList) {
            if(item.title.equals(title)){
                return item;
            }
        }
        return null;
    }

}
