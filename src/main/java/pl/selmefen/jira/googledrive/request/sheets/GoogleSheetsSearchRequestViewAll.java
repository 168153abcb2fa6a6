/*
 * Sheets search export that takes every navigable field available to the user instead of the
 * selected columns, narrowed by the query's context when it has a where clause. Any failure gives
 * an empty list.
 */
package pl.selmefen.jira.googledrive.request.sheets;

import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.search.SearchRequest;

import java.util.List;

import pl.selmefen.jira.googledrive.service.ColumnProviderService;
import pl.selmefen.jira.googledrive.service.sheets.GenerateSheetService;

public class GoogleSheetsSearchRequestViewAll extends GoogleSheetsSearchRequestView {

    public GoogleSheetsSearchRequestViewAll(ColumnProviderService columnProvider, GenerateSheetService generateService) {
        super(columnProvider, generateService);
    }

    @Override
    protected List<ColumnLayoutItem> getLayoutItemColumns(SearchRequest searchRequest) {
        return columnProvider.getAllUserColumnsName(searchRequest);
    }
}
