// Stand-in for Jira's com.atlassian.jira.user.UserIssueHistoryManager: the issues that the user has viewed.
package com.atlassian.jira.user;

import java.util.List;

public class UserIssueHistoryManager {
    private final List<UserHistoryItem> history;

    public UserIssueHistoryManager(List<UserHistoryItem> history) {
        this.history = history;
    }

    /**
     * The user is ignored here, unlike Jira.
     */
    public List<UserHistoryItem> getFullIssueHistoryWithoutPermissionChecks(ApplicationUser user) {
        return history;
    }
}
