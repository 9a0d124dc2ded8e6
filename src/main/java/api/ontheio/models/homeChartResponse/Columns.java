package api.ontheio.models.homeChartResponse;

/**
 * The "columns" object of a row of the articles, authors and categories reports: one entry per
 * metric column.
 */
public class Columns {

}
