/*
 * Exports a Jira issue search to a new Google Sheets spreadsheet. Unlike the docs export, the
 * empty file is created on Drive first. Only then are the rows from the inherited generateData
 * written into it through the Sheets API, using the same credential for both calls. The new
 * spreadsheet ID ties the steps together and is finally turned into the success URL. The scopes
 * and the "sheets" type key reach the base class through the overridden getters.
 */
package pl.selmefen.jira.googledrive.service.sheets;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.action.issue.IssueSearchLimits;
import com.atlassian.query.Query;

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
public class GenerateSheetService extends AbstractGenerateService {

    private static final Logger log = LoggerFactory.getLogger(GenerateSheetService.class);
    public static final String SHEETS = "sheets";

    /**
     * driveService only creates the empty file; sheetsService writes the cell values into it.
     */
    private final GoogleDriveSheetsService driveService;
    private final GoogleSheetsService sheetsService;

    /**
     * Every argument except the last two goes straight to the base class; only the two sheets
     * services are kept here.
     */
    public GenerateSheetService(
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
            final GoogleDriveSheetsService driveService,
            final GoogleSheetsService sheetsService) {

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
        this.driveService = driveService;
        this.sheetsService = sheetsService;
    }

    @Override
    protected Collection<String> getScopes() {
        // Both the Drive and the spreadsheets scopes are needed, because the file is created
        // through Drive and then filled through the Sheets API.
        return GoogleSheetsService.GOOGLE_SHEETS_SCOPE;
    }

    @Override
    protected String generateGoogleAppFileAndRedirectToDrive(GoogleModel model, Query query, List<ColumnLayoutItem> columns, String jql) throws Exception {
        // The spreadsheet must exist first, since writing needs its ID both to look up the target
        // sheet and to address the update.
        String spreadsheetId = driveService.createEmptyGoogleSheetsFile(model.getCredential());
        log.debug("SpreadSheetID: " + spreadsheetId);

        // The rows are built only now, after the file exists, and are written in one call starting
        // at the first cell of the first sheet.
        sheetsService.writeToGoogleSheets(
                spreadsheetId,
                model.getCredential(),
                generateData(query, columns, jql));
        // The caller gets the success URL built from the spreadsheet ID, not the bare ID.
        return linkService.getSuccessUrl4GoogleSheets(spreadsheetId);
    }

    @Override
    public String getExportType() {
        return SHEETS;
    }
}
