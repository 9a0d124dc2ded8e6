package core;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.support.ui.ExpectedCondition;

/**
 * Wait conditions on the page itself.
 */
public class Conditions {

    /**
     * True once the analytics tracker (the io.js script of Project.getCustomCodeLink) has loaded.
     * The page must hold all three: document.readyState is "complete"; a script element whose src
     * contains "io.js"; and a resource timing entry (performance.getEntriesByType("resource"))
     * whose name contains "io.js", which the browser adds only when that script's download has
     * finished.
     */
    public static ExpectedCondition<Boolean> ioTrackDone = driver -> (Boolean) ((JavascriptExecutor) driver).executeScript(
            "return document.readyState === 'complete'"
                    + " && document.querySelector(\"script[src*='io.js']\") !== null"
                    + " && performance.getEntriesByType('resource').some(function (e) { return e.name.indexOf('io.js') !== -1; });");
}
