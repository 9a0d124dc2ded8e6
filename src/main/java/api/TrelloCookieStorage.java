/*
 * Stores cookies like DefaultCookieStorage. It also copies the values of cookies named token and
 * dsc into static fields, which all instances share and which can be read without an instance.
 */
package api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class TrelloCookieStorage implements CookieJar {

    List<Cookie> cookies = new ArrayList<>();
    /**
     * Holds an empty string until a response sets the matching cookie. A later cookie overwrites
     * it, even an expired one that save drops from the list.
     */
    public static String dsc = "";
    public static String token = "";

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {

        for (Cookie cookie: list){
            if (cookie.name().equals("token")){
                token = cookie.value();
                System.out.println("TOKEN: received");
            }
            if (cookie.name().equals("dsc")){
                dsc = cookie.value();
                System.out.println("dsc: received");
            }
        }

        CustomCookieStorage.save(cookies, list);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return CustomCookieStorage.load(cookies, httpUrl);
    }
}
