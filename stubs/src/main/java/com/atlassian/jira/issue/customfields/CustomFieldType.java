// Stand-in for Jira's com.atlassian.jira.issue.customfields.CustomFieldType: only the members that the plug-in calls.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;

public class CustomFieldType {
    public CustomFieldTypeModuleDescriptor descriptor = new CustomFieldTypeModuleDescriptor();

    public CustomFieldTypeModuleDescriptor getDescriptor() {
        return descriptor;
    }
}
