/*
 * Refreshes the device's gid record on the job scheduler. Each run checks for a device model
 * change, confirms that the network and privacy switches allow a request, and waits for a
 * non-empty Android ID with up to three delayed re-posts. It then loads the stored and current
 * records and decides whether a refresh is due. A due refresh posts an encrypted request and
 * stores a status 1 or 2 answer, which notifies the callback, local broadcast listeners and any
 * thread blocked in waitTimeout. Failures go to retryGid, which re-posts this same instance only
 * while it is still GidHelper.updateTask; the URL choice, Android ID attempts and model check are
 * static, so every instance shares them.
 */
package com.renvozo.library.analytics.gid.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.network.NetworkFactory;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.gid.GidInfo;
import com.renvozo.library.analytics.gid.NotifyConstants;

final class GidRefreshTask implements Runnable {
    private static final String TAG = "UGR";
    /**
     * Taken when the class is initialised, so the success event's second duration measures time
     * since first use of this class, not since this task was created.
     */
    private static final long startElapsedTime = SystemClock.elapsedRealtime();
    /**
     * Counts delayed Android ID attempts for all instances; a value above zero means a re-post is
     * pending, and run skips the update until it returns to zero.
     */
    private static int updateCount = 0;
    /**
     * Flipped after certain network error codes, so consecutive attempts alternate between the
     * primary and backup refresh URL.
     */
    private static boolean useBackupUrl = false;
    /**
     * Set once the model comparison in checkDeviceChange has reached a conclusion; it is volatile
     * because runs may happen on different threads.
     */
    private static volatile boolean modelChecked = false;
    private static final Object gidLock = new Object();

    private final BaseTConfig config;
    /**
     * Built from the live device on every load and sent with the request next to the stored
     * record.
     */
    private com.bradalin.dart.GidRecord currentGidInfo;
    /**
     * Decoded from the stored encoding; it lives on across retries of this instance.
     */
    private com.bradalin.dart.GidRecord localGidInfo;
    private final Gid.GidChangedCallback gidChangedCallback;

    GidRefreshTask(BaseTConfig config, Gid.GidChangedCallback gidChangedCallback) {
        this.config = config;
        this.gidChangedCallback = gidChangedCallback;
    }

    /**
     * Waits for gid processing, up to {@code timeout} milliseconds.
     *
     * @param timeout Milliseconds to wait before giving up
     */
    static void waitTimeout(long timeout) {
        synchronized (gidLock) {
            try {
                // saveGidInfo calls notifyAll on the same lock after storing a record with a
                // non-empty id, so callers wake early once a gid exists. A timeout of 0 waits
                // without limit, as Object.wait does, and an interruption is only logged.
                gidLock.wait(timeout);
            } catch (Throwable t) {
                BaseLog.w(TAG, "" + t);
            }
        }
    }

    private static void retryGid(BaseTConfig config, Runnable runnable) {
        // The counter is raised before canRetry is asked, so this attempt counts toward the limit.
        GidRetryHelper.getInstance().increaseRetryNum();
        if (GidRetryHelper.getInstance().canRetry()) {
            BaseLog.d(TAG, "retryGid currentNum:" + GidRetryHelper.getInstance().getRetryNum());

            synchronized (GidHelper.class) {
                // A newer task may have replaced updateTask; a stale instance stops here and
                // schedules nothing, leaving retries to the newer one.
                if (runnable != GidHelper.updateTask) {
                    BaseLog.d(TAG, "Gid change runnable");
                    return;
                }
            }

            DefaultJobEngine.scheduler().post(runnable, GidRetryHelper.getInstance().getRetryDelay());

            if (GidHelper.enabled) {
                if (GidRetryHelper.getInstance().canUpdateLinkType()) {
                    // The link type is set to 1 before the pre-link request runs and then to 3 if
                    // that request succeeds or 2 if it does not.
                    int type = 1;
                    GidRetryHelper.getInstance().setLinkType(type);
                    type = GidApi.preLinkGidRequest(config) ? 3 : 2;
                    GidRetryHelper.getInstance().setLinkType(type);
                }
            }
        } else {
            synchronized (GidHelper.class) {
                // Clearing updateTask after the last retry lets a later task register itself.
                GidHelper.updateTask = null;
            }
            GidRetryHelper.getInstance().finish();
            BaseLog.d(TAG, "all retry end!");
        }
    }

    private void broadcastGidChange(com.bradalin.dart.GidRecord record) {
        if (config == null) {
            return;
        }
        Context context = config.getContext();
        if (context == null) {
            return;
        }
        // A null record, such as after a 202 answer clears storage, is still broadcast as an empty
        // GidInfo so listeners learn the gid is gone.
        GidInfo gidInfo = record == null ? new GidInfo() : new GidInfo(record);
        String json = GsonHelper.toString(gidInfo);
        Intent intent = new Intent();
        intent.setAction(NotifyConstants.ACTION_GID_INFO_CHANGE);
        intent.putExtra(NotifyConstants.EXTRA_GID_INFO_CHANGED_EVENT, json);
        // LocalBroadcastManager delivers only inside this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private boolean canRequestGid(BaseTConfig config) {
        // 确保允许在当前网络环境下能够发起网路请求
        if (!AndPermissionClient.allowRequestWithMainNetwork(config, TAG)) {
            // Each check tracks its outcome with the current retry number; the network check
            // records one code when it refuses and its negative when it passes.
            SdkContextHolder.trackEvent(1001, 2,
                    GidRetryHelper.getInstance().getRetryNum(), "", false);
            return false;
        }
        SdkContextHolder.trackEvent(-1001, 2,
                GidRetryHelper.getInstance().getRetryNum(), "", false);

        // 确保允许在当前隐私开关下能够获取
        if (!config.isPrivacyControlOn(PrivacyControl.C_GID)) {
            SdkContextHolder.trackEvent(1005, 2,
                    GidRetryHelper.getInstance().getRetryNum(), "", false);
            return false;
        }
        return true;
    }

    /**
     * Both records are dereferenced, so neither may be null. Only these nine identifier fields are
     * compared; id, status and update time are ignored, so any single difference, such as a new
     * oaid, means the device changed.
     */
    static boolean isGidChanged(com.bradalin.dart.GidRecord newer, com.bradalin.dart.GidRecord older) {
        return !StringUtil.equal(newer.imei, older.imei)
                || !StringUtil.equal(newer.androidId, older.androidId)
                || !StringUtil.equal(newer.oaid, older.oaid)
                || !StringUtil.equal(newer.iccId, older.iccId)
                || !StringUtil.equal(newer.mac, older.mac)
                || !StringUtil.equal(newer.adsId, older.adsId)
                || !StringUtil.equal(newer.guuId, older.guuId)
                || !StringUtil.equal(newer.aaid, older.aaid)
                || !StringUtil.equal(newer.deviceModel, older.deviceModel);
    }

    private void saveGidInfo(final com.bradalin.dart.GidRecord record) {
        String storingGid = null;
        if (record != null) {
            // Passing null stores null, which clears the saved gid.
            storingGid = record.encode();
        }

        config.getStorageManager().put(Persistence.GID, storingGid);
        // The model cache is cleared so that the next GidHelper.getOrCreateGidModel call reads the
        // value just stored.
        GidHelper.clearGidModelCache();

        if (record != null && !TextUtils.isEmpty(record.getId())) {
            Context context = config.getContext();
            if (context != null && !config.isTestEnvironment()) {
                // Falls back to Build.MODEL when the record carries no model; outside the test
                // environment the id and model are also written to the file store.
                String model = TextUtils.isEmpty(record.deviceModel) ? Build.MODEL : record.deviceModel;
                com.bradalin.dart.GidFileStore.INSTANCE.saveGidInfo(context,
                        new com.bradalin.dart.GidSimpleInfo(record.getId(), model));
            }

            synchronized (gidLock) {
                gidLock.notifyAll();
            }
        }

        // The callback always runs on the scheduler thread: directly when already there, otherwise
        // posted to it.
        if (DefaultJobEngine.scheduler().getSchedulerThread() == Thread.currentThread()) {
            if (gidChangedCallback != null) {
                gidChangedCallback.onGidChanged(record);
            }
        } else {
            DefaultJobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    if (gidChangedCallback != null) {
                        gidChangedCallback.onGidChanged(record);
                    }
                }
            });
        }

        broadcastGidChange(record);
    }

    private boolean retryAndroidId(final BaseTConfig config) {
        if (config == null) {
            return true;
        }
        // While a delayed Android ID attempt is pending and the app is not visible, no new attempt
        // is made; run then does nothing because updateCount is still above zero.
        if (updateCount > 0 && !ActivityLifecycleFactory.getCurrentAppSupportedVisible()) {
            return false;
        }

        if (config.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
            String AndroidId = DeviceUtil.IdentifyUtil.getAndroidId(config.getContext(), null, config);
            if (AndroidId == null || AndroidId.equals("")) {
                if (updateCount < 3) {
                    updateCount += 1;
                    // The delay grows with each attempt: 1000 ms, then 2000 ms, then 3000 ms.
                    // After a fourth empty read the count resets to 0 and the method returns
                    // false, so run goes on without an Android ID.
                    long delay = updateCount * 1000;
                    config.getStorageManager().put(Persistence.N_ANDROID_UPDATE_COUNT, String.valueOf(updateCount));
                    BaseLog.d(TAG, "mUpdater Android id == null updateCount = " + updateCount + "delayTime = " + delay);
                    // A fresh instance is posted, so its stored and current records are reloaded
                    // from scratch.
                    DefaultJobEngine.scheduler().post(new GidRefreshTask(this.config, gidChangedCallback), delay);
                    return true;
                } else {
                    updateCount = 0;
                }
            } else {
                // The value is written only when it differs from the stored one.
                if (!AndroidId.equals(config.getStorageManager().get(Persistence.D_ANDROID_ID))) {
                    config.getStorageManager().put(Persistence.D_ANDROID_ID, AndroidId);
                }
                BaseLog.d(TAG, "mUpdater Android id != null updateCount = " + updateCount);
                updateCount = 0;
            }
        } else {
            updateCount = 0;
        }

        return false;
    }

    private long getTestCheckInterval() {
        return 5 * 60 * 1000;
    }

    /**
     * Returns true when no retry should follow: the gid was saved, or the request or response
     * cannot be used. Returns false to ask for a retry.
     */
    private boolean postGidRequest() {
        BaseLog.i(TAG, "Post: started.");

        final BaseTConfig config = this.config;
        EncryptedRequest<com.bradalin.dart.GidRecord> gidRequest = new GidNetWrapper(this.config, currentGidInfo, localGidInfo);
        byte[] requestData = gidRequest.buildRequestData();
        // Request data that cannot be built would fail the same way each time, so true is returned
        // to stop retries.
        if (requestData == null || requestData.length == 0) {
            SdkContextHolder.trackEvent(1007, 2,
                        GidRetryHelper.getInstance().getRetryNum(), "", false);

            BaseLog.e(TAG, "Post: failed build request data.");
            return true;
        }

        BaseLog.d(TAG, "Post: request data len:" + requestData.length);

        String gidUrl = GidApi.getGidRefreshUrl(config, useBackupUrl);
        NetworkClient client = NetworkFactory.createClient(config.isTestEnvironment());
        long httpStartTime = SystemClock.elapsedRealtime();
        NetworkClient.HttpResponse response = client.post(gidUrl, requestData);
        byte[] responseData = response.getBody();
        int error = response.getErrorCode();
        if (responseData == null || error != 0) {
            String errorTxt = response.getErrorMsg();
            if (TextUtils.isEmpty(errorTxt)) {
                errorTxt = "Post: h " +
                        "ttp response data is null. code:" +
                        response.getHttpCode();
            }

            BaseLog.e(TAG, errorTxt);
            SdkContextHolder.trackEvent(1008,
                        1,
                        GidRetryHelper.getInstance().getRetryNum(),
                        errorTxt,
                        false);
            // Only these four error codes flip useBackupUrl; for example, error 3 on the primary
            // URL sends the next attempt to the backup. Other errors retry the same URL.
            boolean canReachServer = error == 2
                    || error == 3
                    || error == 5
                    || error == 6;
            if (canReachServer) {
                useBackupUrl = !useBackupUrl;
            }
            return false;
        }

        BaseLog.d(TAG, "Post: http response code:" + response.getHttpCode());

        com.bradalin.dart.GidRecord baseResp;
        try {
            baseResp = gidRequest.decodeResponse(responseData);
        } catch (Exception e) {
            BaseLog.e(TAG, e.toString());
            baseResp = null;
        }
        // An undecodable response also returns true, so the same reply is not fetched again.
        if (baseResp == null) {
            SdkContextHolder.trackEvent(1009, 1,
                        GidRetryHelper.getInstance().getRetryNum(), "Post: http response data parse error, length=" + responseData.length, false);

            BaseLog.e(TAG, "Post: http response data parse error, length=" + responseData.length);
            return true;
        }

        int status = baseResp.getStatus();

        BaseLog.d(TAG, "Post: http response gid status:" + status);

        switch (status) {
            case 1:
            case 2: {
                // Read before saveGidInfo, so it shows whether a gid existed before this answer.
                boolean gidGenerated = localGidInfo != null && !TextUtils.isEmpty(localGidInfo.getId());

                saveGidInfo(baseResp);

                BaseLog.d(TAG, "Post: updated local info:" + baseResp);
                synchronized (GidHelper.class) {
                    // Only the first successful answer while GidHelper.updating is unset caches
                    // the tag and tracks success; later successes still save the record but return
                    // here.
                    if(GidHelper.updating) {
                        return true;
                    }
                    GidHelper.updating = true;
                }
                EventDeviceInfoHelper.setCacheGTagToJson(baseResp.getId(), baseResp.getStatus());
                long tagTime = SystemClock.elapsedRealtime();
                // The first duration covers the HTTP call plus decoding and saving; both are
                // elapsed-time differences cast to int.
                SdkContextHolder.trackGidSuccess(GidRetryHelper.getInstance().getRetryNum(), (int) (tagTime - httpStartTime),
                        (int) (tagTime - startElapsedTime),
                        gidGenerated, GidRetryHelper.getInstance().getLinkType());

                return true;
            }
            case 202:
                // Clearing storage and nulling localGidInfo makes the retry reload from the
                // now-empty storage, so the next request carries no old gid.
                saveGidInfo(null);
                localGidInfo = null;
                BaseLog.i(TAG, "Post: cleared local info and try again.");
                SdkContextHolder.trackEvent(202, 1,
                        GidRetryHelper.getInstance().getRetryNum(), "", false);
                return false;

            case 100:
                SdkContextHolder.trackEvent(100, 1,
                        GidRetryHelper.getInstance().getRetryNum(), "", false);

                return false;

            default:
                SdkContextHolder.trackEvent(1008, 1,
                        GidRetryHelper.getInstance().getRetryNum(), "http code: " + response.getHttpCode(), false);

                BaseLog.e(TAG, "Post: other error, do self~~");
                return false;
        }
    }

    /**
     * Returns false if reading or decoding throws; performGidUpdate then only logs, with no retry
     * scheduled and the retry helper not finished.
     */
    private boolean loadGidInfos() {
        try {
            BaseTConfig config = this.config;
            // localGidInfo is read from storage only once per task instance and is reused on
            // retries, since retryGid posts this same instance, unless a 202 answer cleared it.
            // currentGidInfo is rebuilt on every run.
            if(localGidInfo == null) {
                String storingGid = config.getStorageManager().get(Persistence.GID);
                localGidInfo = new com.bradalin.dart.GidRecord(storingGid,
                        config.isBaseMode(),
                        config.isInGDPR());
            }
            BaseLog.d(TAG, "mLocalGidInfo -> " + localGidInfo);

            currentGidInfo = new com.bradalin.dart.GidRecord(this.config);
            BaseLog.d(TAG, "mCurGidInfo -> " + currentGidInfo);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void checkDeviceChange() {
        // A missing record or an empty model leaves the flag unset, so the check repeats on the
        // next run.
        if (!modelChecked) {
            BaseLog.d(TAG, "d checked");
            com.bradalin.dart.GidRecord record = GidHelper.getOrCreateGidModel(config);
            if (record == null || TextUtils.isEmpty(record.deviceModel)) {
                return;
            }

            if (TextUtils.equals(record.deviceModel, Build.MODEL)) {
                modelChecked = true;
                return;
            }

            StorageManager storageManager = this.config.getStorageManager();
            Context context = this.config.getContext();
            if (context == null || storageManager == null) {
                return;
            }

            // 型号已变化，仅在 G 未变化时重置设备标识
            boolean isSameDevice = TextUtils.equals(record.guuId, storageManager.get(Persistence.D_G_UUID));
            // Set before the guu comparison, so a model change on a different guu is also checked
            // only once.
            modelChecked = true;
            if(!isSameDevice) {
                return;
            }

            BaseLog.d(TAG, "Guu change!");
            // The old gid is cleared before the identifiers are regenerated, in this order:
            // Android ID, oaid, then adid and guu.
            GidUpdater.Companion.clearGid(context);
            storageManager.put(Persistence.D_ANDROID_ID, DeviceUtil.IdentifyUtil.getAndroidId(context, "", this.config));
            OaIdManagerUtils.resetOaid(config);
            OaIdManagerUtils.initAndGetOaidSync(config);
            // 重新获取 adid
            OaIdManagerUtils.resetADID(config);
            OaIdManagerUtils.reGetADIDSync(config);
            storageManager.put(Persistence.D_G_UUID, DeviceUtil.IdentifyUtil.getGUUID(context, null, true, this.config));
            record.updateStatus("", record.getStatus());
            // Saving here also notifies the callback and broadcast listeners of the reset record.
            saveGidInfo(record);
        }
    }

    private void performGidUpdate() {
        if (!loadGidInfos()) {
            BaseLog.e(TAG, "G p Failed.");
            return;
        }

        // Depends on loadGidInfos having filled both records; needsRefresh dereferences the local
        // one.
        if (!needsRefresh()) {
            BaseLog.i(TAG, "G n u on check.");

            // 体检未过，不需要重试
            GidRetryHelper.getInstance().finish();
            return;
        }

        if (!postGidRequest()) {
            BaseLog.e(TAG, "G u F! try r.");
            // 需要重试
            retryGid(config, this);

        } else {
            GidRetryHelper.getInstance().finish();
            BaseLog.i(TAG, "G u completed.");
        }
    }

    /**
     * Checks run in order: missing id, then stale update time, then invalid guu, then changed
     * identifiers. The first one that matches returns true.
     */
    boolean needsRefresh() {
        BaseLog.i(TAG, "Check: started with ads:" + GidHelper.INSTANCE.getCustomGid());

        com.bradalin.dart.GidRecord localGidInfo = getLocalGidInfo();
        if (TextUtils.isEmpty(localGidInfo.getId())) {
            BaseLog.i(TAG, "Check: not find!");
            return true;
        }

        // One day normally, five minutes in the test environment. For example, a record updated 25
        // hours ago exceeds 86,400,000 ms and is refreshed.
        long checkInterval = config.isTestEnvironment() ? getTestCheckInterval() : 1 * 24 * 60 * 60 * 1000L;
        long modifiedAt = localGidInfo.getUpdateAt();
        if ((System.currentTimeMillis() - modifiedAt) > checkInterval) {
            BaseLog.i(TAG, "Check: timed out!");
            return true;
        }

        com.bradalin.dart.GidRecord currentGidInfo = getCurrentGidInfo();
        //guu 为空时，也需要更新gid
        String g = DeviceUtil.IdentifyUtil.getGUUID(this.config.getContext(), null, this.config);
        // A guu that is null or at most 36 characters long is regenerated into currentGidInfo
        // before returning, so the request carries the new value.
        if (g == null || g.length() <= 36) {
            currentGidInfo.guuId = DeviceUtil.IdentifyUtil.getGUUID(this.config.getContext(), null, true, this.config);
            BaseLog.d(TAG, "changed g = " + currentGidInfo.guuId);
            return true;
        }

        if (GidRefreshTask.isGidChanged(currentGidInfo, localGidInfo)) {
            BaseLog.i(TAG, "Check: device changed!");
            return true;
        }

        return false;
    }

    com.bradalin.dart.GidRecord getCurrentGidInfo() {
        return currentGidInfo;
    }

    com.bradalin.dart.GidRecord getLocalGidInfo() {
        return localGidInfo;
    }

    @Override
    public void run() {
        final BaseTConfig config = this.config;
        if (config == null) {
            SdkContextHolder.trackEvent(1004, 2,
                        GidRetryHelper.getInstance().getRetryNum(), "", false);
            GidRetryHelper.getInstance().finish();
            return;
        }

        checkDeviceChange();

        if (canRequestGid(config)) {
            if (!retryAndroidId(config)) {
                // Reached only when no Android ID attempt is pending; firstLaunch stays true only
                // for the length of performGidUpdate, and lastActiveTime is stamped before and
                // after it.
                if (updateCount == 0) {
                    BaseLog.d(TAG, "====== updateCount == 0");
                    GidHelper.firstLaunch = true;
                    GidHelper.lastActiveTime = System.currentTimeMillis();
                    performGidUpdate();
                    GidHelper.firstLaunch = false;
                    GidHelper.lastActiveTime = System.currentTimeMillis();
                }
            }
        } else {
            // When network or privacy rules refuse the request, the refusal itself counts as an
            // attempt and goes through the retry limit.
            retryGid(config, this);
        }
    }
}
