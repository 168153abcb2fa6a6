/*
 * Stores the single OAuthConfig through the base repository and gives it an empty OAuthConfig as
 * its default value.
 */
package pl.selmefen.jira.googledrive.configuration;

import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

import pl.selmefen.jira.googledrive.util.JsonSerializer;
import pl.selmefen.jira.googledrive.util.SmallDatasetRepository;

@Repository
public class OAuthConfigRepository extends SmallDatasetRepository<OAuthConfig> {

    public OAuthConfigRepository(final PluginSettingsFactory pluginSettingsFactory, final JsonSerializer jsonSerializer) {
        super(pluginSettingsFactory, jsonSerializer);
    }

    @Override
    protected OAuthConfig createDefaultValue() {
        return new OAuthConfig();
    }

    /**
     * Fetches on every call and reports true only for a non-empty client secret, so null and ""
     * both count as unconfigured.
     */
    public boolean isConfigured() {
        return !StringUtils.isEmpty(fetch().getClientSecret());
    }

}
