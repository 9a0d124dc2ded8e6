package core;

import org.openqa.selenium.JavascriptExecutor;

/**
 * Runs scripts on the current session driver.
 */
public class JsExecutor {

    public Object executeScript(String script) {
        return ((JavascriptExecutor) CurrentSession.driver()).executeScript(script);
    }
}
