// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.column.ColumnLayoutManager: the user's columns, and those of saved filters that have their own.
package com.atlassian.jira.issue.fields.layout.column;

import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.Map;

public class ColumnLayoutManager {
    public final Map<SearchRequest, ColumnLayout> filterLayouts = new HashMap<>();
    private final ColumnLayout userLayout;

    public ColumnLayoutManager(ColumnLayout userLayout) {
        this.userLayout = userLayout;
    }

    /**
     * Ignores the user and never throws, unlike Jira, which reads that user's stored layout.
     */
    public ColumnLayout getColumnLayout(ApplicationUser user) throws ColumnLayoutStorageException {
        return userLayout;
    }

    public ColumnLayout getColumnLayout(ApplicationUser user, SearchRequest searchRequest) throws ColumnLayoutStorageException {
        return filterLayouts.getOrDefault(searchRequest, userLayout);
    }
}
