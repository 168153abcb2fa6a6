// Stand-in for Jira's com.atlassian.jira.bc.issue.search.SearchService: only the members that the plug-in calls.
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

public class SearchService {
    public QueryContext getQueryContext(ApplicationUser user, Query query) {
        return new QueryContext();
    }
}
