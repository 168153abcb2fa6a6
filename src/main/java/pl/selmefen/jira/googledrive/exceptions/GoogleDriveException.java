/*
 * Checked exception that only wraps another exception as its cause.
 */
package pl.selmefen.jira.googledrive.exceptions;

public class GoogleDriveException extends Exception {

    public GoogleDriveException(Exception e) {
        super(e);
    }
}
