/*
 * Wraps a set of HTTP calls to a remote analytics service behind one class, all sent through one
 * shared OkHttp client and blocking until the response body is read. Report methods build GET URLs
 * by string concatenation and either parse the body with the shared Gson instance or return it as
 * raw text. Widget methods send the same four form fields by POST instead. No state changes
 * between calls, so the methods can be called in any order.
 */
package api.ontheio;

import api.HTTPLogInterceptor;
import api.UserAgentInterceptor;
import api.ontheio.models.HomeRespExclusionStrategy;
import api.ontheio.models.homeChartResponse.HomeChartsResp;
import api.ontheio.models.homeChartResponse.SourceGroups;
import api.ontheio.models.newWidgetResponse.WidgetResp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ProjectApi {

    /**
     * Every request below goes through this one client, so each call gets the same 40-second
     * connect, write and read timeouts, plus both interceptors in the order they were added,
     * including a fixed browser User-Agent header.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HTTPLogInterceptor())
            .addInterceptor(new UserAgentInterceptor("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"))
            .connectTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();

    /**
     * The exclusion strategy applies to every fromJson call in this class, so fields it rejects
     * are skipped when parsing.
     */
    private Gson gson = new GsonBuilder()
            .setExclusionStrategies(new HomeRespExclusionStrategy(SourceGroups.class))
            .create();

    public HomeChartsResp getHomeCharts(String dict_name, String projectHash) throws IOException {
        Request request = new Request.Builder()
                .url("https://" + dict_name + "?report%5Bpre%5D=summary&report%5Btype%5D=home&report%5Bid%5D=1&report%5Btitle%5D=%D0%98%D1%82%D0%BE%D0" +
                        "%B3%D0%B8&report%5Bdefaults%5D%5Bperiod%5D=today&report%5Bdefault%5D=0&report%5Btitle_original%5D=Home" +
                        "&report%5Bchild_class%5D=&report%5Bfilters_html%5D=&report%5Boffset%5D=0&&options%5Bperiod%5D%5Bname" +
                        "%5D=today&options%5Bperiod%5D%5Btype%5D=compare&report%5Bdouble_time%5D=1&app=" + projectHash)
                .build();


        // execute() blocks the calling thread, and the HTTP status is not checked, so any body,
        // including an error page, is handed to Gson.
        String response = client
                .newCall(request)
                .execute()
                .body()
                .string();

        return gson.fromJson(response, HomeChartsResp.class);
    }

    /**
     * Same request as the two-argument overload, except that date is inserted unencoded as the
     * period "at" parameter before app, in whatever format the caller gives.
     */
    public HomeChartsResp getHomeCharts(String dict_name, String projectHash, String date) throws IOException {
        Request request = new Request.Builder()
                .url("https://" + dict_name + "?report%5Bpre%5D=summary&report%5Btype%5D=home&report%5Bid%5D=1&report%5Btitle%5D=%D0%98%D1%82%D0%BE%D0" +
                        "%B3%D0%B8&report%5Bdefaults%5D%5Bperiod%5D=today&report%5Bdefault%5D=0&report%5Btitle_original%5D=Home" +
                        "&report%5Bchild_class%5D=&report%5Bfilters_html%5D=&report%5Boffset%5D=0&&options%5Bperiod%5D%5Bname" +
                        "%5D=today&options%5Bperiod%5D%5Btype%5D=compare&options%5Bperiod%5D%5Bat%5D=" + date + "&app=" + projectHash)
                .build();

        String response = client
                .newCall(request)
                .execute()
                .body()
                .string();

        return gson.fromJson(response, HomeChartsResp.class);
    }

    /**
     * Asks for a table report of the pageviews metric sliced by page and returns only the value of
     * the first list entry.
     */
    public double getPageviews(String dict_name, String projectHash) throws IOException {
        Request request = new Request.Builder()
                .url("https://" + dict_name + "?report%5Bsummary%5D=true&report%5Bid%5D=2&report%5Btitle%5D=Pageviews&report%5Btype%5D=table&report%5Bmetric%5D=pageviews&report%5Bslice%5D=page&report%5Btitle_original%5D=Pageviews&report%5Bchild_class%5D=none&report%5Bbutton_turn_style%5D=display%3Ainline-block&report%5Bturn_status%5D=checked&report%5Bfilters_html%5D=&report%5Bdefault%5D=0&&options%5Bperiod%5D%5Bname%5D=today&options%5Bperiod%5D%5Btype%5D=compare&&app=" + projectHash)
                .build();

        String response = client
                .newCall(request)
                .execute()
                .body()
                .string();

        HomeChartsResp chartsResp = gson.fromJson(response, HomeChartsResp.class);

        // Needs at least one entry: an empty list makes get(0) throw IndexOutOfBoundsException,
        // and a null list gives a NullPointerException.
        return chartsResp.list.get(0).value;
    }

    /**
     * Both arguments are concatenated into the query unencoded, so a '&' or '=' in either would
     * change the parameters sent; the body comes back unparsed.
     */
    public String setProjectStartTracking(String projectHash, String startTracking) throws IOException {
        Request request = new Request.Builder()
                .url("https://home.onthe.io/addtrackingproject.php?hash=" + projectHash + "&start_tracking=" + startTracking)
                .build();

        return client
                .newCall(request)
                .execute()
                .body()
                .string();
    }

    public boolean isReportsPresent(String projectHash) throws IOException {

        Request request = new Request.Builder()
                .url("https://dev_home.onthe.io/getprojectlist.php?hash=" + projectHash + "&endpoint=reports")
                .build();

        String response = client
                .newCall(request)
                .execute()
                .body()
                .string();

        // A plain substring test on the raw text: any occurrence of "Home" or "summary", in a key,
        // a value or an error message, counts as present.
        return response.contains("Home") || response.contains("summary");
    }

    /**
     * Hits the same endpoint as isReportsPresent but parses the body instead of scanning it.
     */
    public Map<Integer, Object> getReports(String projectHash) throws IOException {
        Request request = new Request.Builder()
                .url("https://dev_home.onthe.io/getprojectlist.php?hash=" + projectHash + "&endpoint=reports")
                .build();

        String response = client
                .newCall(request)
                .execute()
                .body()
                .string();

        // The anonymous TypeToken subclass keeps the generic type at runtime; Gson turns each JSON
        // object key into an Integer, so a non-numeric key makes parsing fail.
        Type type = new TypeToken<Map<Integer, Object>>(){}.getType();
        return gson.fromJson(response, type);
    }

    /**
     * FormBody percent-encodes the field values, so unlike the GET methods, title and path may
     * hold any characters.
     */
    public WidgetResp getArticleWidget(String appId, String projectHash, String title, String path) throws IOException {
        FormBody formBody = new FormBody.Builder()
                .add("id", appId)
                .add("hash", projectHash)
                .add("title", title)
                .add("path", path)
                .build();

        Request request = new Request.Builder()
                .url("https://widget.onthe.io/load.php")
                .post(formBody)
                .build();

        String response = client
                .newCall(request)
                .execute()
                .body()
                .string();

        return gson.fromJson(response, WidgetResp.class);
    }

    /**
     * Posts the same four fields as getArticleWidget plus a fixed force_type, to the site root
     * rather than load.php, and returns the body unparsed.
     */
    public String getWidget(String appId, String projectHash, String title, String path) throws IOException {
        FormBody formBody = new FormBody.Builder()
                .add("id", appId)
                .add("hash", projectHash)
                .add("title", title)
                .add("path", path)
                .add("force_type", "main_new")
                .build();

        Request request = new Request.Builder()
                .url("https://widget.onthe.io")
                .post(formBody)
                .build();

        return client
                .newCall(request)
                .execute()
                .body()
                .string();
    }

}
