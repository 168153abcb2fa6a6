// Stand-in for Jira's com.atlassian.jira.mail.TemplateIssue: the aggregate time tracking of an issue and its sub-tasks.
package com.atlassian.jira.mail;

import com.atlassian.jira.issue.Issue;

import java.util.function.Function;

public class TemplateIssue {
    private final Issue issue;

    public TemplateIssue(Issue issue) {
        this.issue = issue;
    }

    public Long getAggregateOriginalEstimate() {
        return aggregate(Issue::getOriginalEstimate);
    }

    public Long getAggregateRemainingEstimate() {
        return aggregate(Issue::getEstimate);
    }

    public Long getAggregateTimeSpent() {
        return aggregate(Issue::getTimeSpent);
    }

    private Long aggregate(Function<Issue, Long> value) {
        Long total = value.apply(issue);
        for (Issue subTask : issue.getSubTaskObjects()) {
            final Long subTaskValue = value.apply(subTask);
            if (subTaskValue != null) {
                total = total == null ? subTaskValue : total + subTaskValue;
            }
        }
        return total;
    }
}
