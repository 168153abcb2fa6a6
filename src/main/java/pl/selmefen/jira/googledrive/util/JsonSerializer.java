/*
 * Wraps a single Gson instance that reads and writes JSON, configured so that fields annotated
 * with Autowired are left out in both directions.
 */
package pl.selmefen.jira.googledrive.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Utility to serialize/deserialize objects to/from JSON.
 * Notice: the marker annotation {@link Autowired} can be used to skip field during serializing.
 */
@Service
public class JsonSerializer {
    private final Gson gson;

    public JsonSerializer() {
        // Skips only fields carrying Autowired, so injected collaborators are neither written into
        // JSON nor filled from it; no whole class is ever skipped.
        ExclusionStrategy autowiredSkippingStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Autowired.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        // The same strategy is registered for serialization and deserialization, which keeps the
        // two directions symmetric.
        this.gson = new GsonBuilder()
                .addDeserializationExclusionStrategy(autowiredSkippingStrategy)
                .addSerializationExclusionStrategy(autowiredSkippingStrategy)
                .create();
    }

    public <T> String serialize(T object) {
        return gson.toJson(object);
    }

    public <T> T deserialize(Class<T> expectedType, String json) {
        return gson.fromJson(json, expectedType);
    }
}
