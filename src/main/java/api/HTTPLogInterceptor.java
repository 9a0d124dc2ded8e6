package api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each request (method and URL) and its response (status, URL and time taken). Bodies are
 * not read, so the caller still gets the whole response body.
 */
public class HTTPLogInterceptor implements Interceptor {

    private Logger logger = LoggerFactory.getLogger(HTTPLogInterceptor.class);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.info("--> {} {}", request.method(), request.url());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1_000_000;

        logger.info("<-- {} {} {} ({} ms)", response.code(), request.method(), request.url(), tookMs);
        return response;
    }
}
