/*
 * Shared flow for exporting Jira search results to a Google file and redirecting the browser
 * there. generate checks that the add-on is configured and a user is logged in, then loads that
 * user's stored credential for the subclass's scopes. It then either redirects to authorization or
 * asks the subclass to build the file and redirects to the URL it returns. Subclasses call
 * generateData to run the query as the current user, capped at the search limit, and collect a row
 * of values per hit.
 */
package pl.selmefen.jira.googledrive.service;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.action.issue.IssueSearchLimits;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.google.api.client.util.Throwables;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.selmefen.jira.googledrive.configuration.OAuthConfigRepository;
import pl.selmefen.jira.googledrive.exceptions.GoogleAuthorizationException;
import pl.selmefen.jira.googledrive.model.ExportDataModel;
import pl.selmefen.jira.googledrive.model.GoogleModel;
import pl.selmefen.jira.googledrive.util.GoogleDataHitCollector;

public abstract class AbstractGenerateService {

    public static final String FILE_NAME_PREFIX = "JIRA_EXPORT_";
    /**
     * Date-time pattern from year down to seconds joined by underscores, so the formatted text
     * holds no spaces or colons.
     */
    public static final String DATA_FORMAT = "yyyy_MM_dd_HH_mm_ss";

    private static final Logger log = LoggerFactory.getLogger(AbstractGenerateService.class);

    private final GoogleAuthService authService;

    private final ApplicationProperties applicationProperties;
    private final IssueConverterService converterService;
    private final RedirectService redirectService;
    private final JiraAuthenticationContext authenticationContext;
    private final SearchProvider searchProvider;
    private final IssueFactory issueFactory;
    private final I18nHelper i18nHelper;
    private final IssueSearchLimits issueSearchLimits;
    private final OAuthConfigRepository configRepository;

    /**
     * Protected so subclasses can build links; generate uses it for the authorization and error
     * URLs.
     */
    protected final LinkService linkService;

    public AbstractGenerateService(LinkService linkService, RedirectService redirectService,
                                   GoogleAuthService authService,
                                   IssueSearchLimits issueSearchLimits,
                                   ApplicationProperties applicationProperties,
                                   OAuthConfigRepository configRepository,
                                   IssueConverterService converterService,
                                   JiraAuthenticationContext authenticationContext,
                                   SearchProvider searchProvider,
                                   IssueFactory issueFactory, I18nHelper i18nHelper) {
        this.linkService = linkService;
        this.redirectService = redirectService;
        this.authService = authService;
        this.issueSearchLimits = issueSearchLimits;
        this.applicationProperties = applicationProperties;
        this.configRepository = configRepository;
        this.converterService = converterService;
        this.authenticationContext = authenticationContext;
        this.searchProvider = searchProvider;
        this.issueFactory = issueFactory;
        this.i18nHelper = i18nHelper;
    }

    /**
     * Each path ends in a redirect or an exception. Missing configuration or an anonymous user
     * leads to the error URL, and a missing credential leads to an authorization URL built from
     * the query string. A stored credential leads to the generated file's URL.
     */
    public void generate(Query query, RequestHeaders requestHeaders, List<ColumnLayoutItem> columns, String jql) {
        if(configRepository.isConfigured() && authenticationContext.isLoggedInUser()) {
            try {
                GoogleModel model = authService.loadCredential(getScopes());
                if(model.getCredential() == null) {
                    redirectService
                            .redirect(requestHeaders,
                                    linkService.getAuthUrl(query.getQueryString(), getExportType()));
                } else {
                    redirectService
                            .redirect(requestHeaders,
                                    generateGoogleAppFileAndRedirectToDrive(model, query, columns, jql));
                }
            } catch (GoogleAuthorizationException e) {
                // 401: stored credentials are no longer valid, drop them and ask for authorization again
                if(e.getCode() == 401 && authService.removeCredentialsForActualUser()) {
                    // Reached only when the code is 401 and removal reported success; otherwise
                    // the else branch rethrows. This link uses the jql text, so issue views send
                    // "key = X" here.
                    log.warn("Autorization error - credentials removed");
                    redirectService.redirect(requestHeaders, linkService.getAuthUrl(jql, getExportType()));
                } else {
                    log.error(String.format("Authorization error while generating google sheets to drive: %s", e.getMessage()));
                    // Throwables.propagate rethrows unchecked exceptions as they are and wraps
                    // checked ones in a RuntimeException. This throw is not caught by the sibling
                    // catch below.
                    throw Throwables.propagate(e);
                }
            } catch (Exception e) {
                // Failures from the subclass's file generation land here too, and since they are
                // thrown before redirect runs, no redirect is set.
                log.error(String.format("Error while generating google sheets to drive: %s", e.getMessage()));
                throw Throwables.propagate(e);
            }
        } else {
            redirectService.redirect(requestHeaders, linkService.getErrorUrl());
        }
    }

    protected abstract Collection<String> getScopes();

    /**
     * Builds the Google file and returns the URL to redirect to; anything it throws reaches the
     * catch blocks in generate.
     */
    protected abstract String generateGoogleAppFileAndRedirectToDrive(GoogleModel googleModel, Query query, List<ColumnLayoutItem> columns, String jql) throws Exception;

    public abstract String getExportType();

    protected List<List<Object>> generateData(Query query, List<ColumnLayoutItem> columns, String jql) throws SearchException {
        // A null query yields an empty data set rather than an exception.
        if(query == null) {
            log.error("Error while generating google sheet: search request is null");
            return Collections.emptyList();
        }
        GoogleDataHitCollector googleDataHitCollector = getGoogleDataHitCollector(columns, getExportDataModel(jql));
        // Searches as the logged-in user, with the PagerFilter capping hits at the configured
        // maximum; the collector builds the rows.
        searchProvider.searchAndSort(query, authenticationContext.getLoggedInUser(), googleDataHitCollector,
                new PagerFilter(issueSearchLimits.getMaxResults()));
        return googleDataHitCollector.getGoogleSheetsValues();
    }

    private GoogleDataHitCollector getGoogleDataHitCollector(List<ColumnLayoutItem> columns, ExportDataModel exportDataModel) {
        return new GoogleDataHitCollector(issueFactory, i18nHelper, columns, converterService, exportDataModel);
    }

    private ExportDataModel getExportDataModel(String jql) {
        // Metadata carries the instance title and version, the jql text and the user name, and it
        // needs a logged-in user.
        return new ExportDataModel(applicationProperties.getString("jira.title"),
                jql, applicationProperties.getString("jira.version"),
                authenticationContext.getLoggedInUser().getUsername());
    }
}
