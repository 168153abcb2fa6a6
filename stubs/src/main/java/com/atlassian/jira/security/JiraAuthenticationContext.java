// Stand-in for Jira's com.atlassian.jira.security.JiraAuthenticationContext: the logged-in user, or null.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;

public class JiraAuthenticationContext {
    private ApplicationUser loggedInUser;

    public JiraAuthenticationContext(ApplicationUser loggedInUser) {
        this.loggedInUser = loggedInUser;
    }

    public ApplicationUser getLoggedInUser() {
        return loggedInUser;
    }

    public boolean isLoggedInUser() {
        return loggedInUser != null;
    }

    public void setLoggedInUser(ApplicationUser user) {
        this.loggedInUser = user;
    }
}
