/*
 * One report entry; json keeps the raw source object.
 */
package api.ontheio.models;

public class Report {
    public String title = "";
    public String type = "";
    public String show = "";
    public String json = "";
}
