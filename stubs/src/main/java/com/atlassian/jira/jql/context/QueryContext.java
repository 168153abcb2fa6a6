// Stand-in for Jira's com.atlassian.jira.jql.context.QueryContext: the plug-in only hands it on.
package com.atlassian.jira.jql.context;

public class QueryContext {
}
