// Stand-in for Atlassian SAL's com.atlassian.sal.api.pluginsettings.PluginSettings: settings over a map.
package com.atlassian.sal.api.pluginsettings;

import java.util.HashMap;
import java.util.Map;

public class PluginSettings {
    private final Map<String, Object> settings = new HashMap<>();

    public Object get(String key) {
        return settings.get(key);
    }

    public Object put(String key, Object value) {
        return settings.put(key, value);
    }
}
