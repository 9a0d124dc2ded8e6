/*
 * Represents one block of the e-commerce home report as Gson fills it; a block can nest further
 * HomeItem blocks in top, so the structure is recursive, and its series uses the products-funnel
 * Timeseries model.
 */
package api.ontheio.models.ecommerce.homeResponse;

import api.ontheio.models.ecommerce.productsFunnelResponse.Timeseries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeItem {

    public String id;

    @SerializedName("top")
    @Expose
    public List<HomeItem> top = new ArrayList<>();

    public Double value;

    public Double trend;

    public Double speed;

    public String title;

    public String name;

    public String metric;

    public String type;

    public String slice;

    public String format;

    public Double compare;

    public Timeseries timeseries;

}
