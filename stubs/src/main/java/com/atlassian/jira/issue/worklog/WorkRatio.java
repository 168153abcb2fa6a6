// Stand-in for Jira's com.atlassian.jira.issue.worklog.WorkRatio: time spent as a percentage of the original estimate, -1 without one.
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;

public class WorkRatio {
    public static long getWorkRatio(Issue issue) {
        final Long estimate = issue.getOriginalEstimate();
        if (estimate == null || estimate == 0) {
            return -1;
        }
        final long spent = issue.getTimeSpent() == null ? 0 : issue.getTimeSpent();
        return spent * 100 / estimate;
    }
}
