package com.renvozo.mtlab.arkernelinterface.freetype;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads font files once and keeps them by name. A name that is an existing file path is read from
 * the file, any other name from the app's assets.
 */
public class GLXTypefaces {
    private static final Map<String, Typeface> sCache = new HashMap<>();

    public static synchronized Typeface get(Context context, String fontName) {
        Typeface typeface = sCache.get(fontName);
        if (typeface == null) {
            if (new File(fontName).isFile()) {
                typeface = Typeface.createFromFile(fontName);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            }
            sCache.put(fontName, typeface);
        }
        return typeface;
    }
}
