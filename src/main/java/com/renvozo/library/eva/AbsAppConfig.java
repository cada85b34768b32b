/*
 * Turns a flat map keyed "type/name" into items by splitting each key at its first slash. Keys
 * without a slash are skipped, and build-info entries are kept only when asked for. Each item
 * holds the map's value object itself.
 */
package com.renvozo.library.eva;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Lists the items of a map keyed by "type/name".
 */
abstract class AbsAppConfig implements AppConfig {

    /** The entries of the map as items; the build info entries only when withBuildInfo. */
    protected Collection<AppConfig.Item> getItems(Map<String, Object> map, boolean withBuildInfo) {
        List<AppConfig.Item> items = new ArrayList<>();
        if (map == null) {
            return items;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String name = e.getKey();
            int idx = name.indexOf('/');
            // For example, "string/app_name" gives type "string" and key "app_name", while "a/b/c"
            // splits into "a" and "b/c".
            if (idx == -1 || (!withBuildInfo && BuildAppInfo.isBuildInfo(name))) {
                continue;
            }
            items.add(new SimpleItem(name.substring(0, idx), name.substring(idx + 1), e.getValue()));
        }
        return items;
    }

    /**
     * Read-only item whose three fields are fixed at construction.
     */
    private static final class SimpleItem implements AppConfig.Item {
        private final String type;
        private final String key;
        private final Object value;

        SimpleItem(String type, String key, Object value) {
            this.type = type;
            this.key = key;
            this.value = value;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }
}
