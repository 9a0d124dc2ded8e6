/*
 * Holds one e-commerce report response: header entries, row Items in list, a summary Item and a
 * now string. Both lookups scan list in order and return the first Item whose name or title
 * matches, and throw AssertionError when none does.
 */
package api.ontheio.ecommerceReports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EcommerceResp {

    public List<HeaderItem> header = new ArrayList<>();
    public List<Item> list = new ArrayList<>();
    public Item summary = new Item();

    @SerializedName("now")
    @Expose
    public String now;

    public EcommerceResp() {
    }


    public Item getItemByName(String name) {
        for (Item item : list) {
            // An Item whose name is null throws NullPointerException here before any later match
            // is reached.
            if (item.name.equals(name))
                return item;
        }
        throw new AssertionError("NO Item By Name: " + name);
    }

    public Item getItemByTitle(String title) {
        for (Item item : list) {
            if (item.title.equals(title))
                return item;
        }
        throw new AssertionError("NO Item By Title: " + title);
    }
}
