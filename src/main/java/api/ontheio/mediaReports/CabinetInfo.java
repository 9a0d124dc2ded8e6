/*
 * Gson model of one project's report data: a report type string, a ReportSummary, a UniquesHolding
 * and min and now strings, each bound to its snake_case JSON key.
 */
package api.ontheio.mediaReports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CabinetInfo {

    @SerializedName("report_type")
    @Expose
    private String reportType;

    @SerializedName("report_summary")
    @Expose
    private ReportSummary reportSummary;

    @SerializedName("uniques_holding")
    @Expose
    private UniquesHolding uniquesHolding;

    @SerializedName("min")
    @Expose
    private String min;

    @SerializedName("now")
    @Expose
    private String now;

    public String getReportType() {
        return reportType;
    }

    public ReportSummary getReportSummary() {
        return reportSummary;
    }

    /**
     * Returns the object read from the uniques_holding key; the getter name differs from the field
     * name, so search for both when tracing where it is used.
     */
    public UniquesHolding getUniquesByProject() {
        return uniquesHolding;
    }

}
