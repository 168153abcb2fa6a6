// Stand-in for Jira's com.atlassian.jira.issue.status.Status: only the members that the plug-in calls.
package com.atlassian.jira.issue.status;

public interface Status {
    String getName();
}
