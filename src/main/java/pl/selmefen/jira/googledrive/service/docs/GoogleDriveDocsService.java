/*
 * Creates a Google Docs document on Drive and fills it with HTML, using two Drive calls with the
 * caller's credential. First an empty document is created with only a name and the Docs MIME type,
 * which returns its ID. That ID is then used to upload the HTML as the file's content. API
 * failures are logged and rethrown as the project's own exception types.
 */
package pl.selmefen.jira.googledrive.service.docs;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.selmefen.jira.googledrive.exceptions.GoogleAuthorizationException;
import pl.selmefen.jira.googledrive.exceptions.GoogleDriveException;
import pl.selmefen.jira.googledrive.service.AbstractGenerateService;
import pl.selmefen.jira.googledrive.util.GoogleServiceHelper;

@Service
public class GoogleDriveDocsService {

    private static final Logger log = LoggerFactory.getLogger(GoogleDriveDocsService.class);

    public String createDocument(final Credential credential, final String content) throws GoogleDriveException {
        // A new Drive client is built for each call from the given credential, so no client state
        // is shared between exports.
        Drive drive = new Drive.Builder(GoogleServiceHelper.HTTP_TRANSPORT, GoogleServiceHelper.JSON_FACTORY, credential).build();
        try {
            File fileMetadata = createDocumentFile(drive);
            File file = updateDocumentFile(drive, fileMetadata.getId(), content);
            return file.getId();
        } catch (GoogleJsonResponseException e) {
            log.error("Error while creating google docs.", e);
            throw new GoogleAuthorizationException(e, e.getStatusCode());
        } catch (IOException e) {
            log.error("Error while creating google docs.", e);
            throw new GoogleDriveException(e);
        }
    }

    private File createDocumentFile(final Drive drive) throws IOException {
        File fileMetadata = new File();
        fileMetadata.setName(getDocumentFileName());
        fileMetadata.setMimeType("application/vnd.google-apps.document");
        // Only the "id" field is requested, and only the ID of the returned File is used.
        return drive.files().create(fileMetadata).setFields("id").execute();
    }

    private File updateDocumentFile(final Drive service, final String fileId, final String content) throws IOException {
        ByteArrayContent mediaContent = ByteArrayContent.fromString("text/html", content);
        // The metadata passed is empty, so only the content changes and the name and type set at
        // creation stay.
        return service.files().update(fileId, new File(), mediaContent).execute();
    }

    private String getDocumentFileName() {
        // The name is the shared prefix followed by the current time in the base class's
        // DATA_FORMAT pattern.
        return AbstractGenerateService.FILE_NAME_PREFIX + new SimpleDateFormat(AbstractGenerateService.DATA_FORMAT).format(new Date());
    }
}
