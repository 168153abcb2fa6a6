// Stand-in for Jira's com.atlassian.jira.issue.security.IssueSecurityLevelManager: security level names by id.
package com.atlassian.jira.issue.security;

import java.util.HashMap;
import java.util.Map;

public class IssueSecurityLevelManager {
    public final Map<Long, String> levelNames = new HashMap<>();

    public IssueSecurityLevel getSecurityLevel(Long id) {
        final String name = levelNames.get(id);
        return name == null ? null : () -> name;
    }
}
