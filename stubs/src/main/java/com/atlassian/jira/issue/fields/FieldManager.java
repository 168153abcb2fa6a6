// Stand-in for Jira's com.atlassian.jira.issue.fields.FieldManager: the navigable fields of the example's data, all global in scope.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

public class FieldManager {
    private final Set<NavigableField> navigableFields;

    public FieldManager(Set<NavigableField> navigableFields) {
        this.navigableFields = navigableFields;
    }

    public Set<NavigableField> getAvailableNavigableFieldsWithScope(ApplicationUser user) {
        return navigableFields;
    }

    /**
     * Ignores both arguments; Jira filters by them.
     */
    public Set<NavigableField> getAvailableNavigableFieldsWithScope(ApplicationUser user, QueryContext queryContext) {
        return navigableFields;
    }
}
