/*
 * Collects value lists per funnel slice and flattens them into the string map that
 * EReportsApi.getFunnel accepts as filterParams. Values added for the same slice accumulate in one
 * list, and build() numbers them from zero per slice.
 */
package api.ontheio.ecommerceReports;

import api.ontheio.ecommerceReports.models.Slice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterParamsBuilder {

    private Map<Slice, List<String>> filterMap = new HashMap<>();

    public Map<String, String> build () {

        Map<String, String> params = new HashMap<>();

        for (Map.Entry<Slice, List<String>> entry : filterMap.entrySet()) {

            List<String> values = entry.getValue();

            for (int i = 0; i<values.size(); i++) {
                // A slice named "brand" with values [a, b] yields
                // report[funnel][brand][values][0]=a and [1]=b; the order of slices follows the
                // HashMap.
                params.put("report[funnel]["+entry.getKey().getName()+"][values]["+i+"]", values.get(i));
            }
        }

        return params;
    }

    public FilterParamsBuilder addFilter (Slice slice, List<String> values) {
        addToMap(slice, values);
        return this;
    }

    /**
     * Wraps the single value in a fresh list so it goes through the same merging as a list
     * argument.
     */
    public FilterParamsBuilder addFilter (Slice slice, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        addToMap(slice, values);
        return this;
    }

    /**
     * The first list for a slice is copied, so later additions leave the caller's list alone.
     * Duplicate values are kept.
     */
    private void addToMap (Slice slice, List<String> values) {
        if (filterMap.containsKey(slice)) {

            List<String> valuesList = filterMap.get(slice);
            valuesList.addAll(values);
            filterMap.put(slice, valuesList);

        } else {
            filterMap.put(slice, new ArrayList<>(values));
        }
    }

}
