/*
 * Builds an HTML table of collected product pages with DynamicReports and writes it to
 * CollectedProdPageInfo.html in the working directory. createReport defines six string columns, a
 * title and a summary, then takes its rows from createDataSource. Each column's field name must
 * match a name given to DRDataSource, and row values are added in that same order. A report or
 * file error is printed, and the method then returns null instead of a File.
 */
package htmlReports;

import dataHelpers.ProductPageInfo;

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
import net.sf.dynamicreports.report.constant.SplitType;
import net.sf.dynamicreports.report.datasource.DRDataSource;
import net.sf.dynamicreports.report.exception.DRException;
import net.sf.jasperreports.engine.JRDataSource;

public class CollectedProductPagesHtmlReport {

    public static File createReport(List<ProductPageInfo> productPages, String text, String footer) {
        File htmlFile = null;
        try {
            JasperReportBuilder report = DynamicReports.report();
            report.setTemplate(Templates.reportTemplate);
            report.addColumn(Columns.column("POST_UID", "post_uid", DataTypes.stringType()));
            report.addColumn(Columns.column("NAME", "product_name", DataTypes.stringType()));
            report.addColumn(Columns.column("CATEGORY", "category", DataTypes.stringType()));
            report.addColumn(Columns.column("SUB_CATEGORY", "sub_category", DataTypes.stringType()));
            report.addColumn(Columns.column("Url", "url", DataTypes.stringType()));
            report.addColumn(Columns.column("ALL CATEGORIES", "all_categories", DataTypes.stringType()));

             // The caller's text sits above a fixed subtitle, split by a newline.
             report.addTitle(Components.text(text + "\nCollected Product Pages Info")
                    .setStyle(Templates.boldStyle));

            // The footer text goes in the summary, after the last row, and the detail footer band
            // is set not to split across pages.
            report.addSummary(Components.text(footer)).setDetailFooterSplitType(SplitType.PREVENT);
            
            report.setDataSource(createDataSource(productPages));
            
            // Closing the stream before the File is created means a returned File points at
            // finished output; an existing file of that name is overwritten.
            try (OutputStream html = new FileOutputStream("CollectedProdPageInfo.html")) {
                report.toHtml(html);
            }

           // Assigned only after toHtml and the close succeed, so a non-null result means the file
           // was written.
           htmlFile = new File("CollectedProdPageInfo.html");

        } catch (DRException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return htmlFile;
    }

    private static JRDataSource createDataSource(List<ProductPageInfo> productPages) {
        // An empty list gives a report with a title, headers and summary but no rows.
        DRDataSource dataSource = new DRDataSource("post_uid", "product_name", "category", "sub_category", "url", "all_categories");
        for (ProductPageInfo data : productPages) {
           	// breadcrumbs feeds the all_categories column; the argument order must follow the
           	// field names in the constructor above.
           	dataSource.add(data.post_uid, data.product_name, data.category, data.sub_category, data.url, data.breadcrumbs);

        }
      
        return dataSource;
    }
}
