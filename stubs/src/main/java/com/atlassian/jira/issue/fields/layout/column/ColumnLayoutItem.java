// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem: only the members that the plug-in calls.
package com.atlassian.jira.issue.fields.layout.column;

public interface ColumnLayoutItem {
    String getId();

    String getColumnHeadingKey();
}
