/*
 * Reads a project's feed urls through OntheioApi and parses each feed with RssParser into article
 * urls in feed order, RSS and Atom alike. It then checks whether two of those articles appear in
 * the project's cabinet, and expects a second project to have no feeds.
 */
package xmlMapping.rss;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import java.util.List;

import org.testng.annotations.Test;

/** The feeds of Daily Kyiv News (stubs/data/analytics/feeds) and its articles in the cabinet. */
public class RssParserTest {

    @Test
    public void feedsAndCabinet() throws Exception {
        Project kyiv = new OntheioApi().getSingleProject("qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg");
        List<String> feeds = kyiv.getRssUrls();
        assertEquals(feeds, List.of("https://feeds.reports.example/daily-kyiv/rss.xml", "https://feeds.reports.example/daily-kyiv/atom.xml"));

        RssParser parser = new RssParser();
        // Gives the item links in feed order; the second feed is Atom and is parsed by the same
        // method.
        List<String> rss = parser.getRssUrls(feeds.get(0));
        assertEquals(rss, List.of("https://dailykyiv.example/news/metro-night-service", "https://dailykyiv.example/sport/marathon-streets",
                "https://dailykyiv.example/news/tram-line", "https://dailykyiv.example/news/bridge-repairs"));
        assertEquals(parser.getRssUrls(feeds.get(1)), List.of("https://dailykyiv.example/culture/arsenal-exhibition",
                "https://dailykyiv.example/news/heating-season"));

        // rss.get(2) is the tram-line article, which is tracked in the cabinet; rss.get(3),
        // bridge-repairs, is not.
        assertTrue(parser.isArticlePresentInCabinet(kyiv, rss.get(2)));
        // published on the site, not tracked yet
        assertFalse(parser.isArticlePresentInCabinet(kyiv, rss.get(3)));

        // A project without feeds gives an empty list, not null.
        assertTrue(new OntheioApi().getSingleProject("NJk0xcwUeY42fayIf1Mm4974TsvyzD8m").getRssUrls().isEmpty());
    }
}
