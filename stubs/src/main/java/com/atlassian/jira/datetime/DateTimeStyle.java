// Stand-in for Jira's com.atlassian.jira.datetime.DateTimeStyle: only the style that the plug-in uses.
package com.atlassian.jira.datetime;

public enum DateTimeStyle {
    COMPLETE("dd/MMM/yy h:mm a");

    final String pattern;

    DateTimeStyle(String pattern) {
        this.pattern = pattern;
    }
}
