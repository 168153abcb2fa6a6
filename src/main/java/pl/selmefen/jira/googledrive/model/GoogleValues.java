/*
 * Builds a grid of cell values, a list of rows, for a spreadsheet export. The constructor writes
 * three header rows: title, JQL line and translated column headings. createRow then appends one
 * row per search result document. getFinalReport adds a single-cell footer row holding the
 * generation time, the user and the Jira version. getValues and getFinalReport return the live
 * list rather than a copy, so changes made through them affect this object.
 */
package pl.selmefen.jira.googledrive.model;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.util.I18nHelper;
import com.google.api.client.util.Lists;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.selmefen.jira.googledrive.service.IssueConverterService;

public final class GoogleValues {

    private static final Logger log = LoggerFactory.getLogger(GoogleValues.class);

    public static final String COLON = ": ";
    public static final String END_OF_LINE = "\n";
    public static final String GDEFJ_EXPORT_GENERATED = "gdefj.export.generated";
    public static final String GDEFJ_EXPORT_GENERATED_USER = "gdefj.export.generated-user";
    public static final String GDEFJ_EXPORT_JIRA_VERSION = "gdefj.export.jira-version";

    /**
     * Each inner list is one row; title, JQL and footer rows have a single cell.
     */
    private final List<List<Object>> googleSheetsValues;
    private final List<ColumnLayoutItem> columns;
    private final I18nHelper i18nHelper;
    private final IssueFactory issueFactory;
    private final IssueConverterService converterService;
    private final ExportDataModel exportDataModel;

    public GoogleValues(final IssueFactory issueFactory, final I18nHelper i18nHelper, final List<ColumnLayoutItem> columns, final IssueConverterService converterService, ExportDataModel exportDataModel) {
        this.columns = columns;
        this.i18nHelper = i18nHelper;
        this.googleSheetsValues = new ArrayList<>();
        this.issueFactory = issueFactory;
        this.converterService = converterService;
        this.exportDataModel = exportDataModel;
        // Building the header here guarantees that it comes before every data row.
        createHeader();
    }

    public List<List<Object>> getValues() {
        return googleSheetsValues;
    }

    /**
     * Each call appends another footer, so call it once, after all rows are added.
     */
    public List<List<Object>> getFinalReport() {
        createFooter();
        return googleSheetsValues;
    }

    private void createHeader() {
        googleSheetsValues.add(Arrays.asList(exportDataModel.getJiraTitle()));
        googleSheetsValues.add(Arrays.asList(exportDataModel.getJql()));
        final List<Object> colValues = Lists.newArrayList();
        // One heading per column, in the same order that createRow writes cells, so each value
        // sits under its heading.
        columns.forEach(column -> colValues.add(i18nHelper.getText(column.getColumnHeadingKey())));
        googleSheetsValues.add(colValues);
    }

    private void createFooter() {
        final StringBuilder builder = new StringBuilder();
        // The current time is formatted by the same converter used for issue values.
        appendLine(builder, GDEFJ_EXPORT_GENERATED, converterService.getIssueStringValue(new Timestamp(new Date().getTime())));
        appendLine(builder, GDEFJ_EXPORT_GENERATED_USER, exportDataModel.getUsername());
        appendLine(builder, GDEFJ_EXPORT_JIRA_VERSION, exportDataModel.getJiraVersion());
        // The footer's three lines are joined into one cell, for example "label: value\n" three
        // times.
        googleSheetsValues.add(Arrays.asList(builder.toString()));
    }

    private void appendLine(StringBuilder builder, String tittle, String value) {
        // The title argument is an i18n key and is translated before the colon and value.
        builder.append(i18nHelper.getText(tittle)).append(COLON).append(value).append(END_OF_LINE);
    }


    public void createRow(Document document) {
        // A null document is logged and skipped, so no row is appended.
        if (document == null) {
            log.error("Error while creating row: document is null");
            return;
        }

        final Issue issue = issueFactory.getIssue(document);
        final Map<String, Object> issueValues = converterService.getIssueValues(issue);
        googleSheetsValues.add(createRow(issueValues, issue));
    }

    private List<Object> createRow(Map<String, Object> issueValues, Issue issue) {
        List<Object> rowValues = new ArrayList<>();
        for (ColumnLayoutItem column : columns) {
            // A column with a null id gets no cell, which makes this row shorter than the heading
            // row and shifts later cells left.
            if (column.getId() == null) {
                log.debug("Error while creating row: column id is null");
                continue;
            }

            // custom fields missing from the converted values are looked up by their numeric id
            if (!issueValues.containsKey(column.getId()) && column.getId().contains("customfield_")) {
                // For example "customfield_10010" becomes "10010", which is passed on as the
                // custom field id.
                final String cfName = column.getId().replace("customfield_", "");
                rowValues.add(converterService.getIssueStringValueForCustomField(issue, cfName));
            } else {
                rowValues.add(converterService.getIssueStringValue(issueValues.get(column.getId())));
            }
        }
        return rowValues;
    }
}
