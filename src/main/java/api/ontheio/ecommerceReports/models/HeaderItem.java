/*
 * Describes one report header entry with a title, name and sortable flag; isSortable is true only
 * when is_sortable equals 1, so 0 and 2 both read as false.
 */
package api.ontheio.ecommerceReports.models;

public class HeaderItem {

    public String title;
    public String name;
    public int is_sortable;

    public HeaderItem(){}

    public boolean isSortable(){
        return is_sortable == 1;
    }

    @Override
    public String toString() {
        return "HeaderItem{" +
                "title='" + title + '\'' +
                ", is_sortable=" + is_sortable +
                '}';
    }
}
