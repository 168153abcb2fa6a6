// Stand-in for Jira's com.atlassian.jira.plugin.issueview.IssueViewRequestParams: the plug-in only hands it on.
package com.atlassian.jira.plugin.issueview;

public class IssueViewRequestParams {
}
