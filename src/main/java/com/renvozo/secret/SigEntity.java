package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signature (sig, sigVersion, sigTime) over a path, the parameter values and an app id.
 * The native crypt library that signs requests can't be had here, so this plain stand-in signs in
 * Java: sig is the MD5 (hex) of the path, the values, the app id and the time, joined in order.
 */
public class SigEntity {

    private static final String SIG_VERSION = "1";

    public String sig;
    public String sigVersion;
    public String sigTime;

    public static SigEntity generatorSig(String path, String[] values, String appId) {
        return generatorSig(path, values, appId, MTCryptConfig.mContext);
    }

    public static SigEntity generatorSig(String path, String[] values, String appId, Object context) {
        if (context instanceof Context) {
            MTCryptConfig.init((Context) context);
        }
        SigEntity entity = new SigEntity();
        entity.sigVersion = SIG_VERSION;
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder(path == null ? "" : path);
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    sb.append(value);
                }
            }
        }
        sb.append(appId).append(entity.sigTime);
        entity.sig = md5(sb.toString());
        return entity;
    }

    public static Context getContext() {
        return MTCryptConfig.mContext;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
