/*
 * Asks an article-extraction service for the page elements that hold a URL's article text and
 * turns them into CSS selectors. getArticleTextSelector sends the GET request and parses the reply
 * into the nested response classes. It then passes the selector list to selectorsToCssSelectors,
 * which builds one id-and-class selector string per entry.
 */
package api.ontheio;

import api.HTTPLogInterceptor;
import api.UserAgentInterceptor;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jsoup.helper.StringUtil;

public class SuleymanArticleApi {


    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HTTPLogInterceptor())
            .addInterceptor(new UserAgentInterceptor("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"))
            .connectTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();
    private Gson gson = new Gson();

    public List<String> getArticleTextSelector(String url) throws IOException{

        // Only the target URL is URL-encoded, since it is embedded as a query parameter.
        Request request = new Request.Builder()
                .url("http://dev_article_extract.reports.example/?auth=YOUR_AUTH_TOKEN&url=" + URLEncoder.encode(url, "UTF-8"))
                .build();
        String response = client.newCall(request).execute().body().string();
        ArticleApiResponse articleApiResponse = gson.fromJson(response, ArticleApiResponse.class);

        return selectorsToCssSelectors(articleApiResponse.data.selectors);

    }

    /**
     * Returns one string per input selector, in input order, and keeps entries whose ids and
     * classes are both empty as "".
     */
    public List<String> selectorsToCssSelectors(List<ArticleApiResponse.Data.Selector> selectors){

        List<String> cssSelectors = new ArrayList<>();

        for (ArticleApiResponse.Data.Selector selector : selectors) {

            String cssSelector = "";

            // ids is used whole as a single id, e.g. "main" becomes "#main".
            if (selector.ids != null && !selector.ids.isEmpty()) {
                cssSelector += "#" + selector.ids;
            }

            if (selector.classes != null && !selector.classes.isEmpty()) {
                // classes is treated as a space-separated list. For example, "post  body"
                // collapses to "post body", splits on runs of spaces, and joins to ".post.body",
                // so with id main the result is "#main.post.body". The replacement writes back
                // into the caller's Selector object.
                if (selector.classes.contains(" ")) {
                    if (selector.classes.contains("  ")) {
                        selector.classes = selector.classes.replace("  ", " ");
                    }
                    cssSelector += "." + StringUtil.join(Arrays.asList(selector.classes.trim().split(" +")), ".");
                } else {
                    cssSelector += "." + selector.classes;
                }
            }

            cssSelectors.add(cssSelector);
        }

        return cssSelectors;
    }


    /**
     * Mirrors the reply shape data.selectors[].ids and classes for Gson.
     */
    public class ArticleApiResponse{
        public Data data = new Data();

        public class Data{
            public List<Selector> selectors = new ArrayList<>();

            public class Selector{
                public String ids = "";
                public String classes = "";
            }
        }
    }

}
