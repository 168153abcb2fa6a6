// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItemImpl: a column of one navigable field.
package com.atlassian.jira.issue.fields.layout.column;

import com.atlassian.jira.issue.fields.NavigableField;

public class ColumnLayoutItemImpl implements ColumnLayoutItem {
    private final NavigableField navigableField;

    /**
     * The position is ignored here, while Jira's item keeps it.
     */
    public ColumnLayoutItemImpl(NavigableField navigableField, int position) {
        this.navigableField = navigableField;
    }

    public String getId() {
        return navigableField.getId();
    }

    public String getColumnHeadingKey() {
        return navigableField.getColumnHeadingKey();
    }
}
