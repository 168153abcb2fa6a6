// Stand-in for Jira's com.atlassian.jira.issue.search.SearchRequest: a search, saved as a filter once loaded.
package com.atlassian.jira.issue.search;

import com.atlassian.query.Query;

public class SearchRequest {
    private final Query query;
    public boolean loaded;
    public boolean useColumns = true;

    public SearchRequest(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean useColumns() {
        return useColumns;
    }
}
