// Stand-in for Jira's com.atlassian.jira.web.action.JiraWebActionSupport: only the members that the plug-in calls.
package com.atlassian.jira.web.action;

import java.io.IOException;

import webwork.action.ServletActionContext;

public class JiraWebActionSupport {
    public static final String ERROR = "error";
    public static final String INPUT = "input";
    public static final String NONE = "none";

    public String doDefault() throws Exception {
        return INPUT;
    }

    /**
     * The unsafe flag is ignored; no URL is refused here.
     */
    public String getRedirect(String url, boolean unsafe) throws IOException {
        ServletActionContext.getResponse().sendRedirect(url);
        return NONE;
    }
}
