/*
 * Wraps a native identity-photo blend filter. The no-argument constructor creates the native
 * instance. Each setter checks that the owning manager is initialised and then forwards one value
 * to native code through MTIKFunc. filterToModel reads the current native settings back as an
 * MTIKIDPhotoBeautyMixModel.
 */
package com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;

public class MTIKIDPhotoBeautyMixFilter extends MTIKFilter {

    private static final String TAG = "MTIKIDPhotoBeautyMixFilter";

    public MTIKIDPhotoBeautyMixFilter() {
        mNativeInstance = nCreate();
    }

    public MTIKIDPhotoBeautyMixFilter(long mNativeInstance) {
        super(mNativeInstance);
    }

    private native long nCreate();

    private native void nSetEffectMixValue(long mNativeInstance, float value);

    private native boolean nSetEffectImagePath(long mNativeInstance, String path);

    private native MTIKIDPhotoBeautyMixModel nFilterToModel(long mNativeInstance);

    @Override
    public MTIKFilterDataModel filterToModel() {
        return nFilterToModel(nativeHandle());
    }

    public void setEffectMixValue(float value) {
        // Runs through runSync, while setEffectImagePath uses runAsync with the manager context.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                nSetEffectMixValue(nativeHandle(), value);
            }
        });
    }

    public void setEffectImagePath(String path) {
        // Goes through runAsync with getManagerContext(), so the native call may run after this
        // method returns.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                nSetEffectImagePath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * Returns false and logs when no manager is attached or the manager's own initJudge fails.
     * Callers then skip the native call, so values set before setup are dropped.
     */
    private boolean initJudge() {
        if (mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "mManager not init.");
            return false;
        }
        return true;
    }
}
