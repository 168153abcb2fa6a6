/*
 * Turns a Jira issue into export cells. getIssueValues collects raw values keyed by Jira field id,
 * leaving most as objects such as Issue, Status or Timestamp; getIssueStringValue then renders any
 * such value to text by type, recursing through convertIterableValue for maps and collections.
 * Progress and work-ratio values are computed here and stored as ready-made percentage strings.
 * Date formatting, last-viewed lookup and thumbnails all depend on the logged-in user.
 */
package pl.selmefen.jira.googledrive.service;

import com.atlassian.core.util.thumbnail.Thumbnail;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.datetime.DateTimeFormatter;
import com.atlassian.jira.datetime.DateTimeStyle;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.resolution.Resolution;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.thumbnail.ThumbnailManager;
import com.atlassian.jira.issue.util.AggregateTimeTrackingCalculatorFactory;
import com.atlassian.jira.issue.worklog.WorkRatio;
import com.atlassian.jira.mail.TemplateIssue;
import com.atlassian.jira.mail.TemplateIssueFactory;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserHistoryItem;
import com.atlassian.jira.user.UserIssueHistoryManager;
import com.google.api.client.util.Sets;
import com.google.api.client.util.Throwables;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class IssueConverterService {

	private static final Logger log = LoggerFactory.getLogger(IssueConverterService.class);

	/**
	 * Separators put between items when joining: map values get " - ", other collections a
	 * newline.
	 */
	public static final String MAP_PREFIX = " - ";
	public static final String ITERABLE_PREFIX = "\n";
	public static final String COLUMN_ID = "id";
	public static final String PERCENT = " %";
	public static final String EMPTY_STRING = "";

	private final DateTimeFormatter dateTimeFormatter;
	private final CustomFieldManager customFieldManager;
	private final IssueSecurityLevelManager securityLevelManager;
	private final IssueLinkManager issueLinkManager;
	private final TemplateIssueFactory templateIssueFactory;
	private final UserIssueHistoryManager userIssueHistoryManager;
	private final JiraAuthenticationContext jiraAuthenticationContext;
	private final AggregateTimeTrackingCalculatorFactory aggregateTimeTrackingCalculatorFactory;
	private final ThumbnailManager thumbnailManager;

	public IssueConverterService(UserIssueHistoryManager userIssueHistoryManager, IssueLinkManager issueLinkManager,
								 ThumbnailManager thumbnailManager, AggregateTimeTrackingCalculatorFactory aggregateTimeTrackingCalculatorFactory,
								 IssueSecurityLevelManager securityLevelManager, CustomFieldManager customFieldManager,
								 DateTimeFormatter dateTimeFormatter, JiraAuthenticationContext jiraAuthenticationContext,
								 TemplateIssueFactory templateIssueFactory) {
		this.userIssueHistoryManager = userIssueHistoryManager;
		this.issueLinkManager = issueLinkManager;
		this.thumbnailManager = thumbnailManager;
		this.aggregateTimeTrackingCalculatorFactory = aggregateTimeTrackingCalculatorFactory;
		this.securityLevelManager = securityLevelManager;
		this.customFieldManager = customFieldManager;
		this.dateTimeFormatter = dateTimeFormatter;
		this.jiraAuthenticationContext = jiraAuthenticationContext;
		this.templateIssueFactory = templateIssueFactory;
	}

	/**
	 * Null becomes an empty string and an Issue becomes its key; anything not matched falls back
	 * to String.valueOf, so a Long 42 renders as "42". Timestamps are formatted in the logged-in
	 * user's COMPLETE style.
	 */
	public String getIssueStringValue(Object obj) {
		if (obj == null) {
			return EMPTY_STRING;
		}
		if (obj instanceof Issue) {
			return ((Issue) obj).getKey();
		}
		if (obj instanceof IssueType) {
			return ((IssueType) obj).getName();
		}
		if (obj instanceof Priority) {
			return ((Priority) obj).getName();
		}
		if (obj instanceof Status) {
			return ((Status) obj).getName();
		}
		if (obj instanceof Resolution) {
			return ((Resolution) obj).getName();
		}
		if (obj instanceof Project) {
			return ((Project) obj).getName();
		}
		if (obj instanceof ApplicationUser) {
			return ((ApplicationUser) obj).getUsername();
		}
		if (obj instanceof Group) {
			return ((Group) obj).getName();
		}
		if (obj instanceof ProjectComponent) {
			return ((ProjectComponent) obj).getName();
		}
		if (obj instanceof IssueSecurityLevel) {
			return ((IssueSecurityLevel) obj).getName();
		}
		if (obj instanceof Timestamp) {
			return dateTimeFormatter.forLoggedInUser().withStyle(DateTimeStyle.COMPLETE)
					.format(new Date(((Timestamp) obj).getTime()));
		}
		// Keys are dropped and only values are joined, so a map {a=x, b=y} renders as "x - y" in
		// the map's iteration order.
		if (obj instanceof Map) {
			return convertIterableValue(((Map) obj).values(), MAP_PREFIX);
		}
		if (obj instanceof Iterable) {
			return convertIterableValue((Iterable<?>) obj, ITERABLE_PREFIX);
		}
		if (obj instanceof Thumbnail) {
			return ((Thumbnail) obj).getFilename();
		}
		return String.valueOf(obj);
	}

	/**
	 * Returns an empty map for a null issue; keys are Jira field ids so a caller can look up a
	 * column's value and pass it to getIssueStringValue, where a missing key gives null and thus
	 * an empty cell.
	 */
	public Map<String, Object> getIssueValues(Issue issue) {
		if (issue == null) {
			log.error("Error while getting issue values: issue is null");
			return Collections.emptyMap();
		}
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(COLUMN_ID, issue.getId());
		values.put("project", issue.getProjectObject().getName());
		values.put("issuekey", issue.getKey());
		values.put("issuetype", issue.getIssueType());
		values.put("status", issue.getStatus());
		values.put("priority", issue.getPriority());
		values.put("resolution", issue.getResolution());
		// Ids rather than user objects are stored, so these render through the String.valueOf
		// fallback.
		values.put("reporter", issue.getReporterId());
		values.put("assignee", issue.getAssigneeId());
		values.put("creator", issue.getCreatorId());
		values.put("summary", issue.getSummary());
		values.put("description", issue.getDescription());
		values.put("environment", issue.getEnvironment());
		values.put("created", issue.getCreated());
		values.put("updated", issue.getUpdated());
		values.put("duedate", issue.getDueDate());
		values.put("votes", issue.getVotes());
		values.put("timespent", issue.getTimeSpent());
		values.put("watches", issue.getWatches());
		values.put("timeoriginalestimate", issue.getOriginalEstimate());
		values.put("timeestimate", issue.getEstimate());
		values.put("fixVersions", issue.getFixVersions());
		values.put("components", issue.getComponents());
		values.put("versions", issue.getAffectedVersions());
		values.put("subtasks", issue.getSubTaskObjects());
		values.put("labels", issue.getLabels());
		values.put("watcher", issue.getWatches());
		// The key is left out when the issue has no security level.
		if (issue.getSecurityLevelId() != null) {
			values.put("security", securityLevelManager.getSecurityLevel(issue.getSecurityLevelId()));
		}
		values.put("issuelinks", getLinkedIssues(issue.getId()));
		values.put("workratio", getWorkRatioValue(issue));
		// Aggregate estimates and time spent are read from the TemplateIssue wrapper rather than
		// the issue itself.
		final TemplateIssue templateIssue = getTemplateIssue(issue);
		values.put("aggregatetimeoriginalestimate", templateIssue.getAggregateOriginalEstimate());
		values.put("aggregatetimeestimate", templateIssue.getAggregateRemainingEstimate());
		values.put("aggregatetimespent", templateIssue.getAggregateTimeSpent());
		values.put("lastViewed", getLastViewed(issue));
		values.put("progress", getAggregateProgress(issue.getTimeSpent(), issue.getEstimate()));
		values.put("aggregateprogress", getAggregateProgress(templateIssue.getAggregateTimeSpent(), templateIssue.getAggregateRemainingEstimate()));
		values.put("resolutiondate", issue.getResolutionDate());
		try {
			// Checked exceptions from the thumbnail lookup are rethrown unchecked, aborting the
			// whole issue's conversion.
			values.put("thumbnail", thumbnailManager.getThumbnails(issue, jiraAuthenticationContext.getLoggedInUser()));
		} catch (Exception e) {
			throw Throwables.propagate(e);
		}
		return values;
	}

	private String getAggregateProgress(Long spent, Long remainingEstimate) {
		Long progress = calculateAggregateProgress(spent, remainingEstimate);
		return progress != null ? progress.toString() + PERCENT : EMPTY_STRING;
	}

	/**
	 * Returns spent as a share of spent plus remaining, truncated: 3600 spent and 10800 remaining
	 * give 3600/14400 = 0.25, so 25. Only spent known gives 100, only remaining gives 0, both zero
	 * or both null give null, which the caller turns into an empty string.
	 */
	private Long calculateAggregateProgress(Long spent, Long remainingEstimate) {
		if (spent != null && remainingEstimate != null) {
			return spent == 0 && remainingEstimate == 0
					? null
					: (long) ((((float) spent) / (spent + remainingEstimate)) * 100);
		} else if (spent != null) {
			return 100L;
		} else if (remainingEstimate != null) {
			return 0L;
		}
		return null;
	}

	/**
	 * Scans the logged-in user's whole issue history, matching the issue id as a string; returns a
	 * Timestamp so it is formatted like other dates, or an empty string if the user never viewed
	 * the issue.
	 */
	private Object getLastViewed(Issue issue) {
		List<UserHistoryItem> historyItems = userIssueHistoryManager
				.getFullIssueHistoryWithoutPermissionChecks(jiraAuthenticationContext.getLoggedInUser());
		for (final UserHistoryItem item : historyItems) {
			if (issue.getId().toString().equals(item.getEntityId())) {
				return new Timestamp(item.getLastViewed());
			}
		}
		return EMPTY_STRING;
	}

	private TemplateIssue getTemplateIssue(final Issue issue) {
		return templateIssueFactory.getTemplateIssue(issue);
	}

	private String getWorkRatioValue(Issue issue) {
		final long workRatio = WorkRatio.getWorkRatio(issue);
		// Negative ratios are treated as "no ratio" and render empty.
		return workRatio >= 0 ? workRatio + PERCENT : EMPTY_STRING;
	}

	/**
	 * A set, so an issue linked both inward and outward, or by several link types, appears once;
	 * HashSet order is not fixed, so the rendered order may vary.
	 */
	private Set<Issue> getLinkedIssues(final Long issueId) {
		Set<Issue> issueSet = Sets.newHashSet();
		for (final IssueLink link : issueLinkManager.getInwardLinks(issueId)) {
			issueSet.add(link.getSourceObject());
		}
		for (final IssueLink link : issueLinkManager.getOutwardLinks(issueId)) {
			issueSet.add(link.getDestinationObject());
		}
		return issueSet;
	}

	/**
	 * cfName must be the numeric custom field id, such as "10001"; any other text throws
	 * NumberFormatException.
	 */
	public String getIssueStringValueForCustomField(Issue issue, String cfName) {
		CustomField cf = customFieldManager.getCustomFieldObject(Long.parseLong(cfName));
		return getIssueStringValue(issue.getCustomFieldValue(cf));
	}

	/**
	 * The prefix is empty before the first element so separators fall only between items: [a, b,
	 * c] with a newline gives "a\nb\nc", and an empty collection gives "". Elements are rendered
	 * recursively, flattening nested collections.
	 */
	private String convertIterableValue(Iterable obj, String prefixToSet) {
		StringBuilder builder = new StringBuilder();
		String prefix = EMPTY_STRING;
		for (Object o : obj) {
			builder.append(prefix).append(getIssueStringValue(o));
			prefix = prefixToSet;
		}
		return builder.toString();
	}
}
