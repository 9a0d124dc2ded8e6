/*
 * Drill details grouping metrics and funnel, both created empty by default.
 */
package api.ontheio.mediaReports.models.drill;

public class Details {

    public Metrics metrics = new Metrics();
    public Funnel funnel = new Funnel();

}
