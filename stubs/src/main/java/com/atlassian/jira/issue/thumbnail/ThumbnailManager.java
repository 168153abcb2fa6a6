// Stand-in for Jira's com.atlassian.jira.issue.thumbnail.ThumbnailManager: the example's issues carry no image attachments.
package com.atlassian.jira.issue.thumbnail;

import com.atlassian.core.util.thumbnail.Thumbnail;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.Collections;

public class ThumbnailManager {
    /**
     * Always empty, unlike Jira's.
     */
    public Collection<Thumbnail> getThumbnails(Issue issue, ApplicationUser user) {
        return Collections.emptyList();
    }
}
