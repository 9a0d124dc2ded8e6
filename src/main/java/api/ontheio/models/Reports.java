/*
 * Holds report entries and looks them up. Production reports exclude those marked "only_dev".
 * Lookups match case-insensitively, return the first hit's raw JSON, and throw AssertionError when
 * nothing matches, which fails the calling test.
 */
package api.ontheio.models;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Reports {
    public List<Report> list = new ArrayList<>();

    public List<Report> getProductionReports() {
        return list.stream().filter(report -> !report.show.equals("only_dev")).collect(Collectors.toList());
    }

    public String getReportJsonByTitle(String title) {
        for (Report report : list) {
            if (title.equalsIgnoreCase(report.title)) {
                return report.json;
            }
        }
        throw new AssertionError("NO REPORT BY TITLE: " + title);
    }

    /**
     * Both the title and the type must match.
     */
    public String getReportJsonByTitleAndType(String title, String type) {
        for (Report report : list) {
            if (title.equalsIgnoreCase(report.title) && type.equalsIgnoreCase(report.type)) {
                return report.json;
            }
        }
        throw new AssertionError("NO REPORT BY TITLE: " + title + " AND TYPE: " + type);
    }

}
