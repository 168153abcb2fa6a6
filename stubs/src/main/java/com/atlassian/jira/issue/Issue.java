// Stand-in for Jira's com.atlassian.jira.issue.Issue: an issue read from the example's data file.
package com.atlassian.jira.issue;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.resolution.Resolution;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Issue {
    public Long id;
    public String key;
    public String project;
    public String issuetype;
    public String status;
    public String priority;
    public String resolution;
    public String reporter;
    public String assignee;
    public String creator;
    public String summary;
    public String description;
    public String environment;
    public String created;
    public String updated;
    public String dueDate;
    public String resolutionDate;
    public Long votes;
    public Long watches;
    public Long timeSpent;
    public Long originalEstimate;
    public Long estimate;
    public Long securityLevelId;
    public List<String> fixVersions = new ArrayList<>();
    public List<String> affectedVersions = new ArrayList<>();
    public List<String> components = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    public List<Issue> subTasks = new ArrayList<>();
    public Map<String, Object> customFieldValues = new HashMap<>();

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Project getProjectObject() {
        return () -> project;
    }

    public IssueType getIssueType() {
        return issuetype == null ? null : () -> issuetype;
    }

    public Status getStatus() {
        return status == null ? null : () -> status;
    }

    public Priority getPriority() {
        return priority == null ? null : () -> priority;
    }

    public Resolution getResolution() {
        return resolution == null ? null : () -> resolution;
    }

    public String getReporterId() {
        return reporter;
    }

    public String getAssigneeId() {
        return assignee;
    }

    public String getCreatorId() {
        return creator;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * Dates come from the data file as text in Timestamp.valueOf form, such as 2020-01-31
     * 09:30:00; any other form throws IllegalArgumentException instead of being read as Jira
     * stores dates.
     */
    public Timestamp getCreated() {
        return timestamp(created);
    }

    public Timestamp getUpdated() {
        return timestamp(updated);
    }

    public Timestamp getDueDate() {
        return timestamp(dueDate);
    }

    public Timestamp getResolutionDate() {
        return timestamp(resolutionDate);
    }

    public Long getVotes() {
        return votes;
    }

    public Long getWatches() {
        return watches;
    }

    public Long getTimeSpent() {
        return timeSpent;
    }

    public Long getOriginalEstimate() {
        return originalEstimate;
    }

    public Long getEstimate() {
        return estimate;
    }

    public Long getSecurityLevelId() {
        return securityLevelId;
    }

    public List<String> getFixVersions() {
        return fixVersions;
    }

    public List<String> getAffectedVersions() {
        return affectedVersions;
    }

    public List<ProjectComponent> getComponents() {
        return components.stream().map(name -> (ProjectComponent) () -> name).collect(Collectors.toList());
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Issue> getSubTaskObjects() {
        return subTasks;
    }

    /**
     * The value is looked up in the map by the field's id, unlike Jira, which asks the custom
     * field itself for the issue's value.
     */
    public Object getCustomFieldValue(CustomField customField) {
        return customFieldValues.get(customField.getId());
    }

    private static Timestamp timestamp(String value) {
        return value == null ? null : Timestamp.valueOf(value);
    }
}
