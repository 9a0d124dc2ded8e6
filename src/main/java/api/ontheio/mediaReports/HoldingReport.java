/*
 * Fetches the holding report for a project with one synchronous form POST and parses the body into
 * a Holding with its Gson instance. The project supplies holding, its _id (sent as both app and
 * hash) and holding_id; the period is fixed to today and the report type is fixed.
 */
package api.ontheio.mediaReports;

import api.RestClient;
import api.ontheio.models.Project;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HoldingReport {

    Gson gson = new Gson();

    public Holding getReport(Project project) throws IOException {

        String url = "https://media.onthe.io/route.php";

        // FormBody.Builder.add rejects null values with an exception, so holding, _id and
        // holding_id must all be set before this runs.
        FormBody.Builder reqBuilder = new FormBody.Builder()
                .add("report[title]", "Holding")
                .add("report[type]", "media/hm")
                .add("report[holding]", project.holding)
                .add("report[id]", "60")
                .add("options[period][name]", "today")
                .add("app", project._id)
                .add("hash", project._id)
                .add("id", project.holding_id);


        RequestBody requestBody = reqBuilder.build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        // The HTTP status isn't checked: whatever body comes back is handed to Gson, and a network
        // failure surfaces as IOException from execute.
        String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
        return gson.fromJson(response, Holding.class);
    }

}
