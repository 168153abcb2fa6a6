// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.column.ColumnLayout: a list of columns.
package com.atlassian.jira.issue.fields.layout.column;

import java.util.List;

public class ColumnLayout {
    private final List<ColumnLayoutItem> columnLayoutItems;

    public ColumnLayout(List<ColumnLayoutItem> columnLayoutItems) {
        this.columnLayoutItems = columnLayoutItems;
    }

    public List<ColumnLayoutItem> getColumnLayoutItems() {
        return columnLayoutItems;
    }
}
