// Stand-in for Jira's com.atlassian.crowd.embedded.api.Group: only the members that the plug-in calls.
package com.atlassian.crowd.embedded.api;

public interface Group {
    String getName();
}
