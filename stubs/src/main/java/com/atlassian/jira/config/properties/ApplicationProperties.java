// Stand-in for Jira's com.atlassian.jira.config.properties.ApplicationProperties: Jira's settings over a map.
package com.atlassian.jira.config.properties;

import java.util.Map;

public class ApplicationProperties {
    private final Map<String, String> strings;

    public ApplicationProperties(Map<String, String> strings) {
        this.strings = strings;
    }

    public String getString(String key) {
        return strings.get(key);
    }
}
