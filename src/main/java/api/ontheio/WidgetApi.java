/*
 * Fetches widget data and article hover details for a project from a fixed analytics widget
 * endpoint. Each method builds a form-encoded query by concatenating its arguments with the
 * project's app_id (sent as id) and _id (sent as hash). It posts the query with a shared
 * OkHttpClient and turns the JSON reply into model objects with Gson. The client and the project
 * are set once per instance and used by both calls.
 */
package api.ontheio;

import api.HTTPLogInterceptor;
import api.UserAgentInterceptor;
import api.ontheio.models.Project;
import api.ontheio.models.newWidgetResponse.Article;
import api.ontheio.models.newWidgetResponse.HoverDetailsResp;
import api.ontheio.models.newWidgetResponse.WidgetResp;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class WidgetApi {

    /**
     * One client serves both requests; interceptors run in the order added, the logging one first,
     * and each call blocks for up to 40 seconds per connect, write and read phase.
     */
    private OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HTTPLogInterceptor()).addInterceptor(new UserAgentInterceptor("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"))
            .connectTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();
    private Gson gson = new Gson();
    /**
     * Supplies app_id and _id, which end every query as the id and hash parameters.
     */
    private Project project;

    public WidgetApi(Project project) {
        this.project = project;
    }

    public WidgetResp getWidgetResp(String page, String url, String period) throws IOException {

        // Asks for three entities in one request, all filtered by the same page and url: links
        // with widget details, official_data over all pages (articles_only=0), and article_data
        // limited to articles with full details.
        String query = "entities[links][entity]=links&entities[links][filters][page]="+page+"&entities[links][filters][url]="+url+"&entities[links][filters][articles_only]=1&entities[links][details][0]=widget&entities[official_data][entity]=articles&entities[official_data][filters][page]="+page+"&entities[official_data][filters][url]="+url+"&entities[official_data][filters][articles_only]=0&entities[article_data][entity]=articles&entities[article_data][filters][page]="+page+"&entities[article_data][filters][url]="+url+"&entities[article_data][filters][articles_only]=1&entities[article_data][details][0]=full&options[period][name]="+period+"&options[trend]=velocity&id="+project.app_id+"&hash="+project._id;

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), query);

        Request request = new Request.Builder().url("https://analytics-widget.example/load.php").post(requestBody).build();

        // execute() runs synchronously on the caller's thread and the whole body is read into
        // memory before parsing.
        String response = client.newCall(request).execute().body().string();

        return gson.fromJson(response, WidgetResp.class);
    }

    public Article getArticleHoverDetailsInfo(String page, String previousPage, String previousUrl, String period) throws IOException {

        // Filters hover_details by the current page and the previous page/url pair and requests
        // five detail sets, indexed 0 to 4 in the details array.
        String query = "entities[hover_details][entity]=articles&entities[hover_details][filters][page]="+page+"&entities[hover_details][filters][previous_page]="+previousPage+"&entities[hover_details][filters][previous_url]="+previousUrl+"&entities[hover_details][details][0]=clicks&entities[hover_details][details][1]=clicks_chart&entities[hover_details][details][2]=timeread&entities[hover_details][details][3]=reference_time&entities[hover_details][details][4]=recirculation&options[period][name]="+period+"&options[trend]=velocity&id="+project.app_id+"&hash="+project._id;

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), query);

        Request request = new Request.Builder().url("https://analytics-widget.example/load.php").post(requestBody).build();

        String response = client.newCall(request).execute().body().string();

        HoverDetailsResp hoverDetailsResp = gson.fromJson(response, HoverDetailsResp.class);

        // Only the article part of the hover_details block is handed back; the rest of the parsed
        // response is dropped.
        return hoverDetailsResp.hover_details.getArticleDetails();
    }

}
