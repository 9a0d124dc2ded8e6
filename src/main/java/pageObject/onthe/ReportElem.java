/*
 * Holds one report entry's id, titles and an Elem locator; the constructor chosen picks the
 * locator: the visible list by id, the media list by data-id, or the hidden-reports panel by id.
 * The type and isHiden arguments only select the overload and are not stored, and the hidden form
 * leaves dataTitle null. toString gives the title.
 */
package pageObject.onthe;

import core.Elem;
import core.MethodsFactory;

import org.openqa.selenium.By;

public class ReportElem extends MethodsFactory {
    public Elem elem;
    public String id;
    public String dataTitle;
    public String title;

    public ReportElem(String id, String dataTitle, String title) {
        this.elem = new Elem(By.cssSelector("#reports .reports_list [id='" + id + "']:not([class*='none'])"), title);
        this.id = id;
        this.dataTitle = dataTitle;
        this.title = title;
    }
    public ReportElem(String id, String dataTitle, String title, String type) {
        this.elem = new Elem(By.cssSelector(".list_reports [data-id='" + id + "']"), title);
        this.id = id;
        this.dataTitle = dataTitle;
        this.title = title;
    }
    public ReportElem(String id, String title, boolean isHiden) {
        this.elem = new Elem(By.cssSelector(".hidden_reports.on ._io_track_class_report_title[id='"+id+"']"), title);
        this.id = id;
        this.title = title;
    }
    @Override
    public String toString() {
        return title;
    }
}
