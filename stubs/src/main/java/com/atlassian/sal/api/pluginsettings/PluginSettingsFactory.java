// Stand-in for Atlassian SAL's com.atlassian.sal.api.pluginsettings.PluginSettingsFactory: one set of global settings.
package com.atlassian.sal.api.pluginsettings;

public class PluginSettingsFactory {
    private final PluginSettings globalSettings = new PluginSettings();

    public PluginSettings createGlobalSettings() {
        return globalSettings;
    }
}
