/*
 * Parses an HTML note with Jsoup, reading the text of its entity_mention link and the body text
 * left after the first paragraph link is removed.
 */
package belnoRex.intercom;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class IntercomNotesParser {
    final String note;

    public IntercomNotesParser(String note) {
        this.note = note;
    }

    public String getMessage() {
        Document doc = Jsoup.parse(note);
        // Each call parses note afresh, so this removal only changes the local copy; it takes
        // whichever link comes first, mention or not.
        doc.select("body p a").first().remove();
        return doc.select("body").first().text();
    }

    public String getMention() {
        String mention = "";
        try {
            Document doc = Jsoup.parse(note);
            // If no such link exists, first() yields null, the exception is caught, and the
            // mention stays empty.
            mention = doc.select("body p a.entity_mention").first().text();
        } catch (Exception e) {
            System.out.println("EXCEPTION IN IntercomNotesParser MENTIONS");
            System.out.println(e.getMessage());
        }
        return mention;
    }

    public boolean isMentionedJira() {
        return getMention().equalsIgnoreCase("jira");
    }


}
