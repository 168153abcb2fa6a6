// Stand-in for Jira's com.atlassian.core.util.thumbnail.Thumbnail: only the members that the plug-in calls.
package com.atlassian.core.util.thumbnail;

public interface Thumbnail {
    String getFilename();
}
