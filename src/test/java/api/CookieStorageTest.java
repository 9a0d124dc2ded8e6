/*
 * Checks which cookies DefaultCookieStorage stores from a response, which ones a later response
 * replaces or expires, and that another host receives none.
 */
package api;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.testng.annotations.Test;

/** The cookie jars (they share CustomCookieStorage's rules). */
public class CookieStorageTest {

    @Test
    public void cookiesGoBackOnlyToTheirHostNewestFirstExpiredNever() {
        HttpUrl trello = HttpUrl.get("https://api.trello.com/1/boards");
        DefaultCookieStorage jar = new DefaultCookieStorage();
        jar.saveFromResponse(trello, List.of(Cookie.parse(trello, "token=old"), Cookie.parse(trello, "dsc=1")));
        // token=new replaces token=old. The dsc cookie with Max-Age=0 is already expired, so it
        // deletes dsc=1 instead of being stored.
        jar.saveFromResponse(trello, List.of(Cookie.parse(trello, "token=new"), Cookie.parse(trello, "dsc=; Max-Age=0")));

        assertEquals(jar.loadForRequest(trello).stream().map(c -> c.name() + "=" + c.value()).collect(Collectors.toList()),
                List.of("token=new"));
        // Cookies set without a Domain attribute go back only to the exact host that set them.
        assertTrue(jar.loadForRequest(HttpUrl.get("https://analytics.example/1/boards")).isEmpty());
    }
}
