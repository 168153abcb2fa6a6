// Stand-in for Jira's com.atlassian.jira.issue.priority.Priority: only the members that the plug-in calls.
package com.atlassian.jira.issue.priority;

public interface Priority {
    String getName();
}
