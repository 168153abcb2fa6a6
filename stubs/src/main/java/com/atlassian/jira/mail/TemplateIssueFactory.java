// Stand-in for Jira's com.atlassian.jira.mail.TemplateIssueFactory: only the members that the plug-in calls.
package com.atlassian.jira.mail;

import com.atlassian.jira.issue.Issue;

public class TemplateIssueFactory {
    public TemplateIssue getTemplateIssue(Issue issue) {
        return new TemplateIssue(issue);
    }
}
