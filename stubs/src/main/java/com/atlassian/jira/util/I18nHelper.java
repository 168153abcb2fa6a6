// Stand-in for Jira's com.atlassian.jira.util.I18nHelper: texts from a resource bundle, the key itself when it has none.
package com.atlassian.jira.util;

import java.util.ResourceBundle;

public class I18nHelper {
    private final ResourceBundle bundle;

    public I18nHelper(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getText(String key) {
        return bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
