/*
 * Per-instance cookie jar that starts empty and hands saving and matching to CustomCookieStorage's
 * static save and load, so replacement, expiry and URL matching follow those same rules.
 */
package api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class DefaultCookieStorage implements CookieJar {

    List<Cookie> cookies = new ArrayList<>();

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        CustomCookieStorage.save(cookies, list);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return CustomCookieStorage.load(cookies, httpUrl);
    }
}
