// Stand-in for Jira's com.atlassian.jira.issue.statistics.util.FieldableDocumentHitCollector: hands each hit's document to collect(Document).
package com.atlassian.jira.issue.statistics.util;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

public abstract class FieldableDocumentHitCollector extends Collector {
    private IndexReader reader;

    protected abstract FieldSelector getFieldSelector();

    public abstract void collect(Document document);

    public void collect(int doc) throws IOException {
        collect(reader.document(doc, getFieldSelector()));
    }

    public void setNextReader(IndexReader reader, int docBase) {
        this.reader = reader;
    }

    public void setScorer(Scorer scorer) {
    }

    public boolean acceptsDocsOutOfOrder() {
        return false;
    }
}
