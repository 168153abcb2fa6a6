// Stand-in for Jira's com.atlassian.jira.user.UserHistoryItem: when the user last viewed an entity.
package com.atlassian.jira.user;

public class UserHistoryItem {
    private final String entityId;
    private final long lastViewed;

    public UserHistoryItem(String entityId, long lastViewed) {
        this.entityId = entityId;
        this.lastViewed = lastViewed;
    }

    public String getEntityId() {
        return entityId;
    }

    public long getLastViewed() {
        return lastViewed;
    }
}
