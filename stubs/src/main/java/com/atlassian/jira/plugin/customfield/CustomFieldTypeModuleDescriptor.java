// Stand-in for Jira's com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor: only the members that the plug-in calls.
package com.atlassian.jira.plugin.customfield;

public class CustomFieldTypeModuleDescriptor {
    public boolean viewTemplate;
    public boolean columnViewTemplate;

    public boolean isViewTemplateExists() {
        return viewTemplate;
    }

    public boolean isColumnViewTemplateExists() {
        return columnViewTemplate;
    }
}
