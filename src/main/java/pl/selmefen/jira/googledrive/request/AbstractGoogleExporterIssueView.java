/*
 * Base for single-issue export views. It keeps the column provider for subclasses and returns
 * empty content and body, so the view renders no page text. It also builds key-based JQL text and
 * queries. Subclasses choose the columns and run the export from writeHeaders.
 */
package pl.selmefen.jira.googledrive.request;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.plugin.issueview.AbstractIssueView;
import com.atlassian.jira.plugin.issueview.IssueViewRequestParams;
import com.atlassian.query.Query;

import java.util.List;

import pl.selmefen.jira.googledrive.service.ColumnProviderService;

public abstract class AbstractGoogleExporterIssueView extends AbstractIssueView {

    protected final ColumnProviderService columnProvider;

    public AbstractGoogleExporterIssueView(ColumnProviderService columnProvider) {
        this.columnProvider = columnProvider;
    }

    protected abstract List<ColumnLayoutItem> getLayoutItemColumns(Issue issue);

    public String getContent(Issue issue, IssueViewRequestParams issueViewRequestParams) {
        return "";
    }

    public String getBody(Issue issue, IssueViewRequestParams issueViewRequestParams) {
        return "";
    }

    protected String getJQLIssueKey(Issue issue){
        // Issue ABC-1 gives "key = ABC-1", and subclasses pass this text on as the export's JQL.
        return "key = " + issue.getKey();
    }

    protected Query createFindIssueByKeyQuery(String key) {
        return JqlQueryBuilder.newBuilder().where().issue(key).buildQuery();
    }
}
