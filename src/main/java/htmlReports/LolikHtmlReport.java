package htmlReports;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Html table for mail: one column per public field of the rows (header = field name), one row per
 * element. Values are written as they are, so a value may hold html such as a link; null gives an
 * empty cell. Styles are inline because mail clients drop style sheets.
 */
public class LolikHtmlReport {

    private static final int DEFAULT_FONT_SIZE = 14;
    private static final String CELL_STYLE = "border:1px solid #999999;padding:4px 8px;text-align:left;vertical-align:top;";

    private final List<?> rows;
    private final int fontSize;

    public LolikHtmlReport(List<?> rows) {
        this(rows, DEFAULT_FONT_SIZE);
    }

    /**
     * @param fontSize font size of the table in px, smaller for long digests
     */
    public LolikHtmlReport(List<?> rows, int fontSize) {
        this.rows = rows;
        this.fontSize = fontSize;
    }

    public String generate() {
        StringBuilder html = new StringBuilder();
        html.append("<table style=\"border-collapse:collapse;font-family:Arial,Helvetica,sans-serif;font-size:")
                .append(fontSize).append("px;\">");
        if (!rows.isEmpty()) {
            // The first row's class gives the columns; every row is expected to be of that class.
            List<Field> fields = publicFields(rows.get(0).getClass());
            html.append("<tr>");
            for (Field field : fields) {
                html.append("<th style=\"").append(CELL_STYLE).append("background-color:#dddddd;\">")
                        .append(field.getName()).append("</th>");
            }
            html.append("</tr>");
            for (Object row : rows) {
                html.append("<tr>");
                for (Field field : fields) {
                    Object value = value(field, row);
                    html.append("<td style=\"").append(CELL_STYLE).append("\">")
                            .append(value == null ? "" : value).append("</td>");
                }
                html.append("</tr>");
            }
        }
        html.append("</table>");
        return html.toString();
    }

    private static List<Field> publicFields(Class<?> rowClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : rowClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object value(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read field " + field.getName(), e);
        }
    }
}
