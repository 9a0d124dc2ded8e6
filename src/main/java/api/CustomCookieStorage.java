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
        // Appends every cookie, even repeats or expired ones, so the list only grows.
        cookies.addAll(list);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // All stored cookies go to every URL, whatever the host or path.
        return cookies;

    }

}
