/*
 * Exports one issue to a Google Docs file. writeHeaders builds a query for the issue's key and
 * takes every field the user can see as the columns. It hands both, with the "key = …" JQL text,
 * to the Docs generation service, which sets the redirect.
 */
package pl.selmefen.jira.googledrive.request.docs;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.plugin.issueview.IssueViewRequestParams;
import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;

import java.util.List;

import pl.selmefen.jira.googledrive.request.AbstractGoogleExporterIssueView;
import pl.selmefen.jira.googledrive.service.ColumnProviderService;
import pl.selmefen.jira.googledrive.service.docs.GenerateDocsService;

public class GoogleDocsIssueView extends AbstractGoogleExporterIssueView {

    private final GenerateDocsService generateDocsService;

    public GoogleDocsIssueView(GenerateDocsService generateDocsService, ColumnProviderService columnProviderService) {
        super(columnProviderService);
        this.generateDocsService = generateDocsService;
    }

    @Override
    public void writeHeaders(Issue issue, RequestHeaders requestHeaders, IssueViewRequestParams issueViewRequestParams) {
        generateDocsService.generate(createFindIssueByKeyQuery(issue.getKey()),
                requestHeaders,
                getLayoutItemColumns(issue),
                getJQLIssueKey(issue));
    }

    @Override
    protected List<ColumnLayoutItem> getLayoutItemColumns(Issue issue) {
        // The issue is only null-checked: columns come from all fields available to the user, not
        // from this issue's project or type.
        return  columnProvider.getAllUserColumnsName(issue);
    }
}
