/*
 * Builds report requests for a Project, sends each synchronously through the client from
 * RestClient.getClientWithLog(), and parses the body with one Gson instance into HomeResp,
 * DrillResp, WidgetArticleResp or Totals. All but the two widget calls go to the host in
 * project.dict_name; the widget calls go to a fixed widget endpoint. The articles and drill calls
 * send parameters in a GET query string, the rest as a POST form. Apart from the Gson instance no
 * state is kept between calls, so methods can be called in any order; each blocks until the body
 * is read and throws IOException on a transport failure.
 */
package api.ontheio.mediaReports;

import api.RestClient;
import api.ontheio.mediaReports.models.HomeResp;
import api.ontheio.mediaReports.models.Totals;
import api.ontheio.mediaReports.models.WidgetArticleResp;
import api.ontheio.mediaReports.models.drill.DrillResp;
import api.ontheio.models.Project;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ReportsApi {

    Gson gson = new Gson();

    /**
     * Shorthand for the four-argument form with order "none", which sends no order parameter.
     */
    public HomeResp getArticles(Project project, String period, int perPage) throws IOException {
        return getArticles(project, period, perPage, "none");
    }

    /**
     * Fetches the articles report with a GET whose query string is built by concatenation: the
     * project gives the host (dict_name), _id (as both app and hash) and app_id, and the arguments
     * give the period and page size. Period type is compare, and twelve detail fields are
     * requested for each article.
     */
    public HomeResp getArticles(Project project, String period, int perPage, String order) throws IOException {
        // perPage is appended as a decimal number; for example getArticles(p, "today", 30) ends
        // the URL with [per_page]=30.
        String url = "https://" + project.dict_name + "/?app=" + project._id + "&hash=" + project._id + "&id=" + project.app_id
                + "&report[type]=articles"
                + "&report[title]=Articles"
                + "&options[period][name]=" + period
                + "&options[period][type]=compare"
                + "&report[entities][pubs_summary][entity]=summary"
                + "&report[entities][pubs_list][entity]=articles_new"
                + "&report[entities][pubs_list][details][0]=pageviews"
                + "&report[entities][pubs_list][details][1]=sources"
                + "&report[entities][pubs_list][details][2]=date_pub"
                + "&report[entities][pubs_list][details][3]=author"
                + "&report[entities][pubs_list][details][4]=timeread"
                + "&report[entities][pubs_list][details][5]=reference_time"
                + "&report[entities][pubs_list][details][6]=readability"
                + "&report[entities][pubs_list][details][7]=recirculation"
                + "&report[entities][pubs_list][details][8]=chart"
                + "&report[entities][pubs_list][details][9]=domain"
                + "&report[entities][pubs_list][details][10]=markers"
                + "&report[entities][pubs_list][details][11]=social"
                + "&report[entities][pubs_list][options][per_page]=" + perPage;
        // Only the exact value date_pub adds an order parameter; any other string, such as "none",
        // sends none, and a null order throws NullPointerException here.
        if (order.equals("date_pub")) {
            url += "&report[entities][pubs_list][options][order]=date_pub";
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        // newBuilder derives a client for this call only, keeping the base client's setup but with
        // 120-second read and connect timeouts; the client returned by getClientWithLog is left
        // unchanged.
        String response = RestClient.getClientWithLog()
                .newBuilder()
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .build()
                .newCall(request).execute().body().string();
        // Parsed into HomeResp, the same type the home, authors and summary calls return.
        return gson.fromJson(response, HomeResp.class);
    }


    /**
     * Defaults to the today period with 30 articles per page and no order parameter.
     */
    public HomeResp getArticles(Project project) throws IOException {
        return getArticles(project, "today", 30);
    }

    //Get data for main page
    public HomeResp getHome(Project project, String... filters) throws IOException {
        // Posts the home report form to the project's host for today: six summary metrics, up to
        // 300 articles, 30 authors, source groups, sources and categories.
        String url = "https://" + project.dict_name;

        // hash and app both carry project._id, while id carries app_id turned into a string by
        // concatenating an empty string, since FormBody takes only string values.
        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("hash", project._id)
                .add("id", project.app_id + "")
                .add("options[period][name]", "today")
                .add("app", project._id)
                .add("report[type]", "home")
                .add("report[entities][summary][entity]", "summary")
                .add("report[entities][summary][details][0]", "uniques")
                .add("report[entities][summary][details][1]", "count_pub")
                .add("report[entities][summary][details][2]", "depth")
                .add("report[entities][summary][details][3]", "readability")
                .add("report[entities][summary][details][4]", "recirculation")
                .add("report[entities][summary][details][5]", "pageviews")
                .add("report[entities][pubs_list][entity]", "articles_new")
                .add("report[entities][pubs_list][details][0]", "pageviews")
                .add("report[entities][pubs_list][details][1]", "sources")
                .add("report[entities][pubs_list][details][2]", "date_pub")
                .add("report[entities][pubs_list][details][3]", "author")
                .add("report[entities][pubs_list][details][4]", "timeread")
                .add("report[entities][pubs_list][details][5]", "reference_time")
                .add("report[entities][pubs_list][details][6]", "domain")
                .add("report[entities][pubs_list][options][per_page]", "300")
                .add("report[entities][authors_list][entity]", "authors")
                .add("report[entities][authors_list][details][0]", "pageviews")
                .add("report[entities][authors_list][details][1]", "count_pub")
                .add("report[entities][authors_list][options][per_page]", "30")
                .add("report[entities][sources_groups][entity]", "sources")
                .add("report[entities][sources_groups][details][0]", "group")
                .add("report[entities][sources_groups][details][1]", "pageviews")
                .add("report[entities][sources_groups][details][2]", "trend")
                .add("report[entities][sources_list][entity]", "sources")
                .add("report[entities][sources_list][details][0]", "pageviews")
                .add("report[entities][sources_list][details][1]", "trend")
                .add("report[entities][categories_list][entity]", "categories")
                .add("report[entities][categories_list][details][0]", "pageviews")
                .add("report[entities][categories_list][details][1]", "title");

        // filters is read as one key/value pair: getHome(p, "k", "v") adds options[filters][k]=v.
        // Arguments past the second are ignored, and a single argument throws
        // ArrayIndexOutOfBoundsException.
        if (filters.length > 0) {
            reqBuilder.add("options[filters][" + filters[0] + "]", filters[1]);
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        // Sent with the client as returned, without the longer timeouts getArticles sets; the
        // status code isn't checked before parsing.
        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, HomeResp.class);
    }

    //Get authors
    public HomeResp getAuthors(Project project, String... filters) throws IOException {
        // Uses the same home report type, identification and filter handling as getHome, but asks
        // for a pubs_summary with six metrics, up to 100 authors with nine detail fields each, and
        // an authors summary.
        String url = "https://" + project.dict_name;

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("hash", project._id)
                .add("id", project.app_id + "")
                .add("options[period][name]", "today")
                .add("app", project._id)
                .add("report[type]", "home")
                .add("report[entities][pubs_summary][entity]", "summary")
                .add("report[entities][pubs_summary][details][0]", "readability")
                .add("report[entities][pubs_summary][details][1]", "recirculation")
                .add("report[entities][pubs_summary][details][2]", "depth")
                .add("report[entities][pubs_summary][details][3]", "timeread")
                .add("report[entities][pubs_summary][details][4]", "uniques")
                .add("report[entities][pubs_summary][details][5]", "pageviews")
                .add("report[entities][authors_list][entity]", "authors")
                .add("report[entities][authors_list][details][0]", "pageviews")
                .add("report[entities][authors_list][details][1]", "social")
                .add("report[entities][authors_list][details][2]", "count_pub")
                .add("report[entities][authors_list][details][3]", "readability")
                .add("report[entities][authors_list][details][4]", "recirculation")
                .add("report[entities][authors_list][details][5]", "publications")
                .add("report[entities][authors_list][details][6]", "categories")
                .add("report[entities][authors_list][details][7]", "time")
                .add("report[entities][authors_list][details][8]", "timeread")
                .add("report[entities][authors_list][options][per_page]", "100")
                .add("report[entities][authors_summary][entity]", "authors")
                .add("report[entities][authors_summary][details][0]", "summary");

        // Same single key/value filter rule as getHome.
        if (filters.length > 0) {
            reqBuilder.add("options[filters][" + filters[0] + "]", filters[1]);
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, HomeResp.class);
    }


    //Get page views summary for main page
    public HomeResp getHomeSummary(Project project, String... filters) throws IOException {
        // Requests only the summary entity with pageviews for today, so the returned HomeResp
        // holds nothing else that was asked for.
        String url = "https://" + project.dict_name;

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("hash", project._id)
                .add("id", project.app_id + "")
                .add("options[period][name]", "today")
                .add("app", project._id)
                .add("report[type]", "home")
                .add("report[entities][summary][entity]", "summary")
                .add("report[entities][summary][details][0]", "pageviews");

        if (filters.length > 0) {
            reqBuilder.add("options[filters][" + filters[0] + "]", filters[1]);
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, HomeResp.class);
    }


    //Get a drill-down data
    public DrillResp getDrill(Project project, String url_id, String page_id) throws IOException {
        // Builds a GET for one article's drill-down: url_id and page_id go into the query
        // unchanged, with the period fixed to today and the metric to pageviews. report[type] is
        // sent twice, articles first and then pub_dash.
        String url = "https://" + project.dict_name
                + "/?app=" + project._id
                + "&hash=" + project._id
                + "&id=" + project.app_id
                + "&report[type]=articles"
                + "&report[url_id]=" + url_id
                + "&options[period][name]=today"
                + "&report[type]=pub_dash"
                + "&report[metric]=pageviews"
                + "&report[slices][page]=" + page_id;
        // No timeout override here, unlike getArticles.
        Request request = new Request.Builder()
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, DrillResp.class);
    }


    /**
     * Posts to the fixed widget endpoint rather than the project host, asking for today's hover
     * details of the one article at pub_url: clicks, click chart, time read, reference time and
     * recirculation. No app parameter is sent; the project is identified by hash and id.
     */
    public WidgetArticleResp getWidget(Project project, String pub_url) throws IOException {
        String url = "https://widget.onthe.io/load.php";

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("hash", project._id)
                .add("id", project.app_id + "")
                .add("options[period][name]", "today")
                .add("entities[hover_details][entity]", "articles")
                .add("entities[hover_details][filters][url]", pub_url)
                .add("entities[hover_details][details][0]", "clicks")
                .add("entities[hover_details][details][1]", "clicks_chart")
                .add("entities[hover_details][details][2]", "timeread")
                .add("entities[hover_details][details][3]", "reference_time")
                .add("entities[hover_details][details][4]", "recirculation");

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        // Parsed into WidgetArticleResp rather than HomeResp.
        return gson.fromJson(response, WidgetArticleResp.class);
    }

    /**
     * Same widget endpoint as getWidget, but requests three entities for pub_url: official_data,
     * links and article_data, with articles_only set to 0 for official_data and 1 for the other
     * two, plus a velocity trend option. The response is parsed as HomeResp.
     */
    public HomeResp getWidgetDrill(Project project, String pub_url) throws IOException {
        String url = "https://widget.onthe.io/load.php";

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("hash", project._id)
                .add("id", project.app_id + "")
                .add("options[period][name]", "today")
                .add("entities[official_data][entity]", "articles")
                .add("entities[links][entity]", "links")
                .add("entities[links][filters][url]", pub_url)
                .add("entities[links][filters][articles_only]", "1")
                .add("entities[links][details][0]", "widget")
                .add("entities[official_data][filters][url]", pub_url)
                .add("entities[official_data][filters][articles_only]", "0")
                .add("entities[official_data][filters][clicks_count]", "articles")
                .add("entities[article_data][entity]", "articles")
                .add("entities[article_data][filters][url]", pub_url)
                .add("entities[article_data][filters][articles_only]", "1")
                .add("entities[article_data][details][0]", "full")
                .add("options[trend]", "velocity");

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, HomeResp.class);
    }


    /**
     * Posts a list report for today with seven metrics, identifying the project only by the app
     * parameter, with no hash or id.
     */
    public Totals getTotals(Project project) throws IOException {
        String url = "https://" + project.dict_name + "/";

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("app", project._id)
                .add("options[period][name]", "today")
                .add("options[period][type]", "compare")
                .add("report[defaults][period]", "compare")
                .add("report[type]", "list")
                .add("report[metrics][0]", "pageviews")
                .add("report[metrics][1]", "visits")
                .add("report[metrics][2]", "uniques")
                .add("report[metrics][3]", "new_fb_total_count")
                .add("report[metrics][4]", "read_finished")
                .add("report[metrics][5]", "io_block_view")
                .add("report[metrics][6]", "io_block_click");

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, Totals.class);
    }


    /**
     * Differs from the one-argument form in more than the period: it asks for eleven metrics,
     * dropping io_block_view and io_block_click and adding read_bottom, read_middle, publishing,
     * pageviews_authors, read_top and time, so getTotals(p, "today") doesn't match getTotals(p).
     */
    public Totals getTotals(Project project, String period) throws IOException {
        String url = "https://" + project.dict_name + "/";

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("app", project._id)
                .add("options[period][name]", period)
                .add("options[period][type]", "compare")
                .add("report[defaults][period]", "compare")
                .add("report[type]", "list")
                .add("report[metrics][0]", "pageviews")
                .add("report[metrics][1]", "visits")
                .add("report[metrics][2]", "uniques")
                .add("report[metrics][3]", "new_fb_total_count")
                .add("report[metrics][4]", "read_finished")
                .add("report[metrics][5]", "read_bottom")
                .add("report[metrics][6]", "read_middle")
                .add("report[metrics][7]", "publishing")
                .add("report[metrics][8]", "pageviews_authors")
                .add("report[metrics][9]", "read_top")
                .add("report[metrics][10]", "time");

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, Totals.class);
    }

    /**
     * Posts a table report of script errors for today, sliced by title with a summary row. Each of
     * the two columns combines two queries: errors uses error_script in both, and pageviews pairs
     * error_script with pageviews; both columns use the percent_2_sign format.
     */
    public Totals getErrors(Project project) throws IOException {
        String url = "https://" + project.dict_name + "/";

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("app", project._id)
                .add("report[title]", "Script Errors")
                .add("options[period][name]", "today")
                .add("options[period][type]", "compare")
                .add("report[defaults][period]", "now")
                .add("report[type]", "table")
                .add("report[summary]", "1")
                .add("report[default]", "0")
                //errors by script
                .add("report[metric]", "error_script")
                .add("report[columns][0][name]", "errors")
                .add("report[columns][0][format]", "percent_2_sign")
                .add("report[columns][0][queries][0][metric]", "error_script")
                .add("report[columns][0][queries][1][metric]", "error_script")
                .add("report[columns][1][name]", "pageviews")
                .add("report[columns][1][format]", "percent_2_sign")
                .add("report[columns][1][queries][0][metric]", "error_script")
                .add("report[columns][1][queries][1][metric]", "pageviews")
                .add("report[slice]", "title");

        // The cdn version filter is optional; the request goes without it if it can't be read
        try {
            // Only query 0 of each column gets the cdn_version slice, so the second queries stay
            // unfiltered. Both adds sit in one chain, so if the first throws, the second is
            // skipped too and neither filter is sent.
            String cdn_version = project.getCdnVersion();
            reqBuilder.add("report[columns][0][queries][0][slices][cdn_version][value]",cdn_version)
                    .add("report[columns][1][queries][0][slices][cdn_version][value]",cdn_version);
        }
        catch (Exception e){

        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        // Parsed into Totals like the list reports, although this is a table report.
        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, Totals.class);
    }

    /**
     * Identical to getErrors except that every error_script metric becomes error_config and the
     * title is Config Errors; a change to the column layout has to be made in both methods.
     */
    public Totals getConfigErrors(Project project) throws IOException {
        String url = "https://" + project.dict_name + "/";

        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("app", project._id)
                .add("report[title]", "Config Errors")
                .add("options[period][name]", "today")
                .add("options[period][type]", "compare")
                .add("report[defaults][period]", "now")
                .add("report[type]", "table")
                .add("report[summary]", "1")
                .add("report[default]", "0")
                //errors by config
                .add("report[metric]", "error_config")
                .add("report[columns][0][name]", "errors")
                .add("report[columns][0][format]", "percent_2_sign")
                .add("report[columns][0][queries][0][metric]", "error_config")
                .add("report[columns][0][queries][1][metric]", "error_config")
                .add("report[columns][1][name]", "pageviews")
                .add("report[columns][1][format]", "percent_2_sign")
                .add("report[columns][1][queries][0][metric]", "error_config")
                .add("report[columns][1][queries][1][metric]", "pageviews")
                .add("report[slice]", "title");

        // The cdn version filter is optional; the request goes without it if it can't be read
        try {
            // Same optional cdn_version filter on query 0 of each column as in getErrors.
            String cdn_version = project.getCdnVersion();
            reqBuilder.add("report[columns][0][queries][0][slices][cdn_version][value]",cdn_version)
                    .add("report[columns][1][queries][0][slices][cdn_version][value]",cdn_version);
        }
        catch (Exception e){

        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, Totals.class);
    }
}
