/*
 * Gson model of a report summary with pageviews and a UniquesHolding; getPageviews maps a missing
 * count to 0, while getUniques can return null.
 */
package api.ontheio.mediaReports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportSummary {

    @SerializedName("pageviews")
    @Expose
    private Integer pageviews;
    @SerializedName("uniques")
    @Expose
    private UniquesHolding uniques;

    public Integer getPageviews() {
        if (pageviews == null) {
            return 0;
        }
        return pageviews;
    }

    public UniquesHolding getUniques() {
        return uniques;
    }
}
