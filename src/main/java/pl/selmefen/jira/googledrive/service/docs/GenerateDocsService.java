/*
 * Exports a Jira issue search to a new Google Docs document as one concrete export type of the
 * shared generation service. The inherited generateData call turns the query, column layout and
 * JQL into rows. GoogleDocsService renders those rows as one HTML string, GoogleDriveDocsService
 * creates the Drive file from that HTML with the user's credential, and LinkService turns the new
 * file ID into the returned URL. The OAuth scope and the "docs" type key reach the base class
 * through the overridden getters.
 */
package pl.selmefen.jira.googledrive.service.docs;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.action.issue.IssueSearchLimits;
import com.atlassian.query.Query;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.selmefen.jira.googledrive.configuration.OAuthConfigRepository;
import pl.selmefen.jira.googledrive.model.GoogleModel;
import pl.selmefen.jira.googledrive.service.AbstractGenerateService;
import pl.selmefen.jira.googledrive.service.GoogleAuthService;
import pl.selmefen.jira.googledrive.service.IssueConverterService;
import pl.selmefen.jira.googledrive.service.LinkService;
import pl.selmefen.jira.googledrive.service.RedirectService;

@Service
public class GenerateDocsService extends AbstractGenerateService {

    /**
     * Only the full Drive scope is requested, because the document is both created and filled
     * through the Drive API alone.
     */
    public static final List<String> GOOGLE_DOCS_SCOPE = Arrays.asList("https://www.googleapis.com/auth/drive");
    private static final Logger log = LoggerFactory.getLogger(GenerateDocsService.class);
    public static final String DOCS = "docs";

    /**
     * The two similarly named services split the work: docService uploads to Drive, and
     * documentService only builds the HTML.
     */
    private final GoogleDriveDocsService docService;
    private final GoogleDocsService documentService;

    /**
     * Every argument except the last two goes straight to the base class; only the two docs
     * services are kept here.
     */
    public GenerateDocsService(
            final LinkService linkService,
            final RedirectService redirectService,
            final GoogleAuthService authService,
            final IssueSearchLimits issueSearchLimits,
            final ApplicationProperties applicationProperties,
            final OAuthConfigRepository configRepository,
            final IssueConverterService converterService,
            final JiraAuthenticationContext authenticationContext,
            final SearchProvider searchProvider,
            final IssueFactory issueFactory,
            final I18nHelper i18nHelper,
            final GoogleDriveDocsService docService,
            final GoogleDocsService documentService) {

        super(
                linkService,
                redirectService,
                authService,
                issueSearchLimits,
                applicationProperties,
                configRepository,
                converterService,
                authenticationContext,
                searchProvider,
                issueFactory,
                i18nHelper
        );
        this.docService = docService;
        this.documentService = documentService;
    }

    @Override
    protected Collection<String> getScopes() {
        return GOOGLE_DOCS_SCOPE;
    }

    @Override
    protected String generateGoogleAppFileAndRedirectToDrive(GoogleModel model, Query query, List<ColumnLayoutItem> columns, String jql) throws Exception {
        // Rendering runs before any Drive call, so a row list too short for the HTML layout fails
        // here and no file is created.
        String content = documentService.write(generateData(query, columns, jql));
        // The same credential from the model is used to create the file and to upload its content;
        // Google API failures come out as the exceptions createDocument throws.
        String googleDocsFileId = docService.createDocument(model.getCredential(), content);
        log.debug("Docs ID: {}", googleDocsFileId);
        // The caller gets the success URL built from the document ID, not the bare ID.
        return linkService.getSuccessUrl4GoogleDocs(googleDocsFileId);
    }

    @Override
    public String getExportType() {
        return DOCS;
    }
}
