/*
 * Holds named numeric points plus start and end strings; the TreeMap keeps keys in string order,
 * so "10" sorts before "9".
 */
package api.ontheio.ecommerceReports.models;

import java.util.Map;
import java.util.TreeMap;

public class Timeseries {
    public Map<String, Double> series = new TreeMap<>();
    public String start;
    public String end;

    public Timeseries() {
    }
}
