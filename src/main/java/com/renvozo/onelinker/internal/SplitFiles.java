/*
 * Keeps an application Context and uses it to map /data/app/ archive paths onto the APK paths the
 * app is installed from. setContext stores the innermost base context; if none was set, getContext
 * tries to obtain the current Application reflectively. realpath matches a path's file name
 * against the base and split APK paths from ApplicationInfo.
 */
package com.renvozo.onelinker.internal;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.lang.reflect.Method;

public class SplitFiles {

    private static volatile Context sContext;

    public static void setContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        // Unwrap to the innermost base context
        do {
            if (context instanceof ContextWrapper) {
                Context base = ((ContextWrapper) context).getBaseContext();
                // A wrapper whose base is null is kept as the final context.
                if (base == null) {
                    break;
                }

                context = base;
            } else {
                break;
            }
        } while (true);

        sContext = context;
    }

    public static String realpath(String path) {
        // Paths outside /data/app/ give null, which callers read as unresolvable.
        if (!path.startsWith("/data/app/")) {
            return null;
        }

        ApplicationInfo appInfo = getApplicationInfo();
        if (appInfo == null) {
            return path;
        }
        // Target keeps the leading separator: "/data/app/old/base.apk" gives "/base.apk", which
        // matches a sourceDir ending in "/base.apk" and returns that sourceDir.
        String target = path.substring(path.lastIndexOf(File.separator));

        String sourceDir = appInfo.sourceDir;
        String sourceName = sourceDir.substring(sourceDir.lastIndexOf(File.separator));
        if (target.equals(sourceName)) {
            return sourceDir;
        }

        String[] splitSourceDirs = appInfo.splitSourceDirs;
        if (splitSourceDirs != null) {
            for (String splitSourceDir : splitSourceDirs) {
                String splitName = splitSourceDir.substring(splitSourceDir.lastIndexOf(File.separator));
                if (target.equals(splitName)) {
                    return splitSourceDir;
                }
            }
        }

        // No match returns the input path unchanged, not null.
        return path;
    }

    public static ApplicationInfo getApplicationInfo() {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }

        return ctx.getApplicationInfo();
    }

    private static Context getContext() {
        if (sContext == null) {
            // Lazily fetches the current Application from ActivityThread by reflection; any
            // failure is ignored and null is returned until a context is available.
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentApplicationMethod = activityThreadClass
                        .getDeclaredMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
                Object app = currentApplicationMethod.invoke(null);
                if (app != null && app instanceof Application) {
                    setContext((Application) app);
                }
            } catch (Throwable ignore) {
            }
        }

        return sContext;
    }

}
