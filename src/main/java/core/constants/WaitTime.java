/*
 * Named integer wait limits: short and long defaults, a longer one for the browser, and one for
 * assertions.
 */
package core.constants;

public class WaitTime {
    public static final int SHORT_DEFAULT_WAIT_TIME = 10;
    public static final int LONG_DEFAULT_WAIT_TIME = 30;
    public static final int DEFAULT_WAIT_TIME_FOR_BROWSER = 90;
    public static final int ASSERTIONS_WAIT = 5;

}
