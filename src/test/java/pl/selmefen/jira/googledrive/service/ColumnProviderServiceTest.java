/*
 * Checks which columns the column provider offers, using layouts and fields built in the test.
 * Selected columns come from the layout manager held by ComponentAccessor. That is a static, so it
 * outlives a test, and each layout test initialises it itself. All columns come from the
 * FieldManager handed to the provider, narrowed by the query context only when the search has a
 * where clause. A failed layout read or no logged-in user gives an empty list.
 */
package pl.selmefen.jira.googledrive.service;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.NavigableField;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayout;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItemImpl;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutManager;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutStorageException;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class ColumnProviderServiceTest {

    private final JiraAuthenticationContext authenticationContext = new JiraAuthenticationContext(new ApplicationUser("admin"));

    /**
     * Sets the id on the given field and returns the same object, keeping its subtype so custom
     * fields can be built through it.
     */
    private static <F extends NavigableField> F field(F field, String id) {
        field.id = id;
        return field;
    }

    /**
     * A custom field with the given template flags on its type's descriptor; the provider keeps it
     * when either flag is set.
     */
    private static CustomField customField(String id, boolean viewTemplate, boolean columnViewTemplate) {
        final CustomField field = field(new CustomField(), id);
        field.customFieldType.descriptor.viewTemplate = viewTemplate;
        field.customFieldType.descriptor.columnViewTemplate = columnViewTemplate;
        return field;
    }

    /**
     * Insertion-ordered, so the expected id lists also check column order.
     */
    private static Set<NavigableField> fields(NavigableField... fields) {
        return new LinkedHashSet<>(Arrays.asList(fields));
    }

    private static ColumnLayout layout(String id) {
        return new ColumnLayout(Collections.<ColumnLayoutItem>singletonList(new ColumnLayoutItemImpl(field(new NavigableField(), id), 0)));
    }

    private static List<String> ids(List<ColumnLayoutItem> columns) {
        return columns.stream().map(ColumnLayoutItem::getId).collect(Collectors.toList());
    }

    /**
     * The first test passes a null FieldManager and calls only getUserSelectedColumnsName.
     */
    private ColumnProviderService provider(FieldManager fieldManager) {
        return new ColumnProviderService(fieldManager, new SearchService(), authenticationContext);
    }

    @Test
    public void usersColumnsUnlessALoadedFilterUsesItsOwn() {
        // The user's layout has summary, and the filter is mapped to a status layout. That layout
        // is used only while the filter is loaded and still uses its own columns: not loaded gives
        // summary, loaded gives status, and loaded without its own columns gives summary again.
        final ColumnLayoutManager layouts = new ColumnLayoutManager(layout("summary"));
        ComponentAccessor.initialise(layouts);
        final SearchRequest filter = new SearchRequest(new Query("project = ABC"));
        layouts.filterLayouts.put(filter, layout("status"));
        final ColumnProviderService provider = provider(null);

        assertEquals(Arrays.asList("summary"), ids(provider.getUserSelectedColumnsName(filter)));
        filter.loaded = true;
        assertEquals(Arrays.asList("status"), ids(provider.getUserSelectedColumnsName(filter)));
        filter.useColumns = false;
        assertEquals(Arrays.asList("summary"), ids(provider.getUserSelectedColumnsName(filter)));

        // Only the user-only lookup throws here; the provider then returns an empty list rather
        // than passing the exception on.
        ComponentAccessor.initialise(new ColumnLayoutManager(null) {
            @Override
            public ColumnLayout getColumnLayout(ApplicationUser user) throws ColumnLayoutStorageException {
                throw new ColumnLayoutStorageException("broken");
            }
        });
        assertEquals(Collections.emptyList(), provider.getUserSelectedColumnsName(filter));
    }

    @Test
    public void allColumnsInTheQueryContextOnlyForAWhereClause() {
        // The constructor's set has only summary, and the scoped overload adds status: an empty
        // query or an Issue gets the former, a query with a where clause gets the latter.
        final ColumnProviderService provider = provider(new FieldManager(fields(field(new NavigableField(), "summary"))) {
            @Override
            public Set<NavigableField> getAvailableNavigableFieldsWithScope(ApplicationUser user, QueryContext queryContext) {
                return fields(field(new NavigableField(), "summary"), field(new NavigableField(), "status"));
            }
        });

        assertEquals(Arrays.asList("summary"), ids(provider.getAllUserColumnsName(new SearchRequest(new Query("")))));
        assertEquals(Arrays.asList("summary", "status"), ids(provider.getAllUserColumnsName(new SearchRequest(new Query("project = ABC")))));
        assertEquals(Arrays.asList("summary"), ids(provider.getAllUserColumnsName(new Issue())));
    }

    @Test
    public void customFieldsWithoutViewTemplatesAreLeftOut() {
        // Field 1 has neither template and is dropped, 2 has only the view template and 3 only the
        // column view template, and both stay, as does summary.
        final ColumnProviderService provider = provider(new FieldManager(fields(field(new NavigableField(), "summary"),
                customField("customfield_1", false, false), customField("customfield_2", true, false), customField("customfield_3", false, true))));

        assertEquals(Arrays.asList("summary", "customfield_2", "customfield_3"), ids(provider.getAllUserColumnsName(new Issue())));
    }

    @Test
    public void nobodyLoggedInGetsNoColumns() {
        ComponentAccessor.initialise(new ColumnLayoutManager(layout("summary")));
        // authenticationContext is a per-test field, so clearing the user here does not reach
        // other tests.
        authenticationContext.setLoggedInUser(null);
        final ColumnProviderService provider = provider(new FieldManager(fields(field(new NavigableField(), "summary"))));
        final SearchRequest searchRequest = new SearchRequest(new Query(""));

        // Summary is in both the layout and the field set, yet all three lookups are empty without
        // a user.
        assertEquals(Collections.emptyList(), provider.getUserSelectedColumnsName(searchRequest));
        assertEquals(Collections.emptyList(), provider.getAllUserColumnsName(searchRequest));
        assertEquals(Collections.emptyList(), provider.getAllUserColumnsName(new Issue()));
    }
}
