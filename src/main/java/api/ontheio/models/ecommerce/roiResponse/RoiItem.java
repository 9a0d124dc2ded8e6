/*
 * Holds one ROI report row: title, value, display format and its columns.
 */
package api.ontheio.models.ecommerce.roiResponse;

public class RoiItem {

    public String title;

    public Double value;

    public String format;

    public Columns columns;

}
