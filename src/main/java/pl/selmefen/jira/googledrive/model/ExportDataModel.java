/*
 * Immutable metadata for an export: title, JQL line, Jira version and user name, read by the
 * report header and footer.
 */
package pl.selmefen.jira.googledrive.model;

public class ExportDataModel {

    private final String jiraTitle;
    private final String jql;
    private final String jiraVersion;
    private final String username;

    public ExportDataModel(String jiraTitle, String jql, String jiraVersion, String username) {
        this.jiraTitle = jiraTitle;
        // The stored value carries a label, so "project = A" becomes "jql: project = A" and a null
        // query becomes "jql: null".
        this.jql = "jql: " + jql;
        this.jiraVersion = jiraVersion;
        this.username = username;
    }

    public String getJiraTitle() {
        return jiraTitle;
    }

    public String getJql() {
        return jql;
    }

    public String getJiraVersion() {
        return jiraVersion;
    }

    public String getUsername() {
        return username;
    }
}
