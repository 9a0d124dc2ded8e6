package api.tracking;

import api.RestClient;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Sends QA metrics to the metrics host: POST https://track.analytics.example/track with the
 * form fields metric (the full metric name, tags in brackets included) and value. A value "=N"
 * sets the metric to N, "+N" adds N to it; track(metric) sends "+1", one occurrence.
 */
public class TrackioApi {

    private static final String TRACK_URL = "https://track.analytics.example/track";

    public void track(String metric) throws IOException {
        track(metric, "+1");
    }

    public void track(String metric, String value) throws IOException {
        FormBody formBody = new FormBody.Builder()
                .add("metric", metric)
                .add("value", value)
                .build();

        Request request = new Request.Builder()
                .url(TRACK_URL)
                .post(formBody)
                .build();

        RestClient.getClientWithLog().newCall(request).execute().close();
    }
}
