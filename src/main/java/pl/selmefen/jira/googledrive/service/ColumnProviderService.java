/*
 * Works out which issue fields become export columns for the current user. The selected-columns
 * path reads the user's column layout, either stored on a filter or the user's default. The
 * all-columns path lists the navigable fields available to the user, narrowed by the query context
 * when the search has conditions. It drops custom fields with no way to render and numbers the
 * rest in order. Wrapped lookup failures are logged and become an empty list rather than reaching
 * the caller.
 */
package pl.selmefen.jira.googledrive.service;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.NavigableField;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayout;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItemImpl;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutStorageException;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import com.google.api.client.util.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.selmefen.jira.googledrive.exceptions.GoogleDriveException;

@Service
public class ColumnProviderService {

    private static final Logger log = LoggerFactory.getLogger(ColumnProviderService.class);

    private final FieldManager fieldManager;
    private final SearchService searchService;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    public ColumnProviderService(FieldManager fieldManager, SearchService searchService, JiraAuthenticationContext jiraAuthenticationContext) {
        this.fieldManager = fieldManager;
        this.searchService = searchService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    /**
     * Returns an empty list for an anonymous user, a null layout, or a wrapped storage failure,
     * which is logged.
     */
    public List<ColumnLayoutItem> getUserSelectedColumnsName(SearchRequest searchRequest) {
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        if(user == null) return Collections.emptyList();
        List<ColumnLayoutItem> columns = new ArrayList<>();
        try {
            ColumnLayout userColumn = getUserColumn(user, searchRequest);
            if(userColumn != null) {
                columns.addAll(userColumn.getColumnLayoutItems());
            }
        } catch (GoogleDriveException e) {
            log.error(String.format("Error while getting selected columns. Message is %s", e.getMessage()));
        }
        return columns;
    }

    /**
     * Any missing user, request or collaborator, or any lookup failure, gives an empty list after
     * logging.
     */
    public List<ColumnLayoutItem> getAllUserColumnsName(SearchRequest searchRequest) {
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        if(user == null || searchRequest == null || fieldManager == null || searchService == null) {
            log.error("Error while getting all columns. Incorrect parameters: user, searchRequest, fieldManager, searchService");
            return Collections.emptyList();
        }
        List<ColumnLayoutItem> columns = new ArrayList<>();
        try {
            columns.addAll(getAllUserColumns(searchRequest));
        } catch (GoogleDriveException e) {
            log.error(String.format("Error while getting all columns. Message is %s", e.getMessage()));
        }
        return columns;
    }

    /**
     * Same as above for a single issue, but the issue is only null-checked. Fields come from the
     * user's full scope with no query context, so they are not limited to the issue's project or
     * type.
     */
    public List<ColumnLayoutItem> getAllUserColumnsName(Issue issue) {
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        if(user == null || issue == null || fieldManager == null || searchService == null) {
            log.error("Error while getting all columns. Incorrect parameters: user, issue, fieldManager, searchService");
            return Collections.emptyList();
        }
        List<ColumnLayoutItem> columns = new ArrayList<>();
        try {
            columns.addAll(getAllUserColumns(user));
        } catch (GoogleDriveException e) {
            log.error(String.format("Error while getting all columns. Message is %s", e.getMessage()));
        }
        return columns;
    }

    private ColumnLayout getUserColumn(ApplicationUser user, SearchRequest searchRequest) throws GoogleDriveException{
        ColumnLayout columnLayout;
        // A null, unloaded or column-less filter falls back to the user's own layout; only a
        // loaded filter with stored columns is asked for its layout.
        if (searchRequest == null || searchRequest.isLoaded() == false || searchRequest.useColumns() == false) {
            columnLayout = getColumn(user);
        } else {
            columnLayout = getColumnBySearchRequest(user, searchRequest);
        }
        return columnLayout;
    }

    private ColumnLayout getColumn(ApplicationUser user) throws GoogleDriveException {
        try {
            return ComponentAccessor.getColumnLayoutManager()
                    .getColumnLayout(user);
        } catch (ColumnLayoutStorageException e) {
            // Storage failures are wrapped so callers handle one checked type.
            throw new GoogleDriveException(e);
        }
    }

    private ColumnLayout getColumnBySearchRequest(ApplicationUser user, SearchRequest searchRequest) throws GoogleDriveException{
        try {
            return ComponentAccessor.getColumnLayoutManager()
                    .getColumnLayout(user, searchRequest);
        } catch (ColumnLayoutStorageException e) {
            throw new GoogleDriveException(e);
        }
    }

    private List<ColumnLayoutItem> getAllUserColumns(SearchRequest searchRequest) throws GoogleDriveException {
        try {
            ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
            final Query query = searchRequest.getQuery();
            Set<NavigableField> availableFields;
            // No where clause means the search matches everything, so every field visible to the
            // user is offered. Otherwise the query context limits the fields to those in scope for
            // the projects and issue types it covers.
            if (query.getWhereClause() == null) {
                availableFields = fieldManager.getAvailableNavigableFieldsWithScope(user);
            } else {
                final QueryContext queryContext = searchService.getQueryContext(user, query);
                availableFields = fieldManager.getAvailableNavigableFieldsWithScope(user, queryContext);
            }
            return createRow(availableFields);
        } catch (Exception e) {
            log.error(String.format("Error while getting all columns. Message is %s", e.getMessage()));
            throw new GoogleDriveException(e);
        }
    }

    private List<ColumnLayoutItem> getAllUserColumns(ApplicationUser user) throws GoogleDriveException {
        try {
            Set<NavigableField> availableFields = fieldManager.getAvailableNavigableFieldsWithScope(user);
            return createRow(availableFields);
        } catch (Exception e) {
            log.error(String.format("Error while getting all columns. Message is %s", e.getMessage()));
            throw new GoogleDriveException(e);
        }
    }

    private List<ColumnLayoutItem> createRow(Set<NavigableField> availableFields) {
        // Keeps fields in set iteration order, skips custom fields that cannot be rendered, and
        // numbers the kept ones from zero by the list size at insertion. For fields A, a
        // template-less custom B, and C, A gets position 0 and C position 1.
        List<ColumnLayoutItem> columnItems = Lists.newArrayListWithCapacity(availableFields.size());
        for (NavigableField field : availableFields) {
            if (!hasNoViewTemplate(field))
                columnItems.add(new ColumnLayoutItemImpl(field, columnItems.size()));
        }
        return columnItems;
    }

    private boolean hasNoViewTemplate(final NavigableField field)
    {
        // Fields that are not custom fields are always kept.
        if (!(field instanceof CustomField))
        {
            return false;
        }
        final CustomField customField = (CustomField) field;
        final CustomFieldTypeModuleDescriptor descriptor = customField.getCustomFieldType().getDescriptor();
        // True only when the custom field type has neither a view template nor a column view
        // template; either one is enough to keep the column.
        return !descriptor.isViewTemplateExists() && !descriptor.isColumnViewTemplateExists();
    }
}
