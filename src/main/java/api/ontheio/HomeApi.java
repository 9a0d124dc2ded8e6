package api.ontheio;

import api.RestClient;
import api.ontheio.models.CustomCode;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The analytics home service. GET https://home.analytics.example/getcustomcode.php?hash=HASH
 * answers the project's custom tracking code as a JSON object
 * {"_id": "CODE_ID", "product_page_info": "..."}; _id names the io.js build of that project.
 */
public class HomeApi {

    private static final String CUSTOM_CODE_URL = "https://home.analytics.example/getcustomcode.php";

    private Gson gson = new Gson();

    public CustomCode getCustomCode(String hash) throws IOException {
        HttpUrl url = HttpUrl.get(CUSTOM_CODE_URL).newBuilder()
                .addQueryParameter("hash", hash)
                .build();

        String response = RestClient.getClientWithLog().newCall(new Request.Builder().url(url).build())
                .execute().body().string();

        return gson.fromJson(response, CustomCode.class);
    }
}
