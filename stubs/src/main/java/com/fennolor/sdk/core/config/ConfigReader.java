// Stand-in for the maker's unified SDK framework (com.fennolor.sdk.core): the settings a plug-in
// may give the host (getConfigReader); the host reads "appId" from it.
package com.fennolor.sdk.core.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigReader {

    private final Map<String, String> values;

    public ConfigReader(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public String get(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
