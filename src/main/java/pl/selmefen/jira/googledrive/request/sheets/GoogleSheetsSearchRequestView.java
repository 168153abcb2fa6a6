/*
 * Exports a search or filter to a Google Sheets file. Its columns come from the base class, which
 * uses the user's selected layout unless a subclass overrides it.
 */
package pl.selmefen.jira.googledrive.request.sheets;

import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;

import pl.selmefen.jira.googledrive.request.AbstractGoogleExporterSearchRequestView;
import pl.selmefen.jira.googledrive.service.ColumnProviderService;
import pl.selmefen.jira.googledrive.service.sheets.GenerateSheetService;

public class GoogleSheetsSearchRequestView extends AbstractGoogleExporterSearchRequestView {

    private final GenerateSheetService generateService;

    public GoogleSheetsSearchRequestView(ColumnProviderService columnProvider, GenerateSheetService generateService) {
        super(columnProvider);
        this.generateService = generateService;
    }

    @Override
    protected void generateSearchRequestViewHeaders(SearchRequest searchRequest, RequestHeaders requestHeaders) {
        // The query string is passed as the JQL text that labels the export, and it is reused to
        // build the authorization link after a 401.
        generateService.generate(searchRequest.getQuery(),
                requestHeaders,
                getLayoutItemColumns(searchRequest),
                searchRequest.getQuery().getQueryString());
    }
}
