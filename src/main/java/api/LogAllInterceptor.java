/*
 * Prints each outgoing request to standard output, then passes that same request on unchanged:
 * first every header, then the body's content type and UTF-8 text, then the method.
 */
package api;

import java.io.IOException;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LogAllInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();

        Headers headers = original.headers();


        Set<String> names = headers.names();
        System.out.println("AAZAZAZA");
        System.out.println("HEADERS");
        for (String header: names){
            System.out.println(header);
            // For a header name sent more than once, get returns only its last value.
            System.out.println(headers.get(header));
            System.out.println();
        }

        System.out.println("BORY");
        // Requests such as GET carry no body
        if (original.body() != null) {
            System.out.println(original.body().contentType());

            Buffer buffer = new Buffer();
            // The body is copied into a memory buffer only for printing; the request then proceeds
            // with its own body.
            original.body().writeTo(buffer);
            System.out.println(buffer.readUtf8());
        }

        System.out.println(original.method());

        return chain.proceed(original);
        }
}
