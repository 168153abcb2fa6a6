// Stand-in for Jira's com.atlassian.jira.issue.link.IssueLink: a link from one issue to another.
package com.atlassian.jira.issue.link;

import com.atlassian.jira.issue.Issue;

public class IssueLink {
    private final Issue source;
    private final Issue destination;

    public IssueLink(Issue source, Issue destination) {
        this.source = source;
        this.destination = destination;
    }

    public Issue getSourceObject() {
        return source;
    }

    public Issue getDestinationObject() {
        return destination;
    }
}
