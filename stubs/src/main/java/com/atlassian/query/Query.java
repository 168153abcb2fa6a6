// Stand-in for Jira's com.atlassian.query.Query: a JQL query.
package com.atlassian.query;

public class Query {
    private final String queryString;

    public Query(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }

    /**
     * Gives a string, not Jira's Clause.
     */
    public String getWhereClause() {
        return queryString == null || queryString.trim().isEmpty() ? null : queryString;
    }
}
