/*
 * Checks the values an export collects from one search: a row with the instance name, a row with
 * the JQL prefixed by "jql: ", a row of all column headings, then one row per document whose issue
 * is found.
 */
package pl.selmefen.jira.googledrive.model;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.fields.NavigableField;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItemImpl;
import com.atlassian.jira.util.I18nHelper;

import java.io.File;
import java.util.Arrays;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.selmefen.jira.googledrive.service.IssueConverterService;
import stubs.JiraExample;

public class GoogleValuesTest {

    @Rule
    public TemporaryFolder jiraHome = new TemporaryFolder();

    /**
     * Wraps a field with the given id and heading in a column; with a null id the heading still
     * shows, but data rows get no cell for it.
     */
    private static ColumnLayoutItem column(String id, String heading) {
        final NavigableField field = new NavigableField();
        field.id = id;
        field.name = heading;
        return new ColumnLayoutItemImpl(field, 0);
    }

    @Test
    public void rowsSkipColumnsWithoutIdAndNullDocumentsAndLookUpMissingCustomFields() throws Exception {
        final JiraExample jira = new JiraExample(new File("stubs/jira-data.json"), jiraHome.getRoot(), null, System.out);
        final GoogleValues values = new GoogleValues(jira.component(IssueFactory.class), jira.component(I18nHelper.class),
                Arrays.asList(column("summary", "Summary"), column(null, "Nothing"), column("customfield_10000", "Team")),
                jira.component(IssueConverterService.class), new ExportDataModel("Example Jira", "project = ABC", "7.13.0", "admin"));
        final Document document = new Document();
        // Only the key is needed, since IssueFactory finds the issue by matching the document's
        // "key" field against issue keys.
        document.add(new Field("key", "ABC-3", Field.Store.YES, Field.Index.NOT_ANALYZED));

        // The null document adds nothing, so the only data row is ABC-3's, with two cells under
        // three headings.
        values.createRow(null);
        values.createRow(document);

        assertEquals(Arrays.asList(Arrays.asList("Example Jira"), Arrays.asList("jql: project = ABC"),
                Arrays.asList("Summary", "Nothing", "Team"), Arrays.asList("Export the monthly report", "Reporting")), values.getValues());
    }
}
