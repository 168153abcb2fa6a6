// Stand-in for Jira's com.atlassian.jira.plugin.searchrequestview.SearchRequestParams: the plug-in only hands it on.
package com.atlassian.jira.plugin.searchrequestview;

public class SearchRequestParams {
}
