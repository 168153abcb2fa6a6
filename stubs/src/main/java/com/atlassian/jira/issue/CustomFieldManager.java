// Stand-in for Jira's com.atlassian.jira.issue.CustomFieldManager: the custom fields of the example's data.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.List;

public class CustomFieldManager {
    private final List<CustomField> customFields;

    public CustomFieldManager(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public CustomField getCustomFieldObject(Long id) {
        for (CustomField customField : customFields) {
            if (customField.getId().equals("customfield_" + id)) {
                return customField;
            }
        }
        return null;
    }
}
