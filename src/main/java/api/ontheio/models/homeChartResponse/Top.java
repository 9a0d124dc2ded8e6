package api.ontheio.models.homeChartResponse;

/**
 * One entry of a chart item's "top" list: the leading page (or source) of that metric.
 */
public class Top {

}
