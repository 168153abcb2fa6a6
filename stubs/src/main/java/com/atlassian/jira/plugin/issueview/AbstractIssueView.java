// Stand-in for Jira's com.atlassian.jira.plugin.issueview.AbstractIssueView: the view of one issue that Jira calls.
package com.atlassian.jira.plugin.issueview;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;

public abstract class AbstractIssueView {
    public abstract String getContent(Issue issue, IssueViewRequestParams issueViewRequestParams);

    public abstract String getBody(Issue issue, IssueViewRequestParams issueViewRequestParams);

    public abstract void writeHeaders(Issue issue, RequestHeaders requestHeaders, IssueViewRequestParams issueViewRequestParams);
}
