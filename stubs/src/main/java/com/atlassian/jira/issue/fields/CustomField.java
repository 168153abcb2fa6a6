// Stand-in for Jira's com.atlassian.jira.issue.fields.CustomField: only the members that the plug-in calls.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.customfields.CustomFieldType;

public class CustomField extends NavigableField {
    public CustomFieldType customFieldType = new CustomFieldType();

    public CustomFieldType getCustomFieldType() {
        return customFieldType;
    }
}
