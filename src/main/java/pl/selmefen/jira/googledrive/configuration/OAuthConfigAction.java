/*
 * Backs the client-secret settings form. getConfig fetches the stored config once per action
 * instance and then reuses it, so setClientSecret edits the same object that doSave writes back.
 * doSave returns INPUT, which shows the form again.
 */
package pl.selmefen.jira.googledrive.configuration;

import com.atlassian.jira.web.action.JiraWebActionSupport;

public class OAuthConfigAction extends JiraWebActionSupport {

    private final OAuthConfigRepository configRepository;
    private OAuthConfig config;

    public OAuthConfigAction(final OAuthConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    public String doSave() {
        configRepository.update(getConfig());

        return INPUT;
    }

    public OAuthConfig getConfig() {
        if (config == null) {
            config = configRepository.fetch();
        }

        return config;
    }

    public void setClientSecret(final String newValue) {
        getConfig().setClientSecret(newValue);
    }

    public String getClientSecret() {
        return getConfig().getClientSecret();
    }

}
