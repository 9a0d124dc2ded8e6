package api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared OkHttp clients. Both use the same connection pool and the 40 s timeouts of the other API
 * clients; the second also logs every call through HTTPLogInterceptor.
 */
public class RestClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();

    private static final OkHttpClient clientWithLog = client.newBuilder()
            .addInterceptor(new HTTPLogInterceptor())
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    public static OkHttpClient getClientWithLog() {
        return clientWithLog;
    }
}
