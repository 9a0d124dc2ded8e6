/*
 * Wraps the hover_details object of a response, read by field name.
 */
package api.ontheio.models.newWidgetResponse;

public class HoverDetailsResp {
    public HoverDetails hover_details;
}
