/*
 * Wraps a cause as a GoogleDriveException together with an integer code, which may be null.
 */
package pl.selmefen.jira.googledrive.exceptions;

public class GoogleAuthorizationException extends GoogleDriveException {
    private final Integer code;

    public GoogleAuthorizationException(Exception e, Integer code) {
        super(e);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
