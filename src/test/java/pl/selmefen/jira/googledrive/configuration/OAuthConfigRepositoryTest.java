/*
 * Checks that the OAuth client secret survives a trip through plug-in settings. An empty store
 * gives a null secret and the JSON "{}". An update, from an OAuthConfig or from a JSON string, is
 * saved as JSON under OAuthConfig's class name and read back by a new repository. An empty secret
 * does not count as configured.
 */
package pl.selmefen.jira.googledrive.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import org.junit.Test;

import pl.selmefen.jira.googledrive.util.JsonSerializer;

public class OAuthConfigRepositoryTest {

    /**
     * One settings factory serves every repository built here, so each repository() call reads
     * what an earlier instance stored.
     */
    private final PluginSettingsFactory settings = new PluginSettingsFactory();

    private OAuthConfigRepository repository() {
        return new OAuthConfigRepository(settings, new JsonSerializer());
    }

    @Test
    public void storesTheConfigAsJsonInTheGlobalSettings() {
        final OAuthConfigRepository repository = repository();
        assertNull(repository.fetch().getClientSecret());
        assertEquals("{}", repository.fetchAsJson());
        assertFalse(repository.isConfigured());

        final OAuthConfig config = new OAuthConfig();
        config.setClientSecret("{\"web\":{}}");
        repository.update(config);
        assertTrue(repository.isConfigured());
        assertEquals("{\"clientSecret\":\"{\\\"web\\\":{}}\"}", settings.createGlobalSettings().get(OAuthConfig.class.getName()));
        assertEquals("{\"web\":{}}", repository().fetch().getClientSecret());

        repository.update("{\"clientSecret\":\"\"}");
        assertFalse(repository.isConfigured());
        assertEquals("", repository().fetch().getClientSecret());
        assertEquals("{\"clientSecret\":\"\"}", repository().fetchAsJson());
    }
}
