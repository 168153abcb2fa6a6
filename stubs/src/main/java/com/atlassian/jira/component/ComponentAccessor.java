// Stand-in for Jira's com.atlassian.jira.component.ComponentAccessor: the host hands in its components.
package com.atlassian.jira.component;

import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutManager;

public class ComponentAccessor {
    private static ColumnLayoutManager columnLayoutManager;

    public static void initialise(ColumnLayoutManager manager) {
        columnLayoutManager = manager;
    }

    public static ColumnLayoutManager getColumnLayoutManager() {
        return columnLayoutManager;
    }
}
