/*
 * Three report modes, each carrying the lowercase string passed to its constructor and returned by
 * getValue.
 */
package api.ontheio.ecommerceReports.models;

public enum ReportMode {
    REGULAR("regular"),
    OFFLINE("offline"),
    ALL_STATISTICS("all_statistics");

    private String value;
    public String getValue(){
        return this.value;
    }

    ReportMode(String value) {
        this.value = value;
    }
}
