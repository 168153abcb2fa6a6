/*
 * Holds one client secret string as a serializable bean, with its serial version pinned at 1.
 */
package pl.selmefen.jira.googledrive.configuration;

import java.io.Serializable;

public class OAuthConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientSecret;

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
