/*
 * Fetches a project's report definitions once, then sends analytics report requests built from
 * them and maps each JSON reply to a typed response object. The constructors call getReports,
 * which caches every report definition in reportsAll. Each report method first finds a definition
 * by substring search in getReportJsonByName, which also records its key in lastId. It then
 * flattens that JSON into bracketed form parameters, adds period and filter options, and sends
 * them by GET or as a form POST. The reply is parsed with Gson and stamped with lastId, so calls
 * on one instance share lastId and their order matters.
 */
package api.ontheio;

import api.HTTPLogInterceptor;
import api.PHPnizator;
import api.UserAgentInterceptor;
import api.ontheio.models.Project;
import api.ontheio.models.articlesResponse.ArticlesResp;
import api.ontheio.models.authorsResponse.AuthorsResp;
import api.ontheio.models.categoriesResponse.CategoriesResp;
import api.ontheio.models.ecommerce.homeResponse.HomeResp;
import api.ontheio.models.ecommerce.productsFunnelResponse.ProductsFunnelResp;
import api.ontheio.models.ecommerce.roiResponse.RoiResp;
import api.ontheio.models.homeChartResponse.HomeChartsResp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportsApi {

    /**
     * One client serves every request of this instance, with 40-second connect, write and read
     * limits and the two interceptors shown added for every call.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HTTPLogInterceptor())
            .addInterceptor(new UserAgentInterceptor("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"))
            .connectTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();
    private Gson gson = new Gson();

    private String dict_name;

    /**
     * Sent as the app parameter of each report request and used as the hash when listing report
     * definitions.
     */
    private String projectHash;

    /**
     * Maps each report key to its parsed definition, filled once by getReports; the name lookups
     * serialize these values back to JSON to search them.
     */
    public Map<Integer, Object> reportsAll;

    /* to save last used report id */
    private Integer lastId;

    /**
     * Fetches the report list over the network before returning, so construction can throw
     * IOException; the other constructor does the same with explicit values.
     */
    public ReportsApi(Project project) throws IOException {
        this.dict_name = project.dict_name;
        this.projectHash = project._id;
        getReports(projectHash);
    }

    public ReportsApi(String dict_name, String projectHash) throws IOException {
        this.dict_name = dict_name;
        this.projectHash = projectHash;
        getReports(projectHash);
    }

    /**
     * Serializes each definition back to compact JSON with Gson and returns the first one, in map
     * iteration order, whose text contains name. It stores that entry's key in lastId. With no
     * match it returns null and leaves lastId as it was, which may be null. Since Gson reads
     * untyped JSON numbers as Double, numbers in the returned text show as e.g. 5.0.
     */
    public String getReportJsonByName(String name) {
        String correctJson = null;
        for (Map.Entry<Integer, Object> entry : reportsAll.entrySet()) {
            String jsonFromMap = gson.toJson(entry.getValue());
            if (jsonFromMap.contains(name)) {
                correctJson = jsonFromMap;
                lastId = entry.getKey();
                break;
            }
        }
        return correctJson;
    }

    public ArticlesResp getArticlesReport(String period) throws IOException {
        // The needle has no spaces because Gson's default output is compact, e.g.
        // {"pre":"articles",...}, so it matches exactly that key and value prefix.
        String reportJson = getReportJsonByName("\"pre\":\"articles");
        // Each flattened pair ends with "&", so the period options below can follow report
        // directly without a separator.
        String report = jsonToUrlEncodedString(reportJson);

        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + "&" + report +
                     "options[period][name]=" + period + "&options[period][type]=compare")
                .build();

        // The body is read and parsed whatever the HTTP status, so an error page reaches Gson as
        // if it were report data.
        String response = client.newCall(request).execute().body().string();
        ArticlesResp chartsResp = gson.fromJson(response, ArticlesResp.class);

        // Concatenating with "" turns the Integer key into text, e.g. 12 becomes "12", and a null
        // lastId becomes "null".
        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    /**
     * Same report as the one-argument form, with up to 100 rows filtered by author and publication
     * date range; author, from and to are URL-encoded.
     */
    public ArticlesResp getArticlesReport(String period, String author, String from, String to) throws IOException {
        String reportJson = getReportJsonByName("\"pre\":\"articles");
        String report = jsonToUrlEncodedString(reportJson);

        // The filter values are URL-encoded, but period and the flattened report values are not.
        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + "&" + report +
                     "options[period][name]=" + period + "&options[period][type]=compare" +
                     "&report[per_page]=100" +
                     "&report[filter][author]=" + URLEncoder.encode(author, "UTF-8") +
                     "&report[filter][date_pub][from]=" + URLEncoder.encode(from, "UTF-8") +
                     "&report[filter][date_pub][to]=" + URLEncoder.encode(to, "UTF-8")
                )
                .build();

        String response = client.newCall(request).execute().body().string();
        ArticlesResp chartsResp = gson.fromJson(response, ArticlesResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public CategoriesResp getCategoriesReport(String period) throws IOException {
        // This matches a title that starts with Categories and asks the server for 50 rows per
        // page.
        String reportJson = getReportJsonByName("\"title\":\"Categories");
        String report = jsonToUrlEncodedString(reportJson);

        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + "&" + report +
                     "options[period][name]=" + period + "&options[period][type]=compare" +
                     "&report[per_page]=50"
                )
                .build();

        String response = client.newCall(request).execute().body().string();
        CategoriesResp chartsResp = gson.fromJson(response, CategoriesResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public AuthorsResp getAuthorsReport(String period) throws IOException {
        // The title prefix here is Authors, with 100 rows per page.
        String reportJson = getReportJsonByName("\"title\":\"Authors");
        String report = jsonToUrlEncodedString(reportJson);

        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + "&" + report +
                     "options[period][name]=" + period + "&options[period][type]=compare" +
                     "&report[per_page]=100"
                )
                .build();

        String response = client.newCall(request).execute().body().string();
        AuthorsResp chartsResp = gson.fromJson(response, AuthorsResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public ProductsFunnelResp getProductsFunnelReport(String period) throws IOException {
        String reportJson = getReportJsonByName("\"title\":\"products_funnel");
        // This uses PHPnizator rather than the local flattener, so its output must form a valid
        // first segment of the body, which the added options follow after "&".
        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        // The parameters go in a form-encoded POST body to the site root, with the app hash passed
        // as a body field rather than in the URL.
        RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded"),
                        report + "&options[period][name]=" + period
                                + "&report[per_page]=500"
                                + "&options[period][type]=compare&app=" + projectHash
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();

        ProductsFunnelResp chartsResp = gson.fromJson(response, ProductsFunnelResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }


    public ProductsFunnelResp getProductsFunnelReportReferrer(String period) throws IOException {
        String reportJson = getReportJsonByName("\"title\":\"products_funnel");

        // This swaps the slice value by plain text replacement before encoding. If the
        // definition's slice does not start with product_name, the JSON stays as it is.
        reportJson = reportJson.replace("\"slice\":\"product_name","\"slice\":\"referrer");

        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        // Unlike the other funnel methods, this variant sends its query by GET in the URL.
        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + "&" + report +
                                "&options[period][name]=" + period + "&options[period][type]=compare" +
                                "&report[per_page]=500"
                )
                .build();

        String response = client.newCall(request).execute().body().string();

        ProductsFunnelResp chartsResp = gson.fromJson(response, ProductsFunnelResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public ProductsFunnelResp getProductsFunnelReportMedium(String period, String filterSource, String ... at) throws IOException {
        String reportJson = getReportJsonByName("\"title\":\"products_funnel");

        reportJson = reportJson.replace("\"slice\":\"product_name","\"slice\":\"medium");

        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        // For a "range" period the caller must pass at least two values in at, a start and an end
        // bound, which are appended without URL-encoding.
        if (period.equals("range")) {
            report += "&options[period][at_from]="+at[0];
            report += "&options[period][at_to]="+at[1];
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
                        + "&report[funnel][source][values][0]=" + URLEncoder.encode(filterSource, "UTF-8")
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();

        ProductsFunnelResp chartsResp = gson.fromJson(response, ProductsFunnelResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public ProductsFunnelResp getProductsFunnelReportPostUid(String period, String postUid) throws IOException {
        String reportJson = getReportJsonByName("\"title\":\"products_funnel");

        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        // This is the same funnel request as the plain form, narrowed to one post uid through the
        // funnel post_uid values list.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
                        + "&report[funnel][post_uid][values][0]=" + URLEncoder.encode(postUid, "UTF-8")
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();

        ProductsFunnelResp chartsResp = gson.fromJson(response, ProductsFunnelResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public HomeResp ecomGetHomeReport(String period) throws IOException {
        // The needle matches any definition whose title starts with Home, so it may also hit a
        // longer title that comes first in the map.
        String reportJson = getReportJsonByName("\"title\":\"Home");
        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + "&" + report +
                                "&options[period][name]=" + period + "&options[period][type]=compare"
                )
                .build();

        String response = client.newCall(request).execute().body().string();

        HomeResp chartsResp = gson.fromJson(response, HomeResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public String getCostSourceChart(String source, String period) throws IOException {
        // The request is built by hand instead of from a stored definition, but report[id] takes
        // whatever lastId an earlier lookup left, or the text "null" if none ran.
        String report = "report[pre]=roi&report[type]=chart"
                +"&report[pick_up]=1"
                +"&report[title]=ROI"
                +"&report[slice]=source"
                +"&report[chart_columns][0]=cost"
                +"&report[marked_columns][0]=cost"
                +"&report[marked_columns][1]=profit"
                +"&report[levels_name][0]=source"
                +"&report[levels_name][1]=medium"
                +"&report[levels_name][2]=campaign"
                +"&report[levels_name][3]=group"
                +"&report[levels_name][4]=keyword"
                +"&report[available_period]=days"
                +"&report[id]=" + lastId
                +"&report[title_original]=ROI"
                +"&report[child_class]="
                +"&report[button_turn_style]=display:inline-block"
                +"&report[turn_status]=checked"
                +"&report[filters_html]="
                +"&report[default]=0"
                +"&report[local_settings][search]=0"
                +"&report[local_settings][pagination]=0"
                +"&report[local_settings][auto_reload]=0"
                +"&report[local_settings][export]=1"
                +"&report[columns][0]=cost"
                +"&report[chart_filters][0][source]=" + URLEncoder.encode(source, "UTF-8")
                +"&report[filters][0][source]=" + URLEncoder.encode(source, "UTF-8");

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        // The reply is returned as the raw body text, unparsed and without a reportId.
        return client.newCall(request).execute().body().string();
    }

    /**
     * Asks the ROI report for its medium slice under one source, with cost, profit and ROI as
     * chart columns; like getCostSourceChart it relies on lastId from an earlier lookup.
     */
    public RoiResp getMediumListBySource(String source, String period, String ... at) throws IOException {
        String report = "report[pre]=roi&report[type]=roi"
                +"&report[pick_up]=1"
                +"&report[title]=ROI"
                +"&report[slice]=medium"
                +"&report[chart_columns][0]=cost" //request values
                +"&report[chart_columns][1]=profit" //request values
                +"&report[chart_columns][2]=roi" //request values
                +"&report[marked_columns][0]=cost"
                +"&report[marked_columns][1]=profit"
                +"&report[levels_name][0]=source"
                +"&report[levels_name][1]=medium"
                +"&report[levels_name][2]=campaign"
                +"&report[levels_name][3]=group"
                +"&report[levels_name][4]=keyword"
                +"&report[available_period]=days"
                +"&report[id]=" + lastId
                +"&report[filters][source]=" + URLEncoder.encode(source, "UTF-8");

        // A "range" period needs at[0] and at[1] as the range bounds.
        if (period.equals("range")) {
            report += "&options[period][at_from]="+at[0];
            report += "&options[period][at_to]="+at[1];
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();

        RoiResp chartsResp = gson.fromJson(response, RoiResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    /**
     * Goes one level deeper than getMediumListBySource, slicing by campaign under both a source
     * and a medium filter.
     */
    public RoiResp getCampaignListByMediumAndSource(String source, String medium, String period, String ... at) throws IOException {
        String report = "report[pre]=roi&report[type]=roi"
                +"&report[pick_up]=1"
                +"&report[title]=ROI"
                +"&report[slice]=campaign"
                +"&report[chart_columns][0]=cost" //request values
                +"&report[chart_columns][1]=profit" //request values
                +"&report[chart_columns][2]=roi" //request values
                +"&report[marked_columns][0]=cost"
                +"&report[marked_columns][1]=profit"
                +"&report[levels_name][0]=source"
                +"&report[levels_name][1]=medium"
                +"&report[levels_name][2]=campaign"
                +"&report[levels_name][3]=group"
                +"&report[levels_name][4]=keyword"
                +"&report[available_period]=days"
                +"&report[id]=" + lastId
                +"&report[filters][source]=" + URLEncoder.encode(source, "UTF-8")
                +"&report[filters][medium]=" + URLEncoder.encode(medium, "UTF-8");

        if (period.equals("range")) {
            report += "&options[period][at_from]="+at[0];
            report += "&options[period][at_to]="+at[1];
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();

        RoiResp chartsResp = gson.fromJson(response, RoiResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }



    public RoiResp ecomGetRoiReport(String period) throws IOException {
        // Both the lookup and lastId come from the first definition whose title starts with ROI.
        String reportJson = getReportJsonByName("\"title\":\"ROI");
        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        // report[slice]=source is appended after the encoded definition, so the body can carry a
        // slice key twice if the definition already has one.
        report += "&report[slice]=source";

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();

        // The raw reply is printed to standard output before it is parsed.
        System.out.println("RESPONSE: ");
        System.out.println(response);

        RoiResp chartsResp = gson.fromJson(response, RoiResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    public RoiResp ecomGetRoiReport(String period, String reportJson) throws IOException {
        // A second argument that is no JSON object is the source filter of the overload below.
        if (!reportJson.trim().startsWith("{")) return ecomGetRoiReport(period, reportJson, new String[0]);

        // The caller's JSON is encoded as it is, with no lookup, so lastId, and thus reportId,
        // keeps the value from the last lookup made elsewhere.
        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();

        RoiResp chartsResp = gson.fromJson(response, RoiResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }


    /**
     * This drills from source to medium by text-replacing the stored slice value source with
     * medium, then filters by the encoded filterSource.
     */
    public RoiResp ecomGetRoiReport(String period, String filterSource, String ... at) throws IOException {
        String reportJson = getReportJsonByName("\"title\":\"ROI");

        reportJson = reportJson.replace("\"slice\":\"source","\"slice\":\"medium");

        String report  = PHPnizator.httpBuildQuery("report", reportJson);
        System.out.println("ENCODED: " + report);

        // When the previous overload delegates here, at is empty, so a "range" period would reach
        // at[0] with no elements.
        if (period.equals("range")) {
            report += "&options[period][at_from]="+at[0];
            report += "&options[period][at_to]="+at[1];
        }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                report + "&options[period][name]=" + period
                        + "&options[period][type]=compare&app=" + projectHash
                        + "&report[filters][source]=" + URLEncoder.encode(filterSource, "UTF-8")
        );

        Request request = new Request.Builder()
                .url("https://" + dict_name)
                .post(requestBody)
                .build();

        String response = client.newCall(request).execute().body().string();


        RoiResp chartsResp = gson.fromJson(response, RoiResp.class);

        chartsResp.reportId = lastId + "";

        return chartsResp;
    }

    /**
     * The first successful call caches the result, so later calls return reportsAll without any
     * request and ignore their projectHash argument.
     */
    public Map<Integer, Object> getReports(String projectHash) throws IOException {
        if (reportsAll != null) return reportsAll;

        Request request = new Request.Builder()
                .url("https://dev_home.reports.example/getprojectlist.php?hash="
                        + projectHash + "&endpoint=reports")
                .build();

        String response = client.newCall(request).execute().body().string();

        /* retrieve parametrized Type from Map */
        Type type = new TypeToken<Map<Integer, Object>>(){}.getType();
        reportsAll = gson.fromJson(response, type);

        return reportsAll;
    }


    /**
     * This runs the name lookup only for its effect on lastId. When nothing matches, it returns
     * the earlier lastId, or "null".
     */
    public String getReportId(String reportName){
        getReportJsonByName(reportName);
        return lastId + "";
    }



    /**
     *     fetches the Home report for the given period
     */
    public HomeChartsResp getHomeReport(String period) throws IOException {

        // This lookup does not touch lastId, and the reply gets no reportId.
        String correctJson = null;

        for (Map.Entry<Integer, Object> entry : reportsAll.entrySet()) {
            String jsonFromMap = gson.toJson(entry.getValue());
            // "Home" may match anywhere in the serialized definition, not only in its title.
            if (jsonFromMap.contains("Home")) {
                correctJson = jsonFromMap;
                break;
            }
        }

        // jsonConverter starts every pair with "&", so its output is appended directly after the
        // app hash.
        String report = jsonConverter(correctJson, "report");

        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + report +
                        "&options[period][name]=" + period + "&options[period][type]=compare")
                .build();

        String response = client.newCall(request).execute().body().string();

        return gson.fromJson(response, HomeChartsResp.class);
    }

    public HomeChartsResp getHomeReport() throws IOException {
        return getHomeReport("today");
    }

    /**
     * The whole query is fixed except the page id; the report id, groups and today period cannot
     * be changed by the caller.
     */
    public HomeChartsResp getDrillReport(int pageId) throws IOException {

        Request request = new Request.Builder()
                .url("https://" + dict_name + "/?app=" + projectHash + "&report[id]=5&report[type]=pub_dash&report[metric]=pageviews&report[slices][page]="+pageId+"&report[groups][referrer][name]=referrer&report[groups][referrer][columns][0]=readability&report[groups][referrer][columns][1]=recirculation&report[groups][device][name]=device&report[groups][device][columns][0]=readability&report[groups][device][columns][1]=recirculation&report[groups][returned][name]=returned&report[groups][returned][columns][0]=readability&report[groups][returned][columns][1]=recirculation&report[groups][previous_page][name]=previous_page&report[slice]=page&report[default]=0&options[period][name]=today")
                .build();

        String response = client.newCall(request).execute().body().string();

        return gson.fromJson(response, HomeChartsResp.class);
    }

    /**
     * Recursively flattens a JSON object with org.json into "&root[key]=value" pairs, each with a
     * leading "&". For example, {"a":1,"b":{"c":2}} with root "report" gives
     * "&report[a]=1&report[b][c]=2". Values are not URL-encoded.
     */
    public static String jsonConverter(String json, String rootName){

        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        String result = "";
        while (keys.hasNext()) {
            String key = keys.next();
            // getJSONObject throws JSONException for any value that is not an object, and that
            // exception is what selects the leaf branch.
            try {
                // try if it is instantiatable
                JSONObject jsonObject = object.getJSONObject(key);
                // check for deeper level
                result += jsonConverter(jsonObject.toString(), rootName + "[" + key + "]");
            } catch (JSONException e) {
                // Arrays reach this leaf and are written as their JSON text, e.g.
                // report[cols]=["x","y"].
                result += "&" + rootName + "[" + key + "]=" + object.get(key);
            }
        }
        return result;
    }

    /**
     * Parses the definition text with Gson's JsonParser and flattens it under the report prefix. A
     * null json, from a failed lookup, cannot be parsed here.
     */
    private static String jsonToUrlEncodedString(String json) {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();

        return jsonToUrlEncodedString(jsonObject, "report");
    }

    /**
     * Flattens a Gson object into "prefix[key]=value&" pairs with a trailing "&" on each and no
     * URL-encoding. For example, {"pre":"articles","cols":["a","b"],"opt":{"x":"1"}} with prefix
     * "report" gives "report[pre]=articles&report[cols][0]=a&report[cols][1]=b&report[opt][x]=1&".
     * An empty prefix uses the bare key instead.
     */
    private static String jsonToUrlEncodedString(JsonObject jsonObject, String prefix) {
        String urlString = "";
        for(Map.Entry<String, JsonElement> item : jsonObject.entrySet()) {
            // Nested objects recurse with the key added in brackets to the prefix.
            if(item.getValue() != null && item.getValue().isJsonObject()) {
                urlString += jsonToUrlEncodedString(
                        item.getValue().getAsJsonObject(),
                        prefix.isEmpty() ? item.getKey() : prefix + "[" + item.getKey() + "]");
            }else if (item.getValue().isJsonArray() && !item.getValue().toString().contains(":")) {
                String [] strings = new Gson().fromJson(item.getValue().toString(), String[].class);
                for (int i = 0; i < strings.length; i++) {
                    urlString += prefix.isEmpty() ? item.getKey() + "[" + i + "]" + "=" + strings[i] + "&" : prefix + "[" + item.getKey() + "]" + "[" + i + "]" + "=" + strings[i] + "&";
                }
            }else{
                // Everything else is written with getAsString. This includes arrays of objects,
                // for which Gson returns a value only when the array has exactly one element and
                // throws otherwise.
                urlString += prefix.isEmpty()
                        ? item.getKey() + "=" + item.getValue().getAsString() + "&"
                        : prefix + "[" + item.getKey() + "]" + "=" + item.getValue().getAsString() + "&";
            }

        }

        return urlString;
    }
}
