// Stand-in for Jira's com.atlassian.jira.plugin.searchrequestview.AbstractSearchRequestView: the view of a search that Jira calls.
package com.atlassian.jira.plugin.searchrequestview;

import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchRequest;

import java.io.Writer;

public abstract class AbstractSearchRequestView {
    public abstract void writeHeaders(SearchRequest searchRequest, RequestHeaders requestHeaders, SearchRequestParams searchRequestParams);

    public abstract void writeSearchResults(SearchRequest searchRequest, SearchRequestParams searchRequestParams, Writer writer) throws SearchException;
}
