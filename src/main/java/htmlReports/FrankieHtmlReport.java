/*
 * Renders FrankieData rows as a twelve-column HTML report on landscape A3 pages and writes it to
 * frank.html in the working directory. createReport sets the shared template, the string columns,
 * a title and page footers, then attaches rows from createDataSource. Each column reads the
 * DRDataSource field with the same name, so both lists must change together. Any report or file
 * error is printed, and the method then returns null.
 */
package htmlReports;

import api.frankie.models.FrankieData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.column.Columns;
import net.sf.dynamicreports.report.builder.component.Components;
import net.sf.dynamicreports.report.builder.datatype.DataTypes;
import net.sf.dynamicreports.report.constant.PageOrientation;
import net.sf.dynamicreports.report.constant.PageType;
import net.sf.dynamicreports.report.datasource.DRDataSource;
import net.sf.dynamicreports.report.exception.DRException;
import net.sf.jasperreports.engine.JRDataSource;

public class FrankieHtmlReport {

    public static File createReport(List<FrankieData> frankieDataList) {
        File htmlFile = null;
        try {
            JasperReportBuilder report = DynamicReports.report();
            // Landscape A3 overrides the template's page format and widens the page for the twelve
            // columns.
            report.setTemplate(Templates.reportTemplate)
            .setPageFormat(PageType.A3, PageOrientation.LANDSCAPE);
            report.addColumn(Columns.column("Time", "time", DataTypes.stringType()));
            report.addColumn(Columns.column("Metric", "metric", DataTypes.stringType()));
            report.addColumn(Columns.column("user_id", "user_id", DataTypes.stringType()));
            report.addColumn(Columns.column("post_uid", "post_uid", DataTypes.stringType()));
            report.addColumn(Columns.column("Url", "url", DataTypes.stringType()));
            report.addColumn(Columns.column("Device", "device", DataTypes.stringType()));
            report.addColumn(Columns.column("ProductName", "product_name", DataTypes.stringType()));
            report.addColumn(Columns.column("Browser", "browser", DataTypes.stringType()));
            report.addColumn(Columns.column("CDN", "cdn_version", DataTypes.stringType()));
            report.addColumn(Columns.column("Label", "label", DataTypes.stringType()));
            report.addColumn(Columns.column("Category", "category", DataTypes.stringType()));
            report.addColumn(Columns.column("Sub Category", "sub_category", DataTypes.stringType()));
            report.addTitle(Components.text("Frankie Data")
                    .setStyle(Templates.boldStyle));

            // The page footer gets a page X of Y counter and then the shared footer component; the
            // data source is attached in the same chain.
            report.addPageFooter(Components.pageXofY())
            .pageFooter(Templates.footerComponent)
            .setDataSource(createDataSource(frankieDataList));

            // The stream is closed before the File is created, so a returned File refers to
            // completed output; an earlier frank.html is overwritten.
            try (OutputStream html = new FileOutputStream("frank.html")) {
                report.toHtml(html);
            }

           htmlFile = new File("frank.html");

        } catch (DRException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return htmlFile;
    }

    private static JRDataSource createDataSource(List<FrankieData> frankieDataList) {
        // These names are the fields the columns read; an empty list yields headers and a title
        // with no rows.
        DRDataSource dataSource = new DRDataSource("time", "metric", "user_id", "post_uid", "url", "device", "product_name", "browser", "cdn_version", "label", "category", "sub_category");
        for (FrankieData data : frankieDataList) {
            // userId fills the user_id field; values follow the constructor's name order, so
            // adding a column means adding a name there and a value here.
            dataSource.add(data.time, data.metric, data.userId, data.post_uid, data.url,
                    data.device, data.product_name, data.browser, data.cdn_version, data.label, data.category, data.sub_category);
        }
        return dataSource;
    }
}
