// Stand-in for Jira's com.atlassian.jira.issue.link.IssueLinkManager: the links that it holds.
package com.atlassian.jira.issue.link;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class IssueLinkManager {
    public final List<IssueLink> links = new ArrayList<>();

    public List<IssueLink> getInwardLinks(Long issueId) {
        return links.stream().filter(link -> link.getDestinationObject().getId().equals(issueId)).collect(Collectors.toList());
    }

    public List<IssueLink> getOutwardLinks(Long issueId) {
        return links.stream().filter(link -> link.getSourceObject().getId().equals(issueId)).collect(Collectors.toList());
    }
}
