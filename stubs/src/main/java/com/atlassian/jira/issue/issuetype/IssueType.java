// Stand-in for Jira's com.atlassian.jira.issue.issuetype.IssueType: only the members that the plug-in calls.
package com.atlassian.jira.issue.issuetype;

public interface IssueType {
    String getName();
}
