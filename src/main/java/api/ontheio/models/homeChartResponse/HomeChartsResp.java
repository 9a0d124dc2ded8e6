/*
 * Gson model of a home chart response: a list of metric entries, the min and now strings, the
 * article, details, sources, a report number and two source group blocks. getItemByName finds one
 * entry in the list by name. getDrillDownLink and logDrillInfo both build a dashboard link from
 * the caller's project hash, the report number and DateWorker's current date, and logDrillInfo
 * sends it with the article title to Allure.
 */
package api.ontheio.models.homeChartResponse;

import api.ontheio.models.articlesResponse.Article;
import api.ontheio.models.exclutionAnnotations.HomeExclude;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import core.AllureUtils;
import core.DateWorker;

import java.util.ArrayList;

public class HomeChartsResp {

    /**
     * The element type is this package's List model, which hides java.util.List, so the collection
     * type must be written fully qualified; it starts empty so a response without "list" still
     * iterates.
     */
    @SerializedName("list")
    @Expose
    public java.util.List<List> list = new ArrayList<>();
    @SerializedName("min")
    @Expose
    public String min;
    @SerializedName("now")
    @Expose
    public String now;
    @SerializedName("article")
    @Expose
    public Article article;
    @SerializedName("details")
    @Expose
    public Details details;
    @SerializedName("sources")
    @Expose
    public Sources sources;
    @SerializedName("report")
    @Expose
    public Integer report;
    @SerializedName("source_groups")
    @Expose
    @HomeExclude
    public SourceGroups source_groups;
    @SerializedName("source_groups_trends")
    @Expose
    @HomeExclude
    public SourceGroups sourceGroupsTrends;

    /**
     * logDrillInfo builds the same string inline, so a change to this format must be made in both
     * places; a null report is rendered as the text "null".
     */
    public String getDrillDownLink(String projectHash) {
        return "https://nt.dashboard.example/" + projectHash + "?r=articles&slices[page]="
                + report + "&at=" + DateWorker.getCurrentDateTimeYYYYmmDD();
    }

    /**
     * Only list, min and now are printed; article, details, sources, report and both source group
     * fields are left out.
     */
    @Override
    public String toString() {
        return "HomeChartsResp{" +
                "list=" + list +
                ", min='" + min + '\'' +
                ", now='" + now + '\'' +
                '}';
    }

    /**
     * article must be non-null, since its title is read before anything is logged.
     */
    public void logDrillInfo(String projectHash) {
        AllureUtils.fireAllureParameter("TITLE", article.title);
        AllureUtils.fireAllureParameter("DrillDown LINK", "https://nt.dashboard.example/" + projectHash + "?r=articles&slices[page]="
                + report + "&at=" + DateWorker.getCurrentDateTimeYYYYmmDD());
    }

    /**
     * Returns the first entry whose name matches ignoring case, for example "pageviews" matches
     * "PageViews", or null when none does; an entry with a null name reached before a match throws
     * NullPointerException.
     */
    public List getItemByName(String name) {
        for (List item : list) {
            if (item.name.equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }
}
