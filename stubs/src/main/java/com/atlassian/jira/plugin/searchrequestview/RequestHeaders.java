// Stand-in for Jira's com.atlassian.jira.plugin.searchrequestview.RequestHeaders: holds the servlet response
// in the field that RedirectService reads.
package com.atlassian.jira.plugin.searchrequestview;

import javax.servlet.http.HttpServletResponse;

public class RequestHeaders {
    private final HttpServletResponse servletResponse;

    public RequestHeaders(HttpServletResponse servletResponse) {
        this.servletResponse = servletResponse;
    }
}
