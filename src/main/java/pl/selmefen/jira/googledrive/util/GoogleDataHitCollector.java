/*
 * Collects Lucene search hits into rows for a Google Sheets export: the search calls
 * getFieldSelector to learn which stored fields to load, then calls collect once per matching
 * document. Each document is handed to a GoogleValues instance built in the constructor from the
 * issue factory, i18n helper, columns, converter service and export model. getGoogleSheetsValues
 * returns that instance's final report, so it is meant to be read after the search has run.
 */
package pl.selmefen.jira.googledrive.util;

import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.statistics.util.FieldableDocumentHitCollector;
import com.atlassian.jira.util.I18nHelper;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;

import pl.selmefen.jira.googledrive.model.ExportDataModel;
import pl.selmefen.jira.googledrive.model.GoogleValues;
import pl.selmefen.jira.googledrive.service.IssueConverterService;

/**
 * Custom collector for JIRA search results, which collects all issues to a list of rows.
 */
public final class GoogleDataHitCollector extends FieldableDocumentHitCollector {
    /**
     * Loads every stored field, so each document reaching collect carries all of its indexed data.
     */
    private final GoogleFieldSelector fieldSelector = new GoogleFieldSelector();

    private final GoogleValues googleValues;

    public GoogleDataHitCollector(final IssueFactory issueFactory,
                                  final I18nHelper i18nHelper,
                                  final List<ColumnLayoutItem> columns,
                                  final IssueConverterService converterService,
                                  final ExportDataModel exportDataModel) {
        googleValues = new GoogleValues(issueFactory, i18nHelper, columns, converterService, exportDataModel);
    }

    protected FieldSelector getFieldSelector() {
        return fieldSelector;
    }

    public void collect(final Document document) {
        googleValues.createRow(document);
    }

    public List<List<Object>> getGoogleSheetsValues() {
        return googleValues.getFinalReport();
    }
}
