/*
 * Drill response pairing one article with its details and a report string.
 */
package api.ontheio.mediaReports.models.drill;

import api.ontheio.mediaReports.models.Article;

public class DrillResp {
    public Article article = new Article();
    public Details details = new Details();
    public String report;

}
