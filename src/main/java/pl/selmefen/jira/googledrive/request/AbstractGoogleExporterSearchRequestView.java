/*
 * Base for filter and search export views. writeHeaders passes a non-null search request to the
 * subclass hook, which runs the export, and writeSearchResults writes nothing to the body. Columns
 * default to the user's selected layout, and subclasses may override getLayoutItemColumns to
 * export every available field.
 */
package pl.selmefen.jira.googledrive.request;

import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.plugin.searchrequestview.AbstractSearchRequestView;
import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;
import com.atlassian.jira.plugin.searchrequestview.SearchRequestParams;

import java.io.Writer;
import java.util.List;

import pl.selmefen.jira.googledrive.service.ColumnProviderService;

public abstract class AbstractGoogleExporterSearchRequestView extends AbstractSearchRequestView {

    protected final ColumnProviderService columnProvider;

    public AbstractGoogleExporterSearchRequestView(ColumnProviderService columnProvider) {
        this.columnProvider = columnProvider;
    }

    protected abstract void generateSearchRequestViewHeaders(SearchRequest searchRequest, RequestHeaders requestHeaders);

    /**
     * Uses the filter's own column layout when it stores one, otherwise the user's default layout.
     * Returns an empty list when nobody is logged in or the lookup fails.
     */
    protected List<ColumnLayoutItem> getLayoutItemColumns(SearchRequest searchRequest) {
        return columnProvider.getUserSelectedColumnsName(searchRequest);
    }

    public void writeSearchResults(SearchRequest searchRequest, SearchRequestParams searchRequestParams, Writer writer)
            throws SearchException {
    }
    
    public void writeHeaders(SearchRequest searchRequest, RequestHeaders requestHeaders, SearchRequestParams searchRequestParams) {
        if(searchRequest != null) {
            generateSearchRequestViewHeaders(searchRequest, requestHeaders);
        }
    }
}
