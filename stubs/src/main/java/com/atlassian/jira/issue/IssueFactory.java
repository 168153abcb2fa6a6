// Stand-in for Jira's com.atlassian.jira.issue.IssueFactory: finds the issue that a search document stands for.
package com.atlassian.jira.issue;

import java.util.List;

import org.apache.lucene.document.Document;

public class IssueFactory {
    private final List<Issue> issues;

    public IssueFactory(List<Issue> issues) {
        this.issues = issues;
    }

    public Issue getIssue(Document document) {
        for (Issue issue : issues) {
            if (issue.getKey().equals(document.get("key"))) {
                return issue;
            }
        }
        return null;
    }
}
