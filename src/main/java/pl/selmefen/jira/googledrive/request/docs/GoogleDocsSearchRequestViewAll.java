/*
 * Docs search export that takes every navigable field available to the user instead of the
 * selected columns, narrowed by the query's context when it has a where clause. Any failure gives
 * an empty list.
 */
package pl.selmefen.jira.googledrive.request.docs;

import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.search.SearchRequest;

import java.util.List;

import pl.selmefen.jira.googledrive.service.ColumnProviderService;
import pl.selmefen.jira.googledrive.service.docs.GenerateDocsService;

public class GoogleDocsSearchRequestViewAll extends GoogleDocsSearchRequestView {

    public GoogleDocsSearchRequestViewAll(GenerateDocsService generateService, ColumnProviderService columnProviderService) {
        super(generateService, columnProviderService);
    }

    @Override
    protected List<ColumnLayoutItem> getLayoutItemColumns(SearchRequest searchRequest) {
        return columnProvider.getAllUserColumnsName(searchRequest);
    }
}
