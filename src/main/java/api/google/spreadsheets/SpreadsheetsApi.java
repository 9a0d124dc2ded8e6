package api.google.spreadsheets;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.ValueRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads project hashes from one sheet of the QA spreadsheet through the Sheets API v4
 * (GET https://sheets.googleapis.com/v4/spreadsheets/SPREADSHEET_ID/values/'SHEET'!A:A?key=API_KEY),
 * one hash per cell of the first column.
 */
public class SpreadsheetsApi {

    private static final String SPREADSHEET_ID = "YOUR_SPREADSHEET_ID";
    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";
    private static final String APPLICATION_NAME = "qa-projects";

    /**
     * Empty cells are skipped and the others trimmed, in sheet order.
     */
    public static List<String> getHashesFromSpreadsheets(String sheetName) throws IOException {
        Sheets sheets = new Sheets.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setApplicationName(APPLICATION_NAME)
                .build();

        ValueRange range = sheets.spreadsheets().values()
                .get(SPREADSHEET_ID, "'" + sheetName + "'!A:A")
                .setKey(API_KEY)
                .execute();

        List<String> hashes = new ArrayList<>();
        if (range.getValues() == null) {
            return hashes;
        }
        for (List<Object> row : range.getValues()) {
            if (!row.isEmpty() && !row.get(0).toString().trim().isEmpty()) {
                hashes.add(row.get(0).toString().trim());
            }
        }
        return hashes;
    }
}
