/*
 * Builds an HTML table with one row per TrackInfo, showing its url, its GA track ids as text and
 * whether IO tracking code was found, and writes it to trackInfo.html. Conditional styles shade
 * the cells: a GA cell turns light blue when it contains any id from the static gaMainSite set,
 * and an IO cell turns green or red by its boolean. gaMainSite is read while the report renders,
 * so callers fill it before calling createReport, and every call shares it. Errors are printed and
 * the method then returns null.
 */
package htmlReports;

import dataHelpers.TrackInfo;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.report.base.expression.AbstractSimpleExpression;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.column.BooleanColumnBuilder;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.builder.component.Components;
import net.sf.dynamicreports.report.builder.datatype.DataTypes;
import net.sf.dynamicreports.report.builder.style.ConditionalStyleBuilder;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.builder.style.StyleBuilders;
import net.sf.dynamicreports.report.constant.BooleanComponentType;
import net.sf.dynamicreports.report.datasource.DRDataSource;
import net.sf.dynamicreports.report.definition.ReportParameters;
import net.sf.dynamicreports.report.exception.DRException;
import net.sf.jasperreports.engine.JRDataSource;

public class TrackInfoHtmlReport {

    /**
     * Ids that GaCondition looks for; while the set is empty, no GA cell is highlighted.
     */
    public static Set<String> gaMainSite = new HashSet<>();

    static StyleBuilders stl = new StyleBuilders();

    public static File createReport(List<TrackInfo> trackInfoList) {
        File htmlFile = null;
        try {
            TextColumnBuilder<String> urlColumn = DynamicReports.col.column("URL", "url", DataTypes.stringType());
            // Holds the text form of the id set, not the set itself, which is why GaCondition
            // matches substrings.
            TextColumnBuilder<String> gaColumn = DynamicReports.col.column("GA track id", "ga", DataTypes.stringType());
            // TEXT_YES_NO prints the boolean as yes or no text instead of a checkbox.
            BooleanColumnBuilder ioColumn = DynamicReports.col.booleanColumn("IO code", "io" )
                    .setComponentType(BooleanComponentType.TEXT_YES_NO);


            // Colours are RGB; this gives the GA cell a light blue shade when GaCondition is true.
            ConditionalStyleBuilder conditionGA = stl.conditionalStyle(new GaCondition()).setBackgroundColor(new Color(210, 210, 255));
            ConditionalStyleBuilder conditionIO = stl.conditionalStyle(new IoPresentCondition()).setBackgroundColor(new Color(210, 255, 210));
            // The two IO conditions test io and its negation, so exactly one of the green and red
            // shades applies to each IO cell.
            ConditionalStyleBuilder conditionIOFalse = stl.conditionalStyle(new IoPresentConditionFalse()).setBackgroundColor(new Color(255, 210, 210));

            StyleBuilder ioStyle = stl.style().conditionalStyles(conditionIO, conditionIOFalse);
            ioColumn.setStyle(ioStyle);

            StyleBuilder gaStyle = stl.style().conditionalStyles(conditionGA);
            gaColumn.setStyle(gaStyle);

            JasperReportBuilder report = DynamicReports.report();
            report.setTemplate(Templates.reportTemplate)
                    .columns(urlColumn, gaColumn, ioColumn);
            report.addTitle(Components.text("GA vs IO subDomains")
                    .setStyle(Templates.boldStyle));



            report.setDataSource(createDataSource(trackInfoList));
            try (OutputStream html = new FileOutputStream("trackInfo.html")) {
                report.toHtml(html);
            }

            htmlFile = new File("trackInfo.html");

        } catch (DRException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return htmlFile;
    }

    private static JRDataSource createDataSource(List<TrackInfo> trackInfoList) {
        DRDataSource dataSource = new DRDataSource("url", "ga", "io");
        for (TrackInfo data : trackInfoList) {
            // gaTrackIdSet.toString gives text such as "[A, B]" for two ids, in HashSet iteration
            // order, or "[]" for none; the primitive ioTrackPresent is boxed, so io is never null.
            dataSource.add(data.url, data.gaTrackIdSet.toString(), data.ioTrackPresent);
        }
        return dataSource;
    }

    private static class GaCondition extends AbstractSimpleExpression<Boolean> {
        private static final long serialVersionUID = 1L;

        @Override
        public Boolean evaluate(ReportParameters reportParameters) {
            // The check is a substring test on the set's text, so a main-site id "A-1" also
            // matches a cell reading "[A-12]".
            String gaTrackIds = reportParameters.getValue("ga");
            for(String ga : TrackInfoHtmlReport.gaMainSite) {
                if(gaTrackIds.contains(ga)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class IoPresentCondition extends AbstractSimpleExpression<Boolean> {
        private static final long serialVersionUID = 1L;

        @Override
        public Boolean evaluate(ReportParameters reportParameters) {
            // The boxed Boolean from the io field is used directly as the condition result.
            return reportParameters.getValue("io");
        }
    }

    private static class IoPresentConditionFalse extends AbstractSimpleExpression<Boolean> {
        private static final long serialVersionUID = 1L;

        @Override
        public Boolean evaluate(ReportParameters reportParameters) {
            Boolean io = reportParameters.getValue("io");
            // Unboxing is sound here because createDataSource always stores a boxed primitive,
            // never null.
            return !io;
        }
    }
}
