/*
 * Models one report row or summary: scalar values, a Timeseries, named columns and a nested top
 * list of further Items. Column lookup is by map key and returns null when the key is absent,
 * while the top lookups scan in order and throw AssertionError when nothing matches.
 */
package api.ontheio.ecommerceReports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Item {

    public Timeseries timeseries = new Timeseries();

    @SerializedName("columns")
    @Expose
    public Map<String, Column> columns = new LinkedHashMap<>();

    @SerializedName("top")
    @Expose
    public List<Item> top = new ArrayList<>();

    public Integer id;
    public String name;
    public String title;
    public String type;
    public Double value;
    public Double speed;

    public Double trend;

    public String slice;
    public String metric;

    public Item() {
    }


    public Column getColumnByName(String name) {
        return columns.get(name);
    }


    public Item getTopItemByName(String name) {
        for (Item item : top) {
            if (item.name.equals(name))
                return item;
        }
        throw new AssertionError("NO TopItem By Name: " + name);
    }

    public Item getTopItemByTitle(String title) {
        for (Item item : top) {
            if (item.title.equals(title))
                return item;
        }
        throw new AssertionError("NO TopItem By Title: " + title);
    }


    @Override
    public String toString() {
        // Returns null when no title was set.
        return title;
    }
}
