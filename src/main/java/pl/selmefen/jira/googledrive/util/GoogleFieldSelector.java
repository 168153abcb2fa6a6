/*
 * Tells Lucene to load every stored field of a document: accept answers LOAD whatever the field
 * name.
 */
package pl.selmefen.jira.googledrive.util;

import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;

/**
 * Loads all fields.
 */
public final class GoogleFieldSelector implements FieldSelector {
    public FieldSelectorResult accept(final String fieldName) {
        return FieldSelectorResult.LOAD;
    }
}
