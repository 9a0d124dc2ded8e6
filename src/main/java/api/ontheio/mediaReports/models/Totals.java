/*
 * List of items plus a "now" string, both non-null by default.
 */
package api.ontheio.mediaReports.models;

import api.ontheio.ecommerceReports.models.Item;

import java.util.ArrayList;
import java.util.List;

public class Totals {

    public List<Item> list = new ArrayList<>();
    public String now = "";

}
