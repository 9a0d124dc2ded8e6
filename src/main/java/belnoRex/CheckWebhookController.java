/*
 * Answers GET /check and POST /check/{id} with the same text: one "name : value" line for each
 * request header, then the caller's remote address, which is also printed to standard output. The
 * POST handler reads neither the path variable nor the body, so any id is accepted and the request
 * content has no effect on the reply.
 */
package belnoRex;

import com.google.gson.Gson;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CheckWebhookController {
    Gson gson = new Gson();

    @GetMapping(path = "/check")
    public String html(HttpServletRequest request) {

        Enumeration<String> headerNames = request.getHeaderNames();
        String response = "";
        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            response += headerName + " : " + request.getHeader(headerName) + "\n";
        }
        // The address is appended after the last header line's newline and gets no newline of its
        // own; with no headers the reply is only the address.
        response = response + request.getRemoteAddr();
        System.out.println("WEBHOOK CHECK: " + response );
        return response ;
    }

    @PostMapping("/check/{id}")
    public String htmlPost(HttpServletRequest request) {
        Enumeration<String> headerNames = request.getHeaderNames();
        String response = "";
        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            response += headerName + " : " + request.getHeader(headerName) + "\n";
        }
        response = response + request.getRemoteAddr();
        System.out.println("WEBHOOK CHECK: " + response );
        return response ;

    }
}
