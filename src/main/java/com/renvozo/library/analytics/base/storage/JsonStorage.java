/*
 * Keeps key-value settings in one in-memory JSON object and persists it to a file as Base64 of
 * AES-encrypted JSON. startInitialization loads the file once and registers this object as an idle
 * listener. Put calls change the object and set dirty, and queueIdle saves only while dirty, so
 * writes are batched into idle time. Each save raises PREFS_VERSION, and the overlay methods merge
 * values from another object or storage under filtering rules.
 */
package com.renvozo.library.analytics.base.storage;

import android.os.MessageQueue;
import android.util.Base64;

import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.bradalin.base.FileHelper2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonStorage implements Storage, Initializer, MessageQueue.IdleHandler {
    protected FileHelper2 fileStore;
    /**
     * Null until loadJson runs; the base getters and puts use it unchecked, so subclasses add
     * guards where they may be called earlier.
     */
    protected JsonUtil.JsonIgnoreErrorWrapper jsonWrapper;
    /**
     * Set by puts and overlays, and cleared only by a successful saveJson.
     */
    protected boolean dirty = false;
    private String encryptKey = null;

    JsonStorage(FileHelper2 fileStore) {
        this.fileStore = fileStore;
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 2; i++) {
            sb.append(JsonStorage.class.getSimpleName());
        }
        sb.append(JsonStorage.class.getSimpleName().substring(0, 10));
        encryptKey = sb.toString();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return jsonWrapper.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return jsonWrapper.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return jsonWrapper.getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return jsonWrapper.getString(key, defValue);
    }

    @Override
    public long getVersion() {
        return jsonWrapper.getLong("PREFS_VERSION", 0);
    }

    @Override
    public boolean isInitialized() {
        return jsonWrapper != null;
    }

    @Override
    public Storage put(String key, int value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public Storage put(String key, long value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public Storage put(String key, String value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public Storage put(String key, boolean value) {
        jsonWrapper.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public boolean queueIdle() {
        if (!dirty) {
            return true;
        }
        saveJson();
        return true;
    }

    protected void loadJson() {
        JSONObject jsonObject = null;
        try {
            String value = fileStore.read();
            try {
                if (value != null) {
                    // Text starting with "{" is read as plain JSON; anything else is
                    // Base64-decoded, decrypted and read as UTF-8.
                    if (value.startsWith("{")) {
                        //兼容之前未加密的版本
                        jsonObject = new JSONObject(value);
                    } else {
                        byte[] source = Base64.decode(value, Base64.DEFAULT);
                        byte[] dest = AesCipher.INSTANCE.decrypt(encryptKey, source);
                        jsonObject = new JSONObject(new String(dest, StandardCharsets.UTF_8));
                    }
                }
            } catch (Throwable e) {
                BaseLog.d("JsonStorage", "Failed init json:" + fileStore.getPath());
            }
            BaseLog.i("JsonStorage", "Successful load json:" + fileStore.getPath());
        } catch (IOException e) {
            BaseLog.e("JsonStorage", "Failed read json file:" + fileStore.getPath());
        } finally {
            // A null file read, a read error, or a parse or decryption failure all end with an
            // empty object, so the storage still initializes.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
        }
        synchronized (this) {
            jsonWrapper = JsonUtil.with(jsonObject);
        }
    }

    protected void overlayFromStorage(JsonStorage srcSharedStore, boolean isForceOverlay, boolean tagSensitive) {
        // Reads the source's wrapper directly, so the source must already be loaded.
        overlayJsonValue(srcSharedStore.jsonWrapper.get(), isForceOverlay, tagSensitive);
    }

    protected void overlayJsonValue(JSONObject src, boolean overExisting, boolean isSharedStore) {
        overlayJsonValue(src, overExisting, isSharedStore, null);
    }

    /**
     * Copies src keys into this object, overwriting any that match; overExisting only decides
     * whether PREFS_VERSION is copied. Blank strings and ignoreKeys entries are skipped. With
     * isSharedStore, a key is kept only if Persistence.isShared accepts it or it is PREFS_VERSION;
     * since isShared returns false, only PREFS_VERSION passes. Example: src {GID:"a",
     * PREFS_VERSION:3} with overExisting and isSharedStore true copies just PREFS_VERSION=3.
     */
    protected void overlayJsonValue(JSONObject src, boolean overExisting, boolean isSharedStore,
                                    Set<String> ignoreKeys) {
        Iterator<String> iterator = src.keys();
        int errorTime = 0;
        JSONObject jsonObject = jsonWrapper.get();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!overExisting && "PREFS_VERSION".equals(key)) {
                continue;
            }
            try {
                Object obj = src.get(key);
                // && binds tighter than ||, so the last two conditions form one clause that
                // applies only when isSharedStore is true.
                if ((obj instanceof String && ((String) obj).trim().length() == 0)
                        || ignoreKeys != null && ignoreKeys.contains(key)
                        || isSharedStore && !Persistence.isShared(key)
                        && !"PREFS_VERSION".equals(key)) {
                    continue;
                }
                jsonObject.put(key, obj);
                dirty = true;
            } catch (JSONException e) {
                // A failing key is counted and skipped, so one bad value does not stop the merge.
                errorTime = errorTime + 1;
                BaseLog.w("JsonStorage", "Failed put json on overlayJsonValue:" + key);
            }
        }
        BaseLog.i("JsonStorage", "OverlayJsonValue end! errorCount:" + errorTime);
    }

    protected void saveJson() {
        FileHelper2 fileHelper2 = fileStore;
        JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = this.jsonWrapper;
        // The version rises before serializing, e.g. 4 becomes 5, and stays raised even if the
        // write fails; dirty then stays true, so the next idle pass retries.
        jsonWrapper.put("PREFS_VERSION", getVersion() + 1);
        String value = jsonWrapper.get().toString();
        BaseLog.i("JsonStorage", "value ->" + value);
        try {
            byte[] source = value.getBytes(StandardCharsets.UTF_8);
            byte[] dest = AesCipher.INSTANCE.encrypt(encryptKey, source);
            fileHelper2.writeText(Base64.encodeToString(dest, Base64.DEFAULT));
            // Cleared only after the write returns, so a failed write leaves the changes pending.
            dirty = false;
            BaseLog.d("JsonStorage", "Successful save json:" + fileHelper2.getPath());
        } catch (Throwable th) {
            BaseLog.e("JsonStorage", "Failed save json:" + fileHelper2.getPath());
        }
    }

    @Override
    public void startInitialization() {
        synchronized (this) {
            if (isInitialized()) {
                BaseLog.i("JsonStorage", "already init now!");
                return;
            }
        }
        loadJson();
        // Registering after the load means idle saves never run against a null wrapper.
        DefaultJobEngine.scheduler().addOnEngineIdleListener(this);
    }
}
