/*
 * Sends signed analytics queries over HTTPS and decodes the JSON replies into FrankieData lists.
 * Each query method follows one path. It reloads both key strings from disk, fills a flat map of
 * bracketed data[...] keys and serializes that map with Gson. It then signs the JSON with two MD5
 * digests and posts the timestamp, the signatures and every map entry as form fields. The fixed
 * query methods take host and app id as arguments, while askFrankie reads the fields that the
 * Project constructor sets.
 */
package api.frankie;

import api.UserAgentInterceptor;
import api.frankie.models.FrankieData;
import api.frankie.models.FrankieDeserialaizer;
import api.ontheio.models.Project;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import core.AllureAttachments;
import core.DateWorker;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

public class FrankieApi {

    /**
     * Leaves dict_name and app_id unset and timezone at its default; askFrankie reads those
     * fields.
     */
    public FrankieApi() {
    }


    /**
     * Passed to DateWorker.getUtcDiff to fill data[utc_hour_diff] in every query except
     * getProjectsFiltered.
     */
    public String timezone = "Europe/Kiev";

    public FrankieApi(Project project){
        this.dict_name = project.dict_name;
        this.app_id = project.app_id;
        this.timezone = project.timezone;
    }




    /**
     * A call that runs past any of the 40-second connect, write or read limits fails with an
     * IOException out of execute().
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new UserAgentInterceptor
                    ("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                            "(KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"))
            .connectTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();


    /**
     * The adapter is registered for exactly List<FrankieData>, so it runs only when fromJson gets
     * that TypeToken type, as each list-returning method passes. Parameter maps use Gson's
     * ordinary map serialization.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<List<FrankieData>>() {
            }.getType(), new FrankieDeserialaizer<>())
            .create();


    /**
     * Both stay null until initSecret runs, which is why every query method calls it before
     * computing the signatures.
     */
    private String secret;
    private String secretOld;

    private String dict_name;
    private long app_id;

    /**
     * Both files are read again on every call, so a changed key takes effect on the next request.
     * A missing or unreadable file raises IOException before any request is built.
     */
    private void initSecret() throws IOException {
        // String.valueOf of the charset yields its name, which selects the overload taking an
        // encoding name. The whole file content, trailing newline included, becomes the key.
        secret = FileUtils.readFileToString(new File("/etc/talk.key"), String.valueOf(StandardCharsets.UTF_8));
        secretOld = FileUtils.readFileToString(new File("/etc/talk.key.old"), String.valueOf(StandardCharsets.UTF_8));
    }


    /**
     * Asks for up to 1000 basket_send rows newer than after_time whose coins_int is empty, newest
     * first. Host and app id come from the arguments, not from the fields with the same names.
     */
    public List<FrankieData> getCoinsZero(String dict_name, long app_id, String after_time) throws IOException {

        initSecret();

        Map<String, String> frankieParams = new HashMap<String, String>();

        frankieParams.put("data[frank]", "true");
        // Each where clause k uses three keys: [k][0] is the operator, [k][1] the column and
        // [k][2] the operand. Clause 0 applies empty to coins_int with operand null.
        frankieParams.put("data[where][0][0]", "empty");
        frankieParams.put("data[where][0][1]", "coins_int");
        frankieParams.put("data[where][0][2]", "null");

        // Clause 1 passes after_time through unchanged as text.
        frankieParams.put("data[where][1][0]", ">");
        frankieParams.put("data[where][1][1]", "time");
        frankieParams.put("data[where][1][2]", after_time);

        frankieParams.put("data[order]", "time DESC");

        frankieParams.put("data[limit]", "1000");
        frankieParams.put("data[utc_hour_diff]", DateWorker.getUtcDiff(timezone) + "");
        frankieParams.put("data[app_id]", app_id + "");

        frankieParams.put("data[titles][0]", "user_id");
        frankieParams.put("data[titles][1]", "coins_int");
        frankieParams.put("data[titles][2]", "post_uid");
        frankieParams.put("data[titles][3]", "marker");
        frankieParams.put("data[titles][4]", "cdn_version");

        frankieParams.put("data[metrics][0]", "basket_send");

        // The signatures cover this JSON text, while the server gets the same pairs as separate
        // form fields. A HashMap has no fixed order, so the JSON key order is whatever the map
        // yields.
        String json = gson.toJson(frankieParams);

        AllureAttachments.txtAttachment(json, "JSON");

        // Each signature is the MD5 hex of the JSON with a key appended: signature uses the
        // current key and signature_old the old one.
        FormBody.Builder reqBuilder = new FormBody.Builder().add("ts",
                Long.toString(DateWorker.getTimestamp()))
                .add("signature", DigestUtils.md5Hex(json + secret))
                .add("signature_old", DigestUtils.md5Hex(json + secretOld));

        // FormBody percent-encodes names and values, so the brackets in keys such as
        // data[where][0][0] are escaped on the wire.
        for (Map.Entry<String, String> entry: frankieParams.entrySet()){
            reqBuilder.add(entry.getKey(), entry.getValue());
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder().
                url("https://" + dict_name + "/api.php")
                .addHeader("content-encoding", "gzip")
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        // The body is read before the status check so that a failure message can include the
        // server's text. string() consumes the body, which cannot be read twice.
        String bodyString = response.body().string();
        // Any status outside 200–299 becomes an IOException with the code and body, and no parsing
        // is attempted.
        if (!response.isSuccessful()) throw new IOException("Frankie answered " + response.code() + ": " + bodyString);

        return gson.fromJson(bodyString, new TypeToken<List<FrankieData>>() {
        }.getType());
    }




    /**
     * Same query as getCoinsZero, except that clause 0 tests coins_origin_int; the requested
     * titles still include coins_int.
     */
    public List<FrankieData> getCoinsOriginZero(String dict_name, long app_id, String after_time) throws IOException {

        // The column slot of where clause 0, the only value that differs from getCoinsZero.
        String coinsPath = "data[where][0][1]";

        initSecret();

        Map<String, String> frankieParams = new HashMap<String, String>();

        frankieParams.put("data[frank]", "true");
        frankieParams.put("data[where][0][0]", "empty");
        frankieParams.put(coinsPath, "coins_origin_int");
        frankieParams.put("data[where][0][2]", "null");

        frankieParams.put("data[where][1][0]", ">");
        frankieParams.put("data[where][1][1]", "time");
        frankieParams.put("data[where][1][2]", after_time);

        frankieParams.put("data[order]", "time DESC");

        frankieParams.put("data[limit]", "1000");
        frankieParams.put("data[utc_hour_diff]", DateWorker.getUtcDiff(timezone) + "");
        frankieParams.put("data[app_id]", app_id + "");

        frankieParams.put("data[titles][0]", "user_id");
        frankieParams.put("data[titles][1]", "coins_int");
        frankieParams.put("data[titles][2]", "post_uid");
        frankieParams.put("data[titles][3]", "marker");
        frankieParams.put("data[titles][4]", "cdn_version");

        frankieParams.put("data[metrics][0]", "basket_send");

        String json = gson.toJson(frankieParams);

        AllureAttachments.txtAttachment(json, "JSON");

        FormBody.Builder reqBuilder = new FormBody.Builder().add("ts",
                Long.toString(DateWorker.getTimestamp()))
                .add("signature", DigestUtils.md5Hex(json + secret))
                .add("signature_old", DigestUtils.md5Hex(json + secretOld));

        for (Map.Entry<String, String> entry: frankieParams.entrySet()){
            reqBuilder.add(entry.getKey(), entry.getValue());
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder().
                url("https://" + dict_name + "/api.php")
                .addHeader("content-encoding", "gzip")
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        String bodyString = response.body().string();
        if (!response.isSuccessful()) throw new IOException("Frankie answered " + response.code() + ": " + bodyString);

        return gson.fromJson(bodyString, new TypeToken<List<FrankieData>>() {
        }.getType());
    }





    /**
     * Asks for up to 2000 pageviews rows before time whose target equals successUrl, newest first,
     * with eight columns per row. Unlike the coin queries, it does not attach the JSON.
     */
    public List<FrankieData> getUsersSeenSuccessPage(String dict_name, long app_id, String successUrl, String time)
            throws IOException {

        initSecret();

        Map<String, String> frankieParams = new HashMap<String, String>();

        frankieParams.put("data[frank]", "true");
        frankieParams.put("data[where][0][0]", "=");
        frankieParams.put("data[where][0][1]", "target");
        frankieParams.put("data[where][0][2]", successUrl);

        // Less-than combined with time DESC makes the first element the latest row before that
        // moment.
        frankieParams.put("data[where][1][0]", "<");
        frankieParams.put("data[where][1][1]", "time");
        frankieParams.put("data[where][1][2]", time);

        frankieParams.put("data[order]", "time DESC");

        frankieParams.put("data[limit]", "2000");
        frankieParams.put("data[utc_hour_diff]", DateWorker.getUtcDiff(timezone) + "");
        frankieParams.put("data[app_id]", app_id + "");

        frankieParams.put("data[titles][0]", "user_id");
        frankieParams.put("data[titles][1]", "url");
        frankieParams.put("data[titles][2]", "page");
        frankieParams.put("data[titles][3]", "device");
        frankieParams.put("data[titles][4]", "cdn_version");
        frankieParams.put("data[titles][5]", "browser_version");
        frankieParams.put("data[titles][6]", "metric");
        frankieParams.put("data[titles][7]", "target");

        frankieParams.put("data[metrics][0]", "pageviews");

        String json = gson.toJson(frankieParams);

        FormBody.Builder reqBuilder = new FormBody.Builder().add("ts",
                Long.toString(DateWorker.getTimestamp()))
                .add("signature", DigestUtils.md5Hex(json + secret))
                .add("signature_old", DigestUtils.md5Hex(json + secretOld));

        for (Map.Entry<String, String> entry: frankieParams.entrySet()){
            reqBuilder.add(entry.getKey(), entry.getValue());
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder().
                url("https://" + dict_name + "/api.php")
                .addHeader("content-encoding", "gzip")
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        String bodyString = response.body().string();
        if (!response.isSuccessful()) throw new IOException("Frankie answered " + response.code() + ": " + bodyString);

        return gson.fromJson(bodyString, new TypeToken<List<FrankieData>>() {
        }.getType());

    }




    /**
     * Fetches up to 2000 basket_send rows for one user_id recorded before ts, newest first. The
     * host comes from project_url.
     */
    public List<FrankieData> getBasketSendListByUserId(String project_url, long app_id, String user_id, String ts) throws IOException {

        initSecret();

        Map<String, String> frankieParams = new HashMap<String, String>();

        frankieParams.put("data[frank]", "true");
        frankieParams.put("data[where][0][0]", "=");
        frankieParams.put("data[where][0][1]", "user_id");
        frankieParams.put("data[where][0][2]", user_id);

        frankieParams.put("data[where][1][0]", "<");
        frankieParams.put("data[where][1][1]", "time");
        frankieParams.put("data[where][1][2]", ts);

        frankieParams.put("data[order]", "time DESC");

        frankieParams.put("data[limit]", "2000");
        frankieParams.put("data[utc_hour_diff]", DateWorker.getUtcDiff(timezone) + "");
        frankieParams.put("data[app_id]", app_id + "");

        frankieParams.put("data[titles][0]", "user_id");
        frankieParams.put("data[titles][1]", "url");
        frankieParams.put("data[titles][2]", "page");
        frankieParams.put("data[titles][3]", "device");
        frankieParams.put("data[titles][4]", "cdn_version");
        frankieParams.put("data[titles][5]", "browser_version");
        frankieParams.put("data[titles][6]", "metric");

        frankieParams.put("data[metrics][0]", "basket_send");

        String json = gson.toJson(frankieParams);

        FormBody.Builder reqBuilder = new FormBody.Builder().add("ts",
                Long.toString(DateWorker.getTimestamp()))
                .add("signature", DigestUtils.md5Hex(json + secret))
                .add("signature_old", DigestUtils.md5Hex(json + secretOld));

        for (Map.Entry<String, String> entry: frankieParams.entrySet()){
            reqBuilder.add(entry.getKey(), entry.getValue());
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder().
                url("https://" + project_url + "/api.php")
                .addHeader("content-encoding", "gzip")
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        String bodyString = response.body().string();
        if (!response.isSuccessful()) throw new IOException("Frankie answered " + response.code() + ": " + bodyString);

        return gson.fromJson(bodyString, new TypeToken<List<FrankieData>>() {
        }.getType());
    }




    /**
     * Sends a query the caller built, such as the map from FrankieParamsBuilder.build, using this
     * object's host, app id and timezone. The caller's map is changed: data[app_id] and
     * data[utc_hour_diff] are written into it, replacing any earlier values.
     */
    public List<FrankieData> askFrankie(Map<String, String> frankieParams) throws IOException {

        initSecret();


        frankieParams.put("data[app_id]", app_id + "");
        frankieParams.put("data[utc_hour_diff]", DateWorker.getUtcDiff(timezone) + "");

        System.out.println(frankieParams);

        String json = gson.toJson(frankieParams);

        FormBody.Builder reqBuilder = new FormBody.Builder().add("ts",
                Long.toString(DateWorker.getTimestamp()))
                .add("signature", DigestUtils.md5Hex(json + secret))
                .add("signature_old", DigestUtils.md5Hex(json + secretOld));

        for (Map.Entry<String, String> entry: frankieParams.entrySet()){
            reqBuilder.add(entry.getKey(), entry.getValue());
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder().
                url("https://" + dict_name + "/api.php")
                .addHeader("content-encoding", "gzip")
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        String bodyString = response.body().string();
        if (!response.isSuccessful()) throw new IOException("Frankie answered " + response.code() + ": " + bodyString);

        return gson.fromJson(bodyString, new TypeToken<List<FrankieData>>() {
        }.getType());
    }




    /**
     * Runs a data[filter] query against a fixed host and returns the raw reply text without
     * decoding, sending no app id or hour offset. It selects ecommerce projects whose
     * testing_page_basket_send exists and is not in null, and returns only _id.
     */
    public String getProjectsFiltered() throws IOException {

        initSecret();

        Map<String, String> frankieParams = new HashMap<String, String>();

        frankieParams.put("data[filter]", "true");
        frankieParams.put("data[query][type_project]", "ecommerce");
        frankieParams.put("data[query][testing_page_basket_send][$exists]", "true");
        frankieParams.put("data[query][testing_page_basket_send][$nin]", "null");
        // The key has no index, so this map can request only one field.
        frankieParams.put("data[fields][]", "_id");

        System.out.println(frankieParams);

        String json = gson.toJson(frankieParams);

        FormBody.Builder reqBuilder = new FormBody.Builder().add("ts",
                Long.toString(DateWorker.getTimestamp()))
                .add("signature", DigestUtils.md5Hex(json + secret))
                .add("signature_old", DigestUtils.md5Hex(json + secretOld));

        for (Map.Entry<String, String> entry: frankieParams.entrySet()){
            reqBuilder.add(entry.getKey(), entry.getValue());
        }

        RequestBody requestBody = reqBuilder.build();

        Request request = new Request.Builder().
                url("https://" + "home.analytics.example" + "/api.php")
                .addHeader("content-encoding", "gzip")
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        String bodyString = response.body().string();
        if (!response.isSuccessful()) throw new IOException("Frankie answered " + response.code() + ": " + bodyString);


        return bodyString;
    }



}
