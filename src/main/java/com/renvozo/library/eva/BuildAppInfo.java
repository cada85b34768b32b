/*
 * Reads four build values from a map keyed by typed resource names, and returns null for any entry
 * that is missing. The class is marked deprecated, and BuildInfoImpl implements the same BuildInfo
 * getters with plain fields.
 */
package com.renvozo.library.eva;

import java.util.Map;

@Deprecated
class BuildAppInfo implements BuildInfo {

    /**
     * All four keys share the eva_ prefix, and isBuildInfo tests for it by character position.
     */
    static String EXTENSION_MESSAGE_PREFIX = "eva_";
    static String EXTENSION_MESSAGE_KEY_BUILD_TIMESTAMP = EXTENSION_MESSAGE_PREFIX + "build_timestamp";
    static String EXTENSION_MESSAGE_KEY_BUILD_NUMBER = EXTENSION_MESSAGE_PREFIX + "build_number";
    static String EXTENSION_MESSAGE_KEY_PROJECT_NAME = EXTENSION_MESSAGE_PREFIX + "project_name";
    static String EXTENSION_MESSAGE_KEY_BUILD_TYPE = EXTENSION_MESSAGE_PREFIX + "build_type";

    private final Map<String, Object> mMap;

    BuildAppInfo(Map<String, Object> map) {
        mMap = map;
    }

    @Override
    public String getBuildTimestamp() {
        return getValue("string", EXTENSION_MESSAGE_KEY_BUILD_TIMESTAMP, null);
    }

    @Override
    public String getBuildNumber() {
        return getValue("string", EXTENSION_MESSAGE_KEY_BUILD_NUMBER, null);
    }

    @Override
    public String getBuildType() {
        return getValue("string", EXTENSION_MESSAGE_KEY_BUILD_TYPE, null);
    }

    @Override
    public String getProjectName() {
        return getValue("string", EXTENSION_MESSAGE_KEY_PROJECT_NAME, null);
    }

    /**
     * Looks up the name ResourcesParser.buildTypedName forms from type and key. The cast to T is
     * unchecked, so a stored value of another type fails with ClassCastException at the caller.
     */
    private <T> T getValue(String type, String key, T d) {
        Object v = mMap.get(ResourcesParser.buildTypedName(type, key));
        if (v != null) {
            return (T) v;
        }
        return d;
    }

    /**
     * Tests characters 7 to 10 for "eva_", so seven characters must come first. For example,
     * "string/eva_build_number" matches because "string/" is seven long. Names of ten characters
     * or fewer are rejected.
     */
    static boolean isBuildInfo(String name) {
        return name != null && name.length() > 10
                && name.charAt(7) == 'e'
                && name.charAt(8) == 'v'
                && name.charAt(9) == 'a'
                && name.charAt(10) == '_';
    }
}
