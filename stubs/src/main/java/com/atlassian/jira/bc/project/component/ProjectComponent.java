// Stand-in for Jira's com.atlassian.jira.bc.project.component.ProjectComponent: only the members that the plug-in calls.
package com.atlassian.jira.bc.project.component;

public interface ProjectComponent {
    String getName();
}
