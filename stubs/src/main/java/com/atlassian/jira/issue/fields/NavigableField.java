// Stand-in for Jira's com.atlassian.jira.issue.fields.NavigableField: a field that can be a column.
package com.atlassian.jira.issue.fields;

public class NavigableField {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getColumnHeadingKey() {
        return name;
    }
}
