// Stand-in for Jira's com.atlassian.jira.issue.fields.layout.column.ColumnLayoutStorageException.
package com.atlassian.jira.issue.fields.layout.column;

public class ColumnLayoutStorageException extends Exception {
    public ColumnLayoutStorageException(String message) {
        super(message);
    }
}
