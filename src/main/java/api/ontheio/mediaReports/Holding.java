/*
 * Gson model of the holding report that HoldingReport.getReport returns: the list of project
 * Cabinets, total pageviews, source groups and holding-wide uniques, each bound to its JSON key.
 */
package api.ontheio.mediaReports;

import api.ontheio.models.homeChartResponse.SourceGroups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Holding {

    @SerializedName("projects")
    @Expose
    private List<Cabinet> projects = null;

    @SerializedName("pageviews")
    @Expose
    private Integer pageviews;

    @SerializedName("source_groups")
    @Expose
    private SourceGroups sourceGroups;

    @SerializedName("uniques_holding")
    @Expose
    private UniquesHolding uniquesHolding;

    public List<Cabinet> getProjects() {
        return projects;
    }

    public Integer getPageviews() {
        return pageviews;
    }

    public SourceGroups getSourceGroups() {
        return sourceGroups;
    }

    public UniquesHolding getUniquesHolding() {
        return uniquesHolding;
    }
}
