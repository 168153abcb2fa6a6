// Stand-in for Jira's com.atlassian.jira.jql.builder.JqlQueryBuilder: only the members that the plug-in calls.
package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;

public class JqlQueryBuilder {
    private String jql = "";

    public static JqlQueryBuilder newBuilder() {
        return new JqlQueryBuilder();
    }

    public JqlQueryBuilder where() {
        return this;
    }

    public JqlQueryBuilder issue(String key) {
        jql = "key = " + key;
        return this;
    }

    public Query buildQuery() {
        return new Query(jql);
    }
}
