/*
 * Page object for the home report page: it locates the data blocks, checks and asserts their
 * presence, and turns source filter entries into one Elem per data group. Only the publications
 * check waits for WaitTime.ASSERTIONS_WAIT; the other checks use the default isPresent.
 */
package pageObject.onthe;

import core.Elem;
import core.MethodsFactory;
import core.constants.WaitTime;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.testng.Assert;

public class HomeReportPage extends MethodsFactory {
    public Elem sourcesBlock = new Elem(By.cssSelector("[style='display:{is_on};'] [data-report='Referrers']"), "Sources block");
    public Elem publicationsBlock = new Elem(By.cssSelector(".publications.page"), "Publications block");
    public Elem authorsBlock = new Elem(By.cssSelector(".publications.author"), "Authors block");
    public Elem referrerBlock = new Elem(By.cssSelector(".publications.referrer"), "Traffic sources block");
    public Elem categoriesBlock = new Elem(By.cssSelector(".publications.category"), "Categories block");
    /**
     * nth-of-type counts siblings of the same tag, not of the publications class, so this needs
     * the block to be the third element of its tag among its siblings.
     */
    public Elem popularInSocialBlock = new Elem(By.cssSelector(".publications.page:nth-of-type(3)"), "Popular in Social block");

    public boolean isPublicationBlockPresent() {
        return publicationsBlock.isPresent(WaitTime.ASSERTIONS_WAIT);
    }

    public boolean isSourcesBlockPresent() {
        return sourcesBlock.isPresent();
    }

    public boolean isAuthorsBlockPresent() {
        return authorsBlock.isPresent();
    }

    public boolean isReferrerBlockPresent() {
        return referrerBlock.isPresent();
    }

    public boolean isCategoriesBlockPresent() {
        return categoriesBlock.isPresent();
    }
    public boolean isPopularInSocialBlockPresent() {
        return popularInSocialBlock.isPresent();
    }

    /**
     * Uses an empty suffix, so the messages name only the missing block.
     */
    public void assertIsDataBlocksPresent() {
        assertIsDataBlocksPresent("");
    }

    public void assertIsPublicationsBlockPresent(String errorMsgPart) {
        Assert.assertTrue(isPublicationBlockPresent(), "PUBLICATIONS BLOCK IS NOT PRESENT" + errorMsgPart);
    }

    public void assertIsSourcesBlockPresent(String errorMsgPart) {
        Assert.assertTrue(isSourcesBlockPresent(), "SOURCES BLOCK IS NOT PRESENT" + errorMsgPart);
    }

    /**
     * Publications and sources must both exist; the third check passes when any one of the four
     * remaining blocks is found, and short-circuit evaluation skips the later lookups after the
     * first hit.
     */
    public void assertIsDataBlocksPresent(String errorMsgPart) {
        Assert.assertTrue(isPublicationBlockPresent(), "PUBLICATIONS BLOCK IS NOT PRESENT" + errorMsgPart);
        Assert.assertTrue(isSourcesBlockPresent(), "SOURCES BLOCK IS NOT PRESENT" + errorMsgPart);
        boolean thirdBlock = isAuthorsBlockPresent() || isReferrerBlockPresent() || isCategoriesBlockPresent() || isPopularInSocialBlockPresent();
        Assert.assertTrue(thirdBlock,
                "3rd (Authors/Referrer/Categories) BLOCK IS NOT PRESENT" + errorMsgPart);
    }

    /**
     * Matches every source filter entry, whereas subSourcesItems keeps only those whose data-type
     * is source.
     */
    public Elem sourcesItems = new Elem(By.cssSelector(".source_filter"), "Sources Items");
    public Elem subSourcesItems = new Elem(By.cssSelector(" .source_filter[data-type='source']"), "SubSources Items");

    /**
     * Each data-group value becomes a locator on that attribute alone, e.g. "social" gives
     * [data-group='social'], which may also match other elements sharing the group.
     */
    public List<Elem> getSources() {
        List<Elem> sources = new ArrayList<>();
        for (WebElement element: sourcesItems.finds()) {
            String dataGroup = element.getAttribute("data-group");
            sources.add(new Elem(By.cssSelector("[data-group='" + dataGroup + "']"), dataGroup));
        }
        return sources;
    }
    /**
     * Checks presence first, so a page without sub-source items yields an empty list.
     */
    public List<Elem> getSubSources() {
        List<Elem> sources = new ArrayList<>();
        if (subSourcesItems.isPresent()) {
            for (WebElement element: subSourcesItems.finds()) {
                String dataGroup = element.getAttribute("data-group");
                sources.add(new Elem(By.cssSelector("[data-group='" + dataGroup + "']"), dataGroup));
            }
        }
        return sources;
    }

    public Elem publicationsItems = new Elem(By.cssSelector(".publications.page .drill_down_click"), "Publications Items");
    public void assertIsPublicationsListPresent() {
        assertIsPublicationsListPresent("");
    }

    /**
     * Passes when finds returns one or more items; the suffix is appended without a separator.
     */
    public void assertIsPublicationsListPresent(String errorPartText) {
        Assert.assertTrue(publicationsItems.finds().size() >= 1, "PUBLICATIONS LIST IS NOT PRESENT" + errorPartText);
    }

    public Elem authorsItems = new Elem(By.cssSelector(".publications.author .drill_down_click"), "Authors Items");
}
