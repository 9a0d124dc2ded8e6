package api.frankie.models;

import com.google.gson.annotations.SerializedName;

/**
 * One event row of a Frankie answer. FrankieDeserialaizer names each value by its column title,
 * so the fields take the titles the server uses; a column the query did not ask for stays null.
 */
public class FrankieData {
    public String time;
    public String metric;
    @SerializedName("user_id")
    public String userId;
    public String post_uid;
    public String url;
    public String device;
    public String product_name;
    @SerializedName(value = "browser", alternate = "browser_version")
    public String browser;
    public String cdn_version;
    public String label;
    public String category;
    public String sub_category;
}
