/*
 * Keeps one value of a subclass-chosen type in global plugin settings as JSON, cached in memory
 * together with its JSON text. Reads go through fetch, which loads lazily on first use. Writes go
 * through either update overload, which derives the other form and then stores both the setting
 * and the cache under one lock.
 */
package pl.selmefen.jira.googledrive.util;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repository for using with global plugin settings
 *  * To save value:  <code>{@link SmallDatasetRepository#update(Serializable)}</code>
 *  * To read value:  <code>{@link SmallDatasetRepository#fetch()}</code>
 * @param <C> data class
 */
public abstract class SmallDatasetRepository<C extends Serializable> {
    private static final Logger log = LoggerFactory.getLogger(SmallDatasetRepository.class);

    private final JsonSerializer jsonSerializer;

    private final PluginSettings pluginSettings;

    private volatile C value;

    volatile String serializedValue;

    private final Class<C> valueClass;

    public SmallDatasetRepository(PluginSettingsFactory pluginSettingsFactory, JsonSerializer jsonSerializer) {
        // The type argument is read from the direct subclass declaration, e.g. a class extending
        // SmallDatasetRepository<Settings> gets Settings as valueClass; the full name of that
        // class is the settings key.
        final ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();

        //noinspection unchecked
        valueClass = (Class<C>) (pt.getActualTypeArguments()[0]);
        this.pluginSettings = pluginSettingsFactory.createGlobalSettings();
        this.jsonSerializer = jsonSerializer;
    }

    private synchronized void loadValueIntoMemory() {
        String serializedValue = (String) pluginSettings.get(valueClass.getName());
        log.debug("Value loaded: {}", serializedValue);

        final C deserializedValue;
        // With nothing stored, the default is cached and serialized but not written to the
        // settings until update is called.
        if (serializedValue == null) {
            deserializedValue = createDefaultValue();
            serializedValue = jsonSerializer.serialize(deserializedValue);
        } else {
            deserializedValue = jsonSerializer.deserialize(valueClass, serializedValue);
        }
        this.value = deserializedValue;
        this.serializedValue = serializedValue;
    }

    protected abstract C createDefaultValue();

    public C fetch() {
        if (value == null) {
            loadValueIntoMemory();
        }
        return value;
    }

    /**
     * Calls fetch first so that serializedValue is populated before it is returned.
     */
    public String fetchAsJson() {
        fetch();
        return serializedValue;
    }

    public void update(C value) {
        final String serializedValue = jsonSerializer.serialize(value);
        update(value, serializedValue);
    }

    public void update(String serializedValue) {
        final C value = jsonSerializer.deserialize(valueClass, serializedValue);
        update(value, serializedValue);
    }

    /**
     * Writes the settings before the cache, so if put throws, the in-memory value and JSON stay
     * unchanged.
     */
    private synchronized void update(final C value, final String serializedValue) {
        log.debug("Saving value: {}", serializedValue);

        pluginSettings.put(valueClass.getName(), serializedValue);
        this.value = value;
        this.serializedValue = serializedValue;
    }
}
