/*
 * Pairs a Google authorization code flow with a credential in final fields, so callers can pass
 * both as one object and read each through its getter.
 */
package pl.selmefen.jira.googledrive.model;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;

public class GoogleModel {

    private final GoogleAuthorizationCodeFlow flow;
    private final Credential credential;

    public GoogleModel(GoogleAuthorizationCodeFlow flow, Credential credential) {
        this.flow = flow;
        this.credential = credential;
    }

    public GoogleAuthorizationCodeFlow getFlow() {
        return flow;
    }

    public Credential getCredential() {
        return credential;
    }
}
