/*
 * Read-depth funnel values; each Double stays null when missing from the JSON.
 */
package api.ontheio.mediaReports.models.drill;

public class Funnel {

    public Double read_top;
    public Double read_middle;
    public Double read_bottom;
    public Double read_finished;

}
