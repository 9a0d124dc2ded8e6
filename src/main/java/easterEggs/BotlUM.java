/*
 * Serves a random fact, scraped once from two web pages into a static list shared by all callers.
 * getFact fills the list lazily on first use. getFactForEmail wraps one fact as a line of mail
 * text.
 */
package easterEggs;

import api.RestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BotlUM {
    private static List<String> facts = new ArrayList<>();
    private static Random random = new Random();

    public static String getFact() {
        try {
            // Pages are fetched only while the list is empty; if neither page yields items,
            // nextInt(0) throws and the catch returns the fixed fallback reply.
            if(facts.isEmpty()) {
                parseFacts("http://www.kickassfacts.com/fact-of-the-day/");
                parseFacts("http://www.kickassfacts.com/fact-of-the-day/2");
            }
            return facts.get(random.nextInt(facts.size()));
        }catch (Exception e) {
            return "No FACTS for YOU!";
        }
    }

    public static void parseFacts(String url) {
        try {
            String response = RestClient.getClient().newCall(new Request.Builder().url(url).build())
                    .execute().body().string();
            Document document = Jsoup.parse(response);
            // Each list item under the entry-content block becomes one fact; a failed fetch or
            // parse is swallowed, so the other page can still fill the list.
            Elements elements = document.select(".entry-content ul li");
            elements.forEach(element -> facts.add(element.text()));
        }catch (Exception e) {
        }
    }

    public static String getFactForEmail() {
        String fact = getFact();
        // Drops the source marker, so a fact such as "Cats sleep – Source" becomes "Cats sleep".
        if(fact.contains(" – Source")) {
            fact = fact.replace(" – Source", "");
        }
        return "\n\nBotlUM kickassfact: " + fact + "\n";
    }
}
