/*
 * Holds a page's identity and a string snapshot of the Intent that opened it. The snapshot puts
 * the intent's action, data URI and categories into a map and renders it with
 * StringUtil.mapToString. updateIntent rebuilds the snapshot, so the stored string always follows
 * the latest intent passed in.
 */
package com.renvozo.library.analytics.base.observer.param;

import android.content.Intent;

import com.renvozo.library.analytics.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class ActivityParam {
    public static final String KEY_INTENT_ACTION = "action";
    public static final String KEY_INTENT_DATA = "data";
    public static final String KEY_INTENT_CATEGORIES = "categories";

    private static String buildIntentString(final Intent intent) {
        // A missing intent yields an empty string instead of a rendered map.
        if (intent == null) {
            return "";
        }
        final String action = intent.getAction();
        final String data = intent.getData() != null ? intent.getData().toString() : null;
        final Set<String> categories = intent.getCategories();
        final String join;
        // Categories are joined with "=", so {A, B} gives "A=B" in the set's iteration order; an
        // absent or empty set stores null under the categories key.
        if (categories != null && categories.size() > 0) {
            join = StringUtil.join(categories.toArray(new String[categories.size()]), "=");
        } else {
            join = null;
        }

        final Map<String, String> params = new HashMap<>();
        params.put(KEY_INTENT_ACTION, action);
        params.put(KEY_INTENT_DATA, data);
        params.put(KEY_INTENT_CATEGORIES, join);

        return StringUtil.mapToString(params);
    }

    private String intentString;
    public final int mHashCode;
    public final String mPageName;
    public String mFullName;
    public EventParam.Param[] pageStartParams = null;
    public EventParam.Param[] pageStopParams = null;

    public ActivityParam(final int hashCode, final String pageName,
                         final Intent intent) {
        mHashCode = hashCode;
        mPageName = pageName;
        intentString = buildIntentString(intent);
    }

    public String getIntentString() {
        return intentString;
    }

    public void updateIntent(Intent intent) {
        intentString = buildIntentString(intent);
    }
}
