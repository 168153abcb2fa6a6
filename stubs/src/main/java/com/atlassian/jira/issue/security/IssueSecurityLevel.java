// Stand-in for Jira's com.atlassian.jira.issue.security.IssueSecurityLevel: only the members that the plug-in calls.
package com.atlassian.jira.issue.security;

public interface IssueSecurityLevel {
    String getName();
}
