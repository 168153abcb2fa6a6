// Stand-in for Jira's com.atlassian.jira.issue.search.SearchProvider: indexes the issues with Lucene and
// searches them for a JQL of `field = value` clauses joined by AND (empty JQL: every issue).
package com.atlassian.jira.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

public class SearchProvider {
    private final List<Issue> issues;

    public SearchProvider(List<Issue> issues) {
        this.issues = issues;
    }

    /**
     * The user and pager filter are ignored: the index is rebuilt on each call, and every match
     * reaches the collector with no permission check, paging or sort.
     */
    public void searchAndSort(Query query, ApplicationUser user, Collector collector, PagerFilter pagerFilter) throws SearchException {
        try {
            final RAMDirectory directory = new RAMDirectory();
            final IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_33, new KeywordAnalyzer()));
            for (Issue issue : issues) {
                writer.addDocument(document(issue));
            }
            writer.close();
            final IndexSearcher searcher = new IndexSearcher(directory);
            searcher.search(luceneQuery(query.getQueryString()), collector);
            searcher.close();
        } catch (IOException e) {
            throw new SearchException(e);
        }
    }

    private static Document document(Issue issue) {
        final Document document = new Document();
        add(document, "key", issue.key);
        add(document, "project", issue.key.substring(0, issue.key.indexOf('-')));
        add(document, "issuetype", issue.issuetype);
        add(document, "status", issue.status);
        add(document, "priority", issue.priority);
        add(document, "assignee", issue.assignee);
        add(document, "reporter", issue.reporter);
        return document;
    }

    private static void add(Document document, String field, String value) {
        if (value != null) {
            document.add(new Field(field, value, Field.Store.YES, Field.Index.NOT_ANALYZED));
        }
    }

    private static org.apache.lucene.search.Query luceneQuery(String jql) {
        final BooleanQuery query = new BooleanQuery();
        if (jql == null || jql.trim().isEmpty()) {
            query.add(new org.apache.lucene.search.MatchAllDocsQuery(), BooleanClause.Occur.MUST);
            return query;
        }
        // Only AND-joined field = value clauses are understood, and values match exactly and
        // case-sensitively, unlike Jira's JQL.
        for (String clause : jql.trim().split("\\s+(?i:AND)\\s+")) {
            final String[] fieldAndValue = clause.split("=", 2);
            final String value = fieldAndValue[1].trim().replaceAll("^\"|\"$", "");
            query.add(new TermQuery(new Term(fieldAndValue[0].trim().toLowerCase(), value)), BooleanClause.Occur.MUST);
        }
        return query;
    }
}
