/*
 * Writes a table of rows into an existing spreadsheet through the Sheets API. It first fetches the
 * spreadsheet's metadata to learn the title of its first sheet. It then uses that title as the
 * target range of one values update, so the rows land from the top-left cell of that sheet.
 */
package pl.selmefen.jira.googledrive.service.sheets;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.api.services.sheets.v4.model.ValueRange;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

import pl.selmefen.jira.googledrive.util.GoogleServiceHelper;

@Service
public class GoogleSheetsService {

    /**
     * The Drive scope covers creating the file elsewhere; the spreadsheets scope covers the value
     * update made here.
     */
    public static final List<String> GOOGLE_SHEETS_SCOPE = Arrays
            .asList(
                    "https://www.googleapis.com/auth/drive",
                    "https://www.googleapis.com/auth/spreadsheets");

    public void writeToGoogleSheets(
            final String spreadsheetId,
            final Credential credential,
            final List<List<Object>> writeData) throws Exception {

        Sheets sheetsService = new Sheets
                .Builder(GoogleServiceHelper.HTTP_TRANSPORT, GoogleServiceHelper.JSON_FACTORY, credential)
                .build();

        // Each inner list becomes one sheet row, and each element becomes one cell.
        ValueRange valueRange = new ValueRange().setValues(writeData);

        sheetsService.spreadsheets()
                .values()
                .update(spreadsheetId, getGoogleSheetsTitle(spreadsheetId, sheetsService), valueRange)
                .setValueInputOption("RAW")
                .execute();
    }

    private String getGoogleSheetsTitle(final String spreadsheetId, final Sheets sheetsService) throws IOException {
        Spreadsheet spreadsheet = sheetsService
                .spreadsheets()
                .get(spreadsheetId)
                .setIncludeGridData(false)
                .execute();

        // Only the first sheet is targeted; any other sheets are left as they are.
        return spreadsheet.getSheets().get(0).getProperties().getTitle();
    }
}
