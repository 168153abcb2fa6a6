/*
 * Runs an export service's generate flow with its Google parts replaced. Loading a credential
 * always gives a bare bearer-token credential, the file step throws whatever failure holds, and
 * the outcome is read from the redirect on a mock response. A missing OAuth config or a missing
 * user ends on the auth error page. Failures of the file step come back as the cause of a
 * RuntimeException.
 */
package pl.selmefen.jira.googledrive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.config.util.JiraHome;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.action.issue.IssueSearchLimits;
import com.atlassian.query.Query;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletResponse;

import pl.selmefen.jira.googledrive.configuration.OAuthConfigRepository;
import pl.selmefen.jira.googledrive.exceptions.GoogleAuthorizationException;
import pl.selmefen.jira.googledrive.exceptions.GoogleDriveException;
import pl.selmefen.jira.googledrive.model.GoogleModel;
import pl.selmefen.jira.googledrive.service.sheets.GoogleSheetsService;
import pl.selmefen.jira.googledrive.util.JsonSerializer;

public class AbstractGenerateServiceTest {

    private static final String ERROR_URL = "http://jira/secure/GoogleAuthViewAction!error.jspa";

    @Rule
    public TemporaryFolder jiraHome = new TemporaryFolder();

    private final ApplicationProperties properties = new ApplicationProperties(Collections.singletonMap("jira.baseurl", "http://jira"));
    private final JiraAuthenticationContext authenticationContext = new JiraAuthenticationContext(new ApplicationUser("admin"));
    private final OAuthConfigRepository configRepository = new OAuthConfigRepository(new PluginSettingsFactory(), new JsonSerializer());
    /**
     * Thrown as is by the overridden file step; assertPropagates sets it before each call.
     */
    private Exception failure;
    /**
     * Returned by the overridden credential removal; false until the 403 case of the refusal test.
     */
    private boolean credentialRemoved;

    private String generate() {
        // Overridden so no real Google authorization runs: any scopes give a model with a null
        // first value and a credential set up only with the bearer header access method.
        final GoogleAuthService authService = new GoogleAuthService(new JiraHome(jiraHome.getRoot()), authenticationContext, properties, configRepository) {
            @Override
            public GoogleModel loadCredential(Collection<String> scopes) {
                return new GoogleModel(null, new Credential(BearerToken.authorizationHeaderAccessMethod()));
            }

            @Override
            public boolean removeCredentialsForActualUser() {
                return credentialRemoved;
            }
        };
        // The subclass supplies the Sheets scopes, the "sheets" export type and the throwing file
        // step; the base URL in properties matches the start of ERROR_URL.
        final AbstractGenerateService service = new AbstractGenerateService(new LinkService(properties), new RedirectService(), authService,
                new IssueSearchLimits(10), properties, configRepository, null, authenticationContext, null, null, null) {
            @Override
            protected Collection<String> getScopes() {
                return GoogleSheetsService.GOOGLE_SHEETS_SCOPE;
            }

            @Override
            protected String generateGoogleAppFileAndRedirectToDrive(GoogleModel model, Query query, List<ColumnLayoutItem> columns, String jql) throws Exception {
                throw failure;
            }

            @Override
            public String getExportType() {
                return "sheets";
            }
        };
        final MockHttpServletResponse response = new MockHttpServletResponse();
        // The same JQL serves as both query and text, with no columns; getRedirectedUrl is null
        // when no redirect was sent.
        service.generate(new Query("project = ABC"), new RequestHeaders(response), Collections.<ColumnLayoutItem>emptyList(), "project = ABC");
        return response.getRedirectedUrl();
    }

    /**
     * Passes only if generate() throws a RuntimeException whose cause is this very instance. A
     * normal return reaches fail(), whose AssertionError is an Error and so escapes the catch.
     */
    private void assertPropagates(Exception expected) {
        failure = expected;
        try {
            generate();
            fail();
        } catch (RuntimeException e) {
            assertSame(expected, e.getCause());
        }
    }

    @Test
    public void notConfiguredOrNobodyLoggedInSendsToTheErrorPage() {
        assertEquals(ERROR_URL, generate());
        // Fields are fresh for each test method; here the secret is set and the user cleared, so
        // the second redirect is due to the missing user alone.
        configRepository.update("{\"clientSecret\":\"{}\"}");
        authenticationContext.setLoggedInUser(null);
        assertEquals(ERROR_URL, generate());
    }

    @Test
    public void refusalWhoseCredentialCannotBeRemovedAndOtherFailuresPropagate() {
        configRepository.update("{\"clientSecret\":\"{}\"}");
        // With removal reporting false, a 401 refusal is rethrown wrapped.
        assertPropagates(new GoogleAuthorizationException(new IOException("401"), 401));
        // Even when removal reports success, a 403 still propagates, as does a plain Drive
        // failure.
        credentialRemoved = true;
        assertPropagates(new GoogleAuthorizationException(new IOException("403"), 403));
        assertPropagates(new GoogleDriveException(new IOException("no space left")));
    }
}
