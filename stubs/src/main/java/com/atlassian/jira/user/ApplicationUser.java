// Stand-in for Jira's com.atlassian.jira.user.ApplicationUser: only the members that the plug-in calls.
package com.atlassian.jira.user;

public class ApplicationUser {
    private final String username;

    public ApplicationUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
