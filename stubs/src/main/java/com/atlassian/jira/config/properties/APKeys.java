// Stand-in for Jira's com.atlassian.jira.config.properties.APKeys: only the keys that the plug-in reads.
package com.atlassian.jira.config.properties;

public interface APKeys {
    String JIRA_BASEURL = "jira.baseurl";
}
