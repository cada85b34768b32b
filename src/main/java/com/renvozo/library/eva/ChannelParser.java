/*
 * Fills a channel configuration map from the first source that yields entries. Sources are tried
 * in order: a JSON payload in a block of the installed package file (optionally checked against a
 * signature block), a JSON asset, then an XML asset. A JSON entry is copied only when its key is
 * the channel name or starts with a known type and a slash, and that type chooses the Java value
 * type. Errors in a source are logged or swallowed, so that source adds nothing and the next one
 * runs.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.PayloadReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChannelParser {

    /**
     * Throws so the class cannot be instantiated even by reflection; every member is static.
     */
    private ChannelParser() {
        throw new AssertionError();
    }

    /**
     * Each resource that is empty becomes "", so the returned BuildInfoImpl holds no nulls from
     * here.
     */
    static BuildInfo parserBuildInfo(Context context) {
        Resources r = context.getResources();
        String timestamp = parserResStrBuildInfo(r, R.string.eva_build_timestamp, "");
        String number = parserResStrBuildInfo(r, R.string.eva_build_number, "");
        String type = parserResStrBuildInfo(r, R.string.eva_build_type, "");
        String name = parserResStrBuildInfo(r, R.string.eva_project_name, "");

        return new BuildInfoImpl(timestamp, number, type, name);
    }

    /**
     * Each fallback runs only while the map is still empty, so a payload with even one accepted
     * entry hides both asset files. A payload that fails verification leaves the map empty, and
     * the assets are read instead.
     */
    static Map<String, Object> getData(Context context, File file, boolean isVerify) {
        Map<String, Object> data = new HashMap<>();
        parseSignPayload(file, context, isVerify, data);

        if (data.isEmpty()) {
            parseAppConfigJSON(context, data);
        }

        if (data.isEmpty()) {
            parseAppConfigXml(context, data);
        }

        return data;
    }

    private static final String APP_CONFIG_JSON = "appconfig.json";
    private static final String APP_CONFIG_XML = "appconfig.xml";
    private static final String APP_CONFIG_DIR = "channel";

    /**
     * Returns "" when the block is absent, null when reading throws, and the block decoded as
     * UTF-8 otherwise. parseSignPayload treats both "" and null as no payload.
     */
    private static String getRawData(File file) {
        String result;
        try {
            byte[] copyBytes = PayloadReader.get(file, Eva.EVA_DATA_BLOCK_ID);
            if (copyBytes == null) {
                result = "";
            } else {
                // support utf8
                result = new String(copyBytes, Eva.DEFAULT_CHARSET);
            }
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader failed.", e);
            result = null;
        }
        return result;
    }

    /**
     * Returns null on a read error; the result goes straight to EvaSigner.verify.
     */
    private static byte[] getSignData(File file) {
        try {
            return PayloadReader.get(file, Eva.EVA_SIGN_BLOCK_ID);
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader Sign failed.", e);
            return null;
        }
    }

    public static void parse(Map<String, Object> data, String string) {
        if (string != null) {
            try {
                parse(data, new JSONObject(string));
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    private static String parserResStrBuildInfo(Resources r, int resId, String defaultValue) {
        String value = r.getString(resId);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * An empty or unreadable payload is skipped before any signature work. With verification off,
     * the payload is parsed as it is.
     */
    private static void parseSignPayload(File file, Context context, boolean isVerify, Map<String, Object> data) {
        String rawData = getRawData(file);
        if (!TextUtils.isEmpty(rawData)) {
            if (isVerify) {
                // skip the payload when its signature does not match
                if (!EvaSigner.verify(rawData, getSignData(file),
                        EvaSigner.loadPublicKey(context))) {
                    return;
                }
            }
            parse(data, rawData);
        }
    }

    /**
     * Reads channel/appconfig.json through JSONParser. A missing asset or bad content ends in the
     * ignored exception and leaves the map unchanged.
     */
    private static void parseAppConfigJSON(Context context, Map<String, Object> data) {
        InputStreamReader isr = null;
        try {
            InputStream is = context.getAssets().open(APP_CONFIG_DIR + File.separator + APP_CONFIG_JSON);
            isr = new InputStreamReader(is, Eva.DEFAULT_CHARSET);
            JSONParser jp = new JSONParser(isr);
            parse(data, new JSONObject(jp));
        } catch (Exception e) {
            // ignore
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Same lookup for channel/appconfig.xml; the stream and the map are handed to
     * ResourcesParser.parse, and any exception is dropped.
     */
    public static void parseAppConfigXml(Context context, Map<String, Object> data) {
        InputStream is = null;
        try {
            is = context.getAssets().open(APP_CONFIG_DIR + File.separator + APP_CONFIG_XML);
            ResourcesParser.parse(is, data);
        } catch (Exception e) {
            // ignore
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * parseItem swallows its own errors, so one bad value loses only that key, not the rest of the
     * object.
     */
    private static void parse(Map<String, Object> data, JSONObject channel) {
        try {
            Iterator<?> keys = channel.keys();
            while (keys.hasNext()) {
                parseItem(data, keys.next().toString(), channel);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The channel key is stored as a string. Every other key must look like "type/name", and the
     * text before the first slash picks the conversion. For example, "integer/eva_count": 3 stores
     * Integer 3 under the full key. Keys with no slash or an unknown type are dropped.
     */
    private static void parseItem(Map<String, Object> data, String key, JSONObject channel) {
        try {
            if (Eva.CHANNEL_NAME_KEY.equals(key)) {
                data.put(key, channel.getString(key));
                return;
            }
            int idx = key.indexOf('/');
            if (idx != -1) {
                switch (key.substring(0, idx)) {
                    case "bool":
                        data.put(key, channel.getBoolean(key));
                        return;
                    case "integer":
                    // These four are all stored as plain ints. ConfigureInfo later unpacks dimen
                    // and fraction ints as packed complex values with TypedValue.
                    case "dimen":
                    case "fraction":
                    case "color":
                        data.put(key, channel.getInt(key));
                        return;
                    case "string": {
                        data.put(key, channel.getString(key));
                        return;
                    }
                    // The array is put only after every element converts, so one bad element drops
                    // the whole key. Empty arrays are not stored, so lookups fall through.
                    case "array":
                    case "string-array": {
                        JSONArray array = channel.getJSONArray(key);
                        if (array != null && array.length() > 0) {
                            String[] r = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                r[i] = array.getString(i);
                            }
                            data.put(key, r);
                        }
                        return;
                    }
                    case "integer-array": {
                        JSONArray array = channel.getJSONArray(key);
                        if (array != null && array.length() > 0) {
                            int[] r = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                r[i] = array.getInt(i);
                            }
                            data.put(key, r);
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
