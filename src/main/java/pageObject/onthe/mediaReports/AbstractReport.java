/*
 * Base class for report page objects. It holds the header search elements and a loader check
 * shared by every report, and each subclass supplies isBlocksPresent to assert the blocks of its
 * own page.
 */
package pageObject.onthe.mediaReports;

import core.Elem;
import core.MethodsFactory;

import org.openqa.selenium.By;
import org.testng.Assert;

public abstract class AbstractReport extends MethodsFactory {
    public Elem searchIcon = new Elem(By.cssSelector(".header_search"), "Search Icon");
    public Elem searchInput = new Elem(By.cssSelector(".header_search_container input"), "Search Input");
    /**
     * The selector matches the loader container only while it lacks the on class, so finding it
     * means the loader is idle.
     */
    public Elem loader = new Elem(By.cssSelector(".loader_container:not(.on)"), "Loader");

    public boolean isLoadingComplete() {
        // Pausing first gives the page time to switch the loader on; checking at once could match
        // an idle loader left from before the request. The 60 is the wait handed to isPresent,
        // which the failure message reads as seconds.
        sleep(1000L);
        return loader.isPresent(60);
    }

    public void assertIsLoadingComplete() {
        Assert.assertTrue(
                this.isLoadingComplete(),
                "LOADING MORE THAN 60 SECONDS"
        );
    }

    abstract public void isBlocksPresent();
}
