/*
 * Creates an empty Google Sheets spreadsheet on Drive and returns its ID. The file gets only a
 * name, made of the shared prefix and the current time, and the spreadsheet MIME type; its content
 * is written later by another service. Drive errors are mapped to the project's exception types.
 */
package pl.selmefen.jira.googledrive.service.sheets;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Service;

import pl.selmefen.jira.googledrive.exceptions.GoogleAuthorizationException;
import pl.selmefen.jira.googledrive.exceptions.GoogleDriveException;
import pl.selmefen.jira.googledrive.service.AbstractGenerateService;
import pl.selmefen.jira.googledrive.util.GoogleServiceHelper;

@Service
public class GoogleDriveSheetsService {
    public String createEmptyGoogleSheetsFile(Credential credential) throws GoogleDriveException {
        // A new Drive client is built for each call from the given credential.
        Drive drive = new Drive.Builder(GoogleServiceHelper.HTTP_TRANSPORT, GoogleServiceHelper.JSON_FACTORY, credential).build();
        return createGoogleSheetFile(drive, prepareGoogleSheetsFile()).getId();
    }

    private File createGoogleSheetFile(Drive drive, File file) throws GoogleDriveException {
        try {
            // Only the "id" field is requested, since the caller reads nothing else from the
            // result.
            return drive.files().create(file).setFields("id").execute();
        } catch (GoogleJsonResponseException e) {
            throw new GoogleAuthorizationException(e, e.getStatusCode());
        } catch (IOException e) {
            throw new GoogleDriveException(e);
        }
    }

    private File prepareGoogleSheetsFile() {
        File sheetsFile = new File();
        sheetsFile.setName(AbstractGenerateService.FILE_NAME_PREFIX + createDateString());
        sheetsFile.setMimeType("application/vnd.google-apps.spreadsheet");
        return sheetsFile;
    }

    private String createDateString() {
        return new SimpleDateFormat(AbstractGenerateService.DATA_FORMAT).format(new Date());
    }
}
