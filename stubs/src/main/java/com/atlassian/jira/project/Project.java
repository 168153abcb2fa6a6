// Stand-in for Jira's com.atlassian.jira.project.Project: only the members that the plug-in calls.
package com.atlassian.jira.project;

public interface Project {
    String getName();
}
