/*
 * Checks how the issue converter turns Jira values into export text, and how it derives progress
 * and work ratio from an issue's time values. Null gives empty text, each named type gives its
 * name, an issue its key, a number its digits and a timestamp a COMPLETE-style date. A map gives
 * its parent and child joined by " - ". Progress is spent over spent plus remaining, work ratio is
 * spent over the original estimate, and each is empty when it cannot be derived.
 */
package pl.selmefen.jira.googledrive.service;

import static org.junit.Assert.assertEquals;

import com.atlassian.core.util.thumbnail.Thumbnail;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.datetime.DateTimeFormatter;
import com.atlassian.jira.datetime.DateTimeStyle;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.resolution.Resolution;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.JiraExample;

public class IssueConverterServiceTest {

    @Rule
    public TemporaryFolder jiraHome = new TemporaryFolder();

    private IssueConverterService converter;

    @Before
    public void createConverter() throws Exception {
        // Runs after the TemporaryFolder rule has made a new folder, so each test's example Jira
        // gets its own home.
        converter = new JiraExample(new File("stubs/jira-data.json"), jiraHome.getRoot(), null, System.out).component(IssueConverterService.class);
    }

    /**
     * An issue with id 1, key ABC-9 and the three time values; a null leaves that time unset.
     */
    private static Issue issue(Long timeSpent, Long estimate, Long originalEstimate) {
        final Issue issue = new Issue();
        issue.id = 1L;
        issue.key = "ABC-9";
        issue.timeSpent = timeSpent;
        issue.estimate = estimate;
        issue.originalEstimate = originalEstimate;
        return issue;
    }

    @Test
    public void convertsEachKindOfValueToText() {
        assertEquals("", converter.getIssueStringValue(null));
        assertEquals("ABC-9", converter.getIssueStringValue(issue(null, null, null)));
        assertEquals("Bug", converter.getIssueStringValue((IssueType) () -> "Bug"));
        assertEquals("High", converter.getIssueStringValue((Priority) () -> "High"));
        assertEquals("Open", converter.getIssueStringValue((Status) () -> "Open"));
        assertEquals("Fixed", converter.getIssueStringValue((Resolution) () -> "Fixed"));
        assertEquals("Alpha", converter.getIssueStringValue((Project) () -> "Alpha"));
        assertEquals("devs", converter.getIssueStringValue((Group) () -> "devs"));
        assertEquals("Backend", converter.getIssueStringValue((ProjectComponent) () -> "Backend"));
        assertEquals("Internal", converter.getIssueStringValue((IssueSecurityLevel) () -> "Internal"));
        assertEquals("jsmith", converter.getIssueStringValue(new ApplicationUser("jsmith")));
        assertEquals("shot.png", converter.getIssueStringValue((Thumbnail) () -> "shot.png"));
        assertEquals("42", converter.getIssueStringValue(42L));

        final Timestamp created = Timestamp.valueOf("2026-11-02 09:15:00");
        // The expected text is built with the same pattern in the same JVM zone, so the check
        // holds in any zone.
        assertEquals(new DateTimeFormatter().withStyle(DateTimeStyle.COMPLETE).format(new Date(created.getTime())),
                converter.getIssueStringValue(created));

        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("parent", "Europe");
        map.put("child", (Status) () -> "Poland");
        assertEquals("Europe - Poland", converter.getIssueStringValue(map));
        // "one", an issue and null give one line per element, with the issue shown as its key.
        assertEquals("one\nABC-9\n", converter.getIssueStringValue(Arrays.asList("one", issue(null, null, null), null)));
    }

    @Test
    public void progressFromTimeSpentAndRemainingEstimate() {
        // 1800 spent with 5400 remaining is 1800 / 7200, so 25 %. With both zero there is no total
        // and the text is empty; with only time spent it is 100 %, and with only remaining it is 0
        // %.
        assertEquals("25 %", converter.getIssueValues(issue(1800L, 5400L, null)).get("progress"));
        assertEquals("", converter.getIssueValues(issue(0L, 0L, null)).get("progress"));
        assertEquals("100 %", converter.getIssueValues(issue(1800L, null, null)).get("progress"));
        assertEquals("0 %", converter.getIssueValues(issue(null, 5400L, null)).get("progress"));
        assertEquals("", converter.getIssueValues(issue(null, null, null)).get("progress"));

        final Issue parent = issue(1800L, 1800L, null);
        parent.subTasks.add(issue(null, 3600L, null));
        // Own progress is 1800 / (1800 + 1800) = 50 %; the aggregate adds the sub-task's 3600
        // remaining, giving 1800 / 7200 = 25 %.
        assertEquals("50 %", converter.getIssueValues(parent).get("progress"));
        assertEquals("25 %", converter.getIssueValues(parent).get("aggregateprogress"));
    }

    @Test
    public void workRatioOnlyWithAnOriginalEstimate() {
        // 5400 spent against an original 3600 is 150 %; without an original estimate the ratio is
        // empty.
        assertEquals("150 %", converter.getIssueValues(issue(5400L, null, 3600L)).get("workratio"));
        assertEquals("", converter.getIssueValues(issue(5400L, null, null)).get("workratio"));
    }

    @Test
    public void customFieldValueByItsNumber() {
        final Issue issue = issue(null, null, null);
        issue.customFieldValues.put("customfield_10000", Arrays.asList("Platform", "Audio"));
        // The bare number 10000 selects customfield_10000, and its list value comes out one entry
        // per line, with no trailing newline.
        assertEquals("Platform\nAudio", converter.getIssueStringValueForCustomField(issue, "10000"));
    }
}
