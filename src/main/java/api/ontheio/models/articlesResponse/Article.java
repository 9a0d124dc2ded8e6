/*
 * Holds one article row of a Gson-deserialized report, with metrics, related slices and chart
 * series; it builds a drill-down link and fetches widget data through ProjectApi once, then reuses
 * it.
 */
package api.ontheio.models.articlesResponse;

import api.ontheio.ProjectApi;
import api.ontheio.models.homeChartResponse.Columns;
import api.ontheio.models.homeChartResponse.Timeseries;
import api.ontheio.models.newWidgetResponse.WidgetResp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import core.DateWorker;

import java.io.IOException;

public class Article {
    public Double speed;
    public Integer id;
    public String title;
    public String slice;
    public String type;
    public Integer value;
    public Double trend;
    private WidgetResp widgetData;

    public Columns columns;

    public Related related;

    @SerializedName("timeseries")
    @Expose
    public Timeseries timeseries;

    /**
     * The link carries the article id as the page slice and the current date from DateWorker.
     */
    public String getDrillDownLink(String projectHash){
        return "https://nt.onthe.io/"+projectHash+"?r=articles&slices[page]="+id+"&at="+ DateWorker.getCurrentDateTimeYYYYmmDD();
    }

    public WidgetResp getWidgetData(Long appId, String projectHash) throws IOException {
        // Only the first call sends a request; later calls return the cached result whatever appId
        // or hash they pass, and related.url must be set.
        if(widgetData==null){
            widgetData=new ProjectApi().getArticleWidget(appId+"", projectHash,title,related.url.title);
        }
        return widgetData;
    }

    /**
     * Returns null until the fetching overload has run.
     */
    public WidgetResp getWidgetData(){
        return widgetData;
    }

}
