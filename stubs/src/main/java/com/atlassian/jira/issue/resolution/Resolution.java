// Stand-in for Jira's com.atlassian.jira.issue.resolution.Resolution: only the members that the plug-in calls.
package com.atlassian.jira.issue.resolution;

public interface Resolution {
    String getName();
}
