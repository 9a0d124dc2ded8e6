/*
 * Fetches an RSS or Atom feed over HTTP and pulls out its article URLs. It also asks a reporting
 * endpoint whether a given URL appears among a project's articles for today. Both methods make
 * blocking calls through the shared client from RestClient. The Gson instance is the only field,
 * and it is used only to decode the report response.
 */
package xmlMapping.rss;

import api.RestClient;
import api.ontheio.mediaReports.models.HomeResp;
import api.ontheio.models.Project;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.testng.annotations.Test;

public class RssParser {
    /**
     * The feed is parsed with jsoup's XML parser, so no HTML structure is added. The result is an
     * empty list when neither selector matches.
     */
    public List<String> getRssUrls(String url) throws JAXBException, IOException {
        Response resp = RestClient.getClient().newCall(new Request.Builder().url(url).build()).execute();
        String xml = resp.body().string();
        List<String> urls = new ArrayList<>();
        Document doc = Jsoup.parse(xml, "", Parser.xmlParser());
        // This matches link elements nested at any depth inside item, giving one URL per RSS item
        // in document order.
        Elements urlElements = doc.select("item link");
        // Atom feeds carry entry ids instead of item links
        if(urlElements.isEmpty()) {
            urlElements = doc.select("entry id");
        }
        for(Element item: urlElements) {
            urls.add(item.text());
        }
        return urls;
    }

    @Test
    public void testGetRss() throws JAXBException, IOException {
    }

    Gson gson = new Gson();

    /**
     * Posts a form-encoded report query for the project, using its _id (sent as both hash and app)
     * and its app_id. The query is filtered by the given url and asks for at most 30 results per
     * page.
     */
    public boolean isArticlePresentInCabinet(Project project, String url) throws IOException {
        FormBody.Builder reqBuilder;
        reqBuilder = new FormBody.Builder()
                .add("hash",  project._id)
                .add("id",  project.app_id + "")
                .add("options[period][name]", "today")
                .add("app",  project._id)
                .add("report[type]", "articles")
                .add("report[entities][pubs_list][entity]", "articles_new")
                .add("report[entities][pubs_list][details][0]", "pageviews")
                .add("report[entities][pubs_list][details][1]", "sources")
                .add("report[entities][pubs_list][details][2]", "date_pub")
                .add("report[entities][pubs_list][details][3]", "author")
                .add("report[entities][pubs_list][details][4]", "timeread")
                .add("report[entities][pubs_list][details][5]", "reference_time")
                .add("report[entities][pubs_list][details][6]", "domain")
                .add("report[entities][pubs_list][options][per_page]", "30")
                .add("options[filters][search]", url);

        Request request = new Request.Builder().url("https://dict201.onthe.io/").post(reqBuilder.build()).build();
        String response = RestClient.getClient().newCall(request).execute().body().string();
        System.out.println(response);
        HomeResp homeResp = gson.fromJson(response, HomeResp.class);
        // The result is true when at least one listed article matches the search filter.
        return homeResp.pubs_list.list.size() > 0;
    }
}
