/*
 * Holds one cabinet page object and one home report page object together.
 */
package pageObject.onthe;

public class Pages {
    public CabinetPage cabinet = new CabinetPage();
    public HomeReportPage homeReport = new HomeReportPage();
}
