package api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CustomCookieStorage implements CookieJar {

    public List<Cookie> cookies = new ArrayList<Cookie>();

    public CustomCookieStorage(List<Cookie> cookies) {
        // Copies the given cookies into this jar's own list, so later changes to the argument list
        // do not reach it.
        this.cookies.addAll(cookies);
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        save(cookies, list);
    }

    /**
     * A cookie replaces the stored one of the same name, domain and path; an expired one only
     * removes it.
     */
    static void save(List<Cookie> cookies, List<Cookie> list) {
        for (Cookie cookie : list) {
            cookies.removeIf(c -> c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path()));
            if (cookie.expiresAt() > System.currentTimeMillis()) cookies.add(cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return load(cookies, httpUrl);
    }

    /** Only the unexpired cookies whose domain, path and secure flag match the URL. */
    static List<Cookie> load(List<Cookie> cookies, HttpUrl httpUrl) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(httpUrl) && cookie.expiresAt() > System.currentTimeMillis()) matching.add(cookie);
        }
        return matching;
    }

}
