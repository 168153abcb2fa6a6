// Stand-in for Jira's com.atlassian.jira.web.action.issue.IssueSearchLimits: only the members that the plug-in calls.
package com.atlassian.jira.web.action.issue;

public class IssueSearchLimits {
    private final int maxResults;

    public IssueSearchLimits(int maxResults) {
        this.maxResults = maxResults;
    }

    public int getMaxResults() {
        return maxResults;
    }
}
