// Stand-in for Jira's com.atlassian.jira.config.util.JiraHome: Jira's data folder.
package com.atlassian.jira.config.util;

import java.io.File;

public class JiraHome {
    private final File dataDirectory;

    public JiraHome(File dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public File getDataDirectory() {
        return dataDirectory;
    }
}
