/*
 * Static entry point that reads channel data from the installed package file once and caches it
 * for the process, along with a channel AppConfig and build info. The data is loaded under
 * double-checked locking on a volatile field. The AppConfig and BuildInfo caches fill on their
 * first call. appConfig parses an XML file into a ConfigureInfo whose lookups fall back to a given
 * channel config.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class Eva {

    final static String DEFAULT_CHARSET = "UTF-8";
    /**
     * ChannelParser reads the JSON payload and its signature from blocks with these IDs in the
     * package file.
     */
    final static int EVA_DATA_BLOCK_ID = 1905336632;
    final static int EVA_SIGN_BLOCK_ID = 1905336633;
    final static String CHANNEL_NAME_KEY = "channel";

    private Eva() {
        throw new AssertionError();
    }

    private static final boolean IS_VERIFY_CHANNEL_INFO = true;

    private static final Object LOCK = new Object();
    /**
     * Stays null after a failed read, so a later call tries again.
     */
    private static volatile Map<String, Object> sData;
    private static AppConfig sChannelInfo;
    private static BuildInfo sBuildInfo;

    public static String getChannel(Context context) {
        return getChannelConfig(context).getChannel();
    }

    public static AppConfig getChannelConfig(Context context) {
        return getChannelConfig(context, true);
    }

    public synchronized static BuildInfo getBuildInfo(Context context) {
        if (sBuildInfo == null) {
            sBuildInfo = ChannelParser.parserBuildInfo(context);
        }
        return sBuildInfo;
    }

    /**
     * When no data could be read, a ChannelAppConfig with null data is returned but not cached, so
     * a later call can retry.
     */
    private static AppConfig getChannelConfig(Context context, boolean isVerify) {
        if (sChannelInfo == null) {
            Map<String, Object> data = getData(context, isVerify);
            if (data == null) {
                return new ChannelAppConfig(null);
            }
            sChannelInfo = new ChannelAppConfig(data);
        }
        return sChannelInfo;
    }

    private static Map<String, Object> getData(Context context, boolean isVerify) {
        // read the channel data from the installed package only once
        if (sData == null) {
            synchronized (LOCK) {
                if (sData == null) {
                    try {
                        // getPackageResourcePath is the installed APK file, which holds the
                        // payload blocks.
                        sData = ChannelParser.getData(context, new File(context.getPackageResourcePath()),
                                isVerify(context, isVerify));
                    } catch (Exception e) {
                        Log.e("Eva", "getChannelConfig failed.", e);
                    }
                }
            }
        }
        return sData;
    }

    public static AppConfig appConfigWithChannel(Context context, File file) {
        return appConfig(file, getChannelConfig(context));
    }

    /**
     * On a read or parse error the exception is logged, and the ConfigureInfo holds whatever was
     * parsed, possibly nothing. Its lookups then fall through to channelAppConfig and the
     * defaults.
     */
    public static AppConfig appConfig(File file, AppConfig channelAppConfig) {
        Map<String, Object> map = new HashMap<>();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ResourcesParser.parse(in, map);
        } catch (Exception e) {
            Log.e("Eva", "getAppConfig failed:" + file.getAbsoluteFile(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return new ConfigureInfo(map, channelAppConfig);
    }

    /**
     * Returns false when the caller turns verification off. Otherwise, because
     * IS_VERIFY_CHANNEL_INFO is true, the eva_is_verify boolean resource decides.
     */
    private static boolean isVerify(Context context, boolean isVerify) {
        if (!isVerify) {
            return false;
        }
        return !IS_VERIFY_CHANNEL_INFO || context.getResources().getBoolean(R.bool.eva_is_verify);
    }
}
