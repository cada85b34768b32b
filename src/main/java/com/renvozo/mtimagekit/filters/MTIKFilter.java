/*
 * Wraps one native image-editing filter behind a raw long pointer and forwards nearly every getter
 * and setter to a private native method keyed by that pointer. Calls that touch filter state are
 * wrapped in MTIKRunnable tasks and handed to MTIKFunc.runSync or runAsync together with the
 * owning manager's private context, while several simple getters call native code directly from
 * the caller. Ownership of the pointer is tracked by a weak-hold flag: strong-held instances free
 * their native object in dispose or finalize, weak-held ones only forget the pointer, and a native
 * destroy callback switches an instance to weak before disposing it. After an edit the filter asks
 * its MTIKManager to re-render and tells the manager's filter chain what changed, using an event
 * type picked from the filter type.
 */
package com.renvozo.mtimagekit.filters;

import static com.renvozo.mtimagekit.param.MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__Frame_PARAM_CHANGE;
import static com.renvozo.mtimagekit.param.MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__NUM;
import static com.renvozo.mtimagekit.param.MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE;
import static com.renvozo.mtimagekit.param.MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__SVG_PARAM_CHANGE;
import static com.renvozo.mtimagekit.param.MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE;
import static com.renvozo.mtimagekit.param.MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__VIEW_SELECT_FILTER;
import static com.renvozo.mtimagekit.param.MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_CUTOUT;
import static com.renvozo.mtimagekit.param.MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_MAIN;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKFilterChain;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.MTIKManagerInner;
import com.renvozo.mtimagekit.MTIKNetHeader;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKCacheImageData;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKLayersDuration;
import com.renvozo.mtimagekit.inOut.MTIKDisplayView;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.MTIKManagerListener;
import com.renvozo.mtimagekit.param.MTIKEventType.MTIK_EVENT_TYPE;
import com.renvozo.mtimagekit.param.MTIKFilterBaseInfo;
import com.renvozo.mtimagekit.param.MTIKFilterExternalOperatorType;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKFilterLayerType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateInfos;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKLayerRectStruct;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus;
import com.renvozo.mtimagekit.util.MTIKContext;
import com.renvozo.mtimagekit.util.MTIKCppImpl;

import java.util.ArrayList;

/**
 * Base for every filter kind; MTIKFilterType.newFilter and newWeakFilter create the concrete
 * instances. The pointer, weak flag, identifier and manager fields are shared by the whole
 * instance and are written both from caller threads and from inside submitted runnables.
 */
public class MTIKFilter extends NativeBaseClass {
    private static final String TAG = "MTIKFilter";

    /**
     * The base class returns null, and the two cache-data methods below return a fresh empty
     * object and ignore their argument.
     */
    public MTIKFilterInfoEditor getEditorInfo() {
        return null;
    }

    public MTIKCacheImageData getCacaheData() {
        return new MTIKCacheImageData();
    }

    public void setCacaheData(MTIKCacheImageData cacheData) {

    }

    /**
     * LAST_FILTER is defined as the negation of START_FILTER, giving 999999999, so the two values
     * bracket a symmetric range around zero; REMOVE_ALL_FILTERS is -1.
     */
    public static long REMOVE_ALL_FILTERS = -1;
    public static long START_FILTER = -999999999;
    public static long LAST_FILTER = -START_FILTER;

    /**
     * A non-zero pointer is adopted as weak-held, so this instance will not free it in dispose or
     * finalize. The identifier is read at once so getFilterIdentifier works straight away, and the
     * destroy callback is armed so this wrapper learns when native code frees the object. A zero
     * pointer leaves every field at its default.
     */
    public MTIKFilter(long nativeFilter) {
        if (nativeFilter != 0) {
            mNativeInstance = nativeFilter;
            mWeakHoldNativeInstance = true;
            refreshFilterIdentifier();
            // Cleared before setDestroyCallBack because that method's task returns early when the
            // flag is already true.
            mHasSetDestroyCallBack = false;
            setDestroyCallBack();
        }
    }

    /**
     * Leaves mNativeInstance at 0; setNativeFilter must bind a pointer before any native call can
     * reach a real object.
     */
    public MTIKFilter() {
    }

    /**
     * Null until setManager; while it is null getManagerContext returns null, render requests are
     * skipped, and setFilterUUID still accepts a new UUID.
     */
    protected MTIKManager mManager = null;
    /**
     * Cached copy of the native identifier; stays empty until a bound pointer has been read.
     */
    protected String mIdentifier = "";
    /**
     * Raw native pointer; 0 means unbound or released, and a checked nativeHandle() call can reset
     * it to 0 when MTIKContext no longer knows the filter.
     */
    protected long mNativeInstance = 0;
    /**
     * True when native code owns the object: dispose then only forgets the pointer, and finalize
     * skips disposal.
     */
    protected boolean mWeakHoldNativeInstance = false;
    /**
     * Stops the destroy callback from being registered twice for the same pointer; setNativeFilter
     * clears it only when the pointer changes.
     */
    protected boolean mHasSetDestroyCallBack = false;

    /**
     * Returns null unchanged when the type's factory makes no filter; otherwise the identifier is
     * pulled from native before the caller sees the instance.
     */
    public static MTIKFilter newFilterByType(MTIKFilterType filterType) {
        MTIKFilter filter = filterType.newFilter();
        if(filter != null) {
            filter.refreshFilterIdentifier();
        }
        return filter;
    }

    /**
     * Unlike getFilterIdentifier, this re-reads the identifier from native on every call and
     * stores it; with no live handle it returns the last cached value.
     */
    public String getIdentifier() {
        mIdentifier = refreshFilterIdentifier();
        return mIdentifier;
    }

    /**
     * Static lookup for a raw pointer that has no wrapper yet; pointer 0 gives an empty string
     * without any native call.
     */
    public static String getIdentifier(long nativeFilter){
        if (nativeFilter != 0) {
            return nGetIdentifier(nativeFilter);
        }
        return "";
    }

    /**
     * Builds a weak-held wrapper for a pointer owned elsewhere. The native type code indexes
     * MTIKFilterType.values(), and any code outside 0 to values().length minus one yields null.
     * When a manager is given, the wrapper is attached to it and the manager's listener gets
     * externalSettingsWithWeakCreate, so the app can configure the wrapper before use. Unlike
     * getFilterType, this bound admits the code of MTIKFilterTypeUnknown and anything after it.
     */
    public static MTIKFilter newSpecialFilterWithWeakNative(long nativeInstance, MTIKManager mtikManager) {
        if (nativeInstance == 0) {
            MTIKLog.e(TAG, "native filter is null");
            return null;
        }
        MTIKFilter result = null;
        int filterType = nativeGetFilterType(nativeInstance);
        if (filterType >= 0 && filterType < MTIKFilterType.values().length) {
            result = MTIKFilterType.values()[filterType].newWeakFilter(nativeInstance);
            if (mtikManager != null && result != null) {
                result.setManager(mtikManager);
                MTIKManagerListener listener = mtikManager.getListener();
                if (listener != null) {
                    listener.externalSettingsWithWeakCreate(result);
                }
            }
        }
        return result;
    }

    /**
     * Binds the pointer as strong-held, so this instance now frees it in dispose or finalize.
     * Passing the same pointer again only flips the flag and refreshes the identifier; a different
     * pointer also re-arms the destroy callback. Zero is ignored and the previous binding stays.
     */
    public void setNativeFilter(long nativeFilter) {
        if (nativeFilter != 0) {
            boolean sameFilter = true;
            if(mNativeInstance != nativeFilter) {
                sameFilter = false;
            }
            mNativeInstance = nativeFilter;
            mWeakHoldNativeInstance = false;
            refreshFilterIdentifier();
            if(!sameFilter) {
                mHasSetDestroyCallBack = false;
                setDestroyCallBack();
            }
        }
    }

    /**
     * The flag is tested and set inside the task, so repeated calls register at most once per
     * pointer. The native callback marks the instance weak before calling dispose, so dispose only
     * clears the pointer instead of calling nDispose on an object native code is already
     * destroying.
     */
    public void setDestroyCallBack() {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if (mHasSetDestroyCallBack) {
                    return;
                }
                mHasSetDestroyCallBack = true;
                nSetDestroyCallBack(nativeHandle(), () -> {
                    mWeakHoldNativeInstance = true;
                    dispose();
                });
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * Release happens in two checks: a quick one on the caller, then another inside the task,
     * because the destroy callback or an earlier dispose task may have cleared the pointer in
     * between. Weak-held instances log and forget the pointer; strong-held ones free it and drop
     * the manager.
     */
    public void dispose() {
        if ((mNativeInstance == 0) || (nativeHandle() == 0)) {
            return;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if ((mNativeInstance == 0) || (nativeHandle() == 0)) {
                    return;
                }
                if (mWeakHoldNativeInstance) {
                    MTIKLog.d(TAG, MTIKFilter.this.getClass().getSimpleName() + "@" + Integer.toHexString(MTIKFilter.this.hashCode()) + ", dispose, isWeak:" + mWeakHoldNativeInstance + ", c-ptr:" + mNativeInstance);
                    mNativeInstance = 0;
                    mWeakHoldNativeInstance = false;
                } else {
                    // The field is zeroed before nDispose so any later read of mNativeInstance
                    // sees 0 rather than a pointer to freed memory.
                    long tempFilter = mNativeInstance;
                    mNativeInstance = 0;
                    nDispose(tempFilter);
                    mManager = null;
                }
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if ((mNativeInstance == 0) || (nativeHandle() == 0) || (mWeakHoldNativeInstance == true)) {
            return;
        }
        dispose();
    }

    public boolean getNeedBanConfig() {
        return nGetNeedBanConfig(nativeHandle());
    }

    public void setNeedBanConfig(boolean enabled) {
        nSetNeedBanConfig(nativeHandle(), enabled);
    }

    /**
     * Every runSync and runAsync call in this class passes this value, so a filter without a
     * manager hands MTIKFunc a null context.
     */
    public MTIKContext getManagerContext(){
        if (mManager == null){
            return null;
        }
        return mManager.getPrivateContext();
    }

    /**
     * Fills the identifier only when it is still empty, for example after the no-arg constructor
     * followed by setNativeFilter without a read.
     */
    public void setManager(MTIKManager manager) {
        mManager = manager;
        if (mIdentifier.isEmpty()) {
            refreshFilterIdentifier();
        }
    }

    /**
     * A null manager inner sends pointer 0 so the native filter is detached from any manager
     * inner.
     */
    public void setManagerInner(MTIKManagerInner managerInner){
        if (managerInner == null){
            nSetMTIKManagerInner(nativeHandle(),0);
            return;
        }
        nSetMTIKManagerInner(nativeHandle(),managerInner.getNativeInstance());
    }

    public MTIKManager getMTIKManager(){
        return mManager;
    }

    /**
     * A null source returns false without touching native code; otherwise the native copy decides
     * the result. Runs directly on the caller thread.
     */
    public boolean copyFromFilter(MTIKFilter sourceFilter) {
        if (sourceFilter == null) {
            return false;
        }
        return nCopyFromFilter(nativeHandle(), sourceFilter.nativeHandle());
    }

    /**
     * runSync is used, so the extra info is handed to native code through the same manager context
     * as the other state changes.
     */
    public void setExtraInfos(String info) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetExtraInfos(nativeHandle(), info);
            }
        },getManagerContext());
    }

    /**
     * A one-element array carries the result out of the anonymous runnable, since it can only
     * capture effectively final locals; "" is returned if the task never assigns it.
     */
    public String getExtraInfos() {
        String[] temp = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                temp[0] = nGetExtraInfos(nativeHandle());
            }
        },getManagerContext());
        return temp[0];
    }

    /**
     * Resolves the native base-group UUID through the manager's chain. A missing manager or chain,
     * or a negative UUID, yields null; for example a UUID of -1 returns null while 5 returns
     * chain.getFilter(5).
     */
    public MTIKFilter getBaseGroupFilter(){
        MTIKFilter[] groupFilter = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (getMTIKManager() == null || getMTIKManager().getFilterChain() == null) {
                    return;
                }
                MTIKFilterChain chain = getMTIKManager().getFilterChain();
                long uuid = nGetBaseGroupFilterUUID(nativeHandle());
                if (uuid >= 0) {
                    groupFilter[0] = chain.getFilter(uuid);
                }
            }
        },getManagerContext());
        return groupFilter[0];
    }

    /**
     * Without a manager this overload does nothing, while the callback overload below completes
     * the callback at once so a waiting caller still proceeds.
     */
    protected void processRender(final boolean saveNeedSnapshot) {
        if (mManager != null) {
            mManager.processEffect(saveNeedSnapshot);
        }
    }

    protected void processRender(final MTIKComplete.completeWithVoid cb) {
        if (mManager != null) {
            mManager.processEffect(cb);
        } else if(cb != null) {
            cb.complete();
        }
    }

    /**
     * Returns false without a manager, so processRenderDependStatus treats an unmanaged filter as
     * idle.
     */
    protected boolean isInRendering() {
        if (mManager != null) {
            return mManager.getIsInRendering();
        }
        return false;
    }

    public void setNeedRefreshPosition() {
        nSetNeedRefreshPosition(nativeHandle(), true);
    }

    public void setNeedRefreshTexPosition() {
        nSetNeedRefreshTexPosition(nativeHandle(), true);
    }

    /**
     * Read from native on every call; nothing is cached on the Java side.
     */
    public long getFilterUUID() {
        return nativeGetUUID(nativeHandle());
    }

    /**
     * Cached value only; it can be stale or empty until getIdentifier or refreshFilterIdentifier
     * runs.
     */
    public String getFilterIdentifier() {
        return mIdentifier;
    }

    /**
     * The first nativeHandle() call performs the existence check, so the second passes false to
     * skip a repeated lookup. With no live handle the cached identifier is kept and returned.
     */
    protected String refreshFilterIdentifier() {
        if (nativeHandle() != 0) {
            mIdentifier = nGetIdentifier(nativeHandle(false));
        }
        return mIdentifier;
    }

    public boolean setFilterUUID(long assignFilterUUID) {
        if (mManager != null) {
            //the UUID can't be assigned once a manager is set
            return false;
        }
        return nativeSetUUID(nativeHandle(), assignFilterUUID);
    }

    /**
     * Each of the three fields is a separate native read made on the caller thread.
     */
    public MTIKFilterBaseInfo getFilterBaseInfo() {
        MTIKFilterBaseInfo baseInfo = new MTIKFilterBaseInfo();
        baseInfo.mIsLock = getOperatorLockStatus();
        baseInfo.mHorizontalStretchEnable = getHorizontalStretchEnable();
        baseInfo.mVerticalStretchEnable = getVerticalStretchEnable();
        return baseInfo;
    }

    /**
     * Returns false when the task does not set the flag.
     */
    public boolean hasDoEffect() {
        boolean[] hasDoEffect = new boolean[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                hasDoEffect[0] = nHasDoEffect(nativeHandle());
            }
        },getManagerContext());
        return hasDoEffect[0];
    }

    public void setSelectEnable(boolean selectEnable) {
        nSetSelectEnable(nativeHandle(), selectEnable);
    }

    /**
     * Same runSync pattern as hasDoEffect; false is the default when the task does not assign.
     */
    public boolean getSelectEnable() {
        boolean[] isSelectEnable = new boolean[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                isSelectEnable[0] = nGetSelectEnable(nativeHandle());
            }
        },getManagerContext());
        return isSelectEnable[0];
    }

    /**
     * The visibility change is submitted asynchronously. When hiding and the manager is
     * initialized, every selected filter whose UUID matches this one is unselected and
     * VIEW_SELECT_FILTER fires for each match. The render with snapshot is requested from the
     * caller right after submitting, only when saveNeedSnapshot is true.
     */
    public void setShow(boolean select, Boolean saveNeedSnapshot) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                // Unchecked handle is enough here because the checked call just above confirmed
                // the filter exists.
                nSetShow(nativeHandle(false), select);
                if (!select) {
                    if (mManager != null && mManager.initJudge()) {
                        MTIKFilterChain chain = mManager.getFilterChain();
                        ArrayList<MTIKFilter> selectFilters = chain.getSelectFilters();
                        if(selectFilters == null || selectFilters.isEmpty()) {
                            return;
                        }
                        // UUID read once and compared against each selected filter in turn.
                        long uuid = nativeGetUUID(nativeHandle(false));
                        for (MTIKFilter filter : selectFilters) {
                            long selectUUID = filter.getFilterUUID();
                            if (selectUUID == uuid) {
                                chain.unSelectFilter(uuid);
                                callChainCommonCallBack(MTIK_EVENT_TYPE__VIEW_SELECT_FILTER);
                            }
                        }
                    }
                }
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
        // This check runs on the caller, independent of whether the visibility task has executed
        // yet.
        if(!saveNeedSnapshot) {
            return;
        }
        processRender(true);
    }

    public boolean getShow() {
        return nGetShow(nativeHandle());
    }

    public void setOperatorLockStatus(boolean status) {
        nSetOperatorLockStatus(nativeHandle(), status);
    }

    public boolean getOperatorLockStatus() {
        return nGetOperatorLockStatus(nativeHandle());
    }

    public void setHorizontalStretchEnable(boolean enable) {
        nSetHorizontalStretchEnable(nativeHandle(), enable);
    }

    public boolean getHorizontalStretchEnable() {
        return nGetHorizontalStretchEnable(nativeHandle());
    }

    public void setVerticalStretchEnable(boolean enable) {
        nSetVerticalStretchEnable(nativeHandle(), enable);
    }

    public boolean getVerticalStretchEnable() {
        return nGetVerticalStretchEnable(nativeHandle());
    }

    public void setRotateEnable(boolean enable) {
        nSetRotateEnable(nativeHandle(), enable);
    }

    public boolean getRotateEnable() {
        return nGetRotateEnable(nativeHandle());
    }

    public void setScaleEnable(boolean enable) {
        nSetScaleEnable(nativeHandle(), enable);
    }

    public boolean getScaleEnable() {
        return nGetScaleEnable(nativeHandle());
    }

    /**
     * The result holds at most one entry, this filter. Texture-space status is always read;
     * view-space status and layer rect stay null unless the manager has a display view.
     */
    public ArrayList<MTIKFilterLocateInfos> getLocateInfos() {
        final ArrayList<MTIKFilterLocateInfos> result = new ArrayList<>();
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                MTIKFilterLocateStatus filterLocateStatusOnTex = getLocateStatus();
                MTIKFilterLocateStatus filterLocateStatusOnView = null;
                MTIKLayerRectStruct layerRectOnView = null;
                if (mManager != null && mManager.getDisplayView() != null) {
                    MTIKDisplayView displayView = mManager.getDisplayView();
                    filterLocateStatusOnView = displayView.getFilterLocateStatusOnView(filterLocateStatusOnTex);
                    layerRectOnView = getLayerStruct(displayView);
                }
                MTIKFilterLocateInfos info = new MTIKFilterLocateInfos();
                info.mFilter = MTIKFilter.this;
                info.mFilterLocateOnTex = filterLocateStatusOnTex;
                info.mFilterLocateOnView = filterLocateStatusOnView;
                info.mLayerRectOnView = layerRectOnView;
                result.add(info);
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return result;
    }

    /**
     * Uses the regular width and width-height ratios, not the click variants.
     */
    public MTIKFilterLocateStatus getLocateStatus() {
        return getLocateStatus(false);
    }

    /**
     * Snapshot of the filter's placement; with no live handle a default-constructed status is
     * returned. byClickWH swaps both the width ratio and the width-height ratio for their click
     * variants, while center, rotation, flips and alpha are the same either way. Center is copied
     * only when native returns at least two values.
     */
    public MTIKFilterLocateStatus getLocateStatus(final boolean byClickWH) {
        final MTIKFilterLocateStatus result = new MTIKFilterLocateStatus();
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                float[] center = nGetCenter(nativeHandle(false));
                float widthRatio = byClickWH ? nGetClickWidthRatio(nativeHandle(false)) : nGetWidthRatio(nativeHandle(false));
                float whRatio = byClickWH ? nGetClickWHRatio(nativeHandle(false)) : nGetWHRatio(nativeHandle(false));
                float rotate = nGetRotate(nativeHandle(false));
                boolean flip = nGetFlip(nativeHandle(false));
                boolean vFlip = nGetVFlip(nativeHandle(false));
                float alpha = nGetAlpha(nativeHandle(false));
                if (center != null && center.length >= 2) {
                    result.mCenterX = center[0];
                    result.mCenterY = center[1];
                }
                result.mWidthRatio = widthRatio;
                result.mWHRatio = whRatio;
                result.mRotate = rotate;
                result.mFlip = flip;
                result.mVFlip = vFlip;
                result.mAlpha = alpha;
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return result;
    }

    /**
     * Asynchronous: only a non-null status with mBaseTexOrView set reaches native code; anything
     * else is logged and dropped inside the task, so the caller gets no failure signal.
     */
    public void setLocateStatus(final MTIKFilterLocateStatus locateStatus) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                if(locateStatus == null || !locateStatus.mBaseTexOrView) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }
                nSetLocateStatus(nativeHandle(), locateStatus);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * Same checks as setLocateStatus, but submitted with runSync instead of runAsync.
     */
    public void setLocateStatusSync(final MTIKFilterLocateStatus locateStatus) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                if(locateStatus == null || !locateStatus.mBaseTexOrView) {
                    MTIKLog.e(TAG, "set filter locate status fail: param null.");
                    return;
                }
                nSetLocateStatus(nativeHandle(), locateStatus);
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
    }

    /**
     * Runs on the caller thread rather than through MTIKFunc, unlike getLocateStatus. Offsets and
     * ratios are copied only when both native arrays have at least two entries, so one short array
     * leaves all four fields at their defaults.
     */
    public MTIKTextureLocateStatus getTextureLocateStatus() {
        if (nativeHandle() == 0) {
            MTIKLog.e(TAG, "error.");
            return new MTIKTextureLocateStatus();
        }
        float[] texOffset = nGetTexOffset(nativeHandle(false));
        float[] texRatios = nGetTexRatios(nativeHandle(false));
        float texScale = nGetTexScale(nativeHandle(false));
        float texRotate = nGetTexRotate(nativeHandle(false));
        boolean texFlip = nGetTexFlip(nativeHandle(false));
        boolean texVFlip = nGetTexVFlip(nativeHandle(false));
        MTIKTextureLocateStatus result = new MTIKTextureLocateStatus();
        if (texOffset != null && texOffset.length >= 2 && texRatios != null && texRatios.length >= 2) {
            result.mOffsetX = texOffset[0];
            result.mOffsetY = texOffset[1];
            result.mWidthRatio = texRatios[0];
            result.mHeightRatio = texRatios[1];
        }
        result.mScale = texScale;
        result.mRotate = texRotate;
        result.mFlip = texFlip;
        result.mVFlip = texVFlip;
        return result;
    }

    /**
     * 得到贴纸或多媒体的最终成像的大小
     *
     * @return 返回宽和高
     */
    public ArrayList<Float> getStickerResultSize() {
        // Width comes first, then height; a null or shorter native array gives an empty list.
        float[] texSize = nGetTexSize(nativeHandle());
        ArrayList<Float> result = new ArrayList<>();
        if (texSize == null || texSize.length < 2) {
            return result;
        }
        result.add(texSize[0]);
        result.add(texSize[1]);
        return result;
    }

    /**
     * A null status is logged and dropped inside the task, not on the caller.
     */
    public void setTextureLocateStatus(final MTIKTextureLocateStatus locateStatus) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if (locateStatus == null) {
                    MTIKLog.e(TAG, "set filter tex locate status fail: param null.");
                    return;
                }
                nSetTextureLocateStatus(nativeHandle(), locateStatus);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * The array is captured by reference, so its elements are read when the task runs and changes
     * made by the caller before then are what gets applied. It needs at least two elements or the
     * task throws ArrayIndexOutOfBoundsException.
     */
    public void setCenter(final float[] center) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetCenter(nativeHandle(), center[0], center[1]);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * Asynchronous like setCenter; the value is captured as a final float when the call is made.
     */
    public void setWidthRatio(final float widthRatio) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetWidthRatio(nativeHandle(), widthRatio);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * Asynchronous and fires no chain event, unlike the touch-type overload below.
     */
    public void setRotate(final float rotate) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetRotate(nativeHandle(), rotate);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * Runs synchronously on the caller, forwards the touch type as its ordinal, and fires
     * VIEW_SELECT_FILTER immediately after.
     */
    public void setRotate(float rotate, MTIKOutTouchType touchType) {
        nSetRotateEx(nativeHandle(), rotate, touchType.ordinal());
        callChainCommonCallBack(MTIK_EVENT_TYPE__VIEW_SELECT_FILTER);
    }

    public float getRotate() {
        return nGetRotate(nativeHandle());
    }

    /**
     * The FEBorder is built straight from the native float array; the click variant below does the
     * same with the click border.
     */
    public MTIKLayerRectStruct.FEBorder getLayerBorder() {
        float[] feBorderRet = nGetLayerBorder(nativeHandle());
        return new MTIKLayerRectStruct.FEBorder(feBorderRet);
    }

    public MTIKLayerRectStruct.FEBorder getLayerClickBorder() {
        float[] feBorderRet = nGetLayerClickBorder(nativeHandle());
        return new MTIKLayerRectStruct.FEBorder(feBorderRet);
    }

    public float getWHRatio() {
        return nGetWHRatio(nativeHandle());
    }

    /**
     * Falls back to the texture-space status when no view is given or the view's conversion
     * returns null, so the result may be in texture space.
     */
    public MTIKFilterLocateStatus getLocateStatusOnView(MTIKDisplayView displayView){
        MTIKFilterLocateStatus filterLocateStatusOnTex = getLocateStatus();
        MTIKFilterLocateStatus filterLocateStatusOnView = filterLocateStatusOnTex;
        if (displayView != null) {
            MTIKFilterLocateStatus status = displayView.getFilterLocateStatusOnView(filterLocateStatusOnTex);
            if (status != null) {
                filterLocateStatusOnView = status;
            }
        }
        return filterLocateStatusOnView;
    }

    /**
     * The click border is read only after nCalculateClickPosition has been run through runSync, so
     * it reflects the freshly computed click position. Both borders are then mapped through the
     * display view; a null view leaves them in texture space.
     */
    public MTIKLayerRectStruct getLayerStruct(MTIKDisplayView displayView){
        MTIKLayerRectStruct result = new MTIKLayerRectStruct();

        //get layer status on tex
        result.mLayerRect = getLayerBorder();

        //calculate layer click status
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nCalculateClickPosition(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
        result.mLayerClickRect = getLayerClickBorder();

        //get layer status on view
        if (displayView != null) {
            result.mLayerRect = displayView.getFEBorderOnView(result.mLayerRect);
            result.mLayerClickRect = displayView.getFEBorderOnView(result.mLayerClickRect);
        }
        return result;
    }

    /**
     * The native code is used as an index only when it is below MTIKFilterTypeUnknown's ordinal;
     * any other code, such as -1 or Unknown's own ordinal, returns MTIKFilterTypeUnknown.
     */
    public MTIKFilterType getFilterType() {
        MTIKFilterType defaultFilter = MTIKFilterType.MTIKFilterTypeUnknown;
        int filterValue = nativeGetFilterType(nativeHandle());
        if (filterValue >= 0 && filterValue < defaultFilter.ordinal()) {
            return MTIKFilterType.values()[filterValue];
        }
        return defaultFilter;
    }

    /**
     * Static variant for a raw pointer; pointer 0 returns Unknown without a native call.
     */
    public static MTIKFilterType getFilterType(long nativeFilter) {
        MTIKFilterType defaultFilter = MTIKFilterType.MTIKFilterTypeUnknown;
        if (nativeFilter != 0) {
            int filterValue = nativeGetFilterType(nativeFilter);
            if (filterValue >= 0 && filterValue < defaultFilter.ordinal()) {
                return MTIKFilterType.values()[filterValue];
            }
        }
        return defaultFilter;
    }

    public void setFilterLayerType(MTIKFilterLayerType layerType) {
        nSetFilterLayerType(nativeHandle(), layerType.ordinal());
    }

    /**
     * The upper bound is MTIKFilterLayerTypeNum's ordinal; any code outside the range falls back
     * to MTIKFilterLayerTypeCommon.
     */
    public MTIKFilterLayerType getFilterLayerType() {
        MTIKFilterLayerType defaultLayerType = MTIKFilterLayerType.MTIKFilterLayerTypeCommon;
        int layerTypeValue = nGetFilterLayerType(nativeHandle());
        if (layerTypeValue >= 0 && layerTypeValue < MTIKFilterLayerType.MTIKFilterLayerTypeNum.ordinal()) {
            return MTIKFilterLayerType.values()[layerTypeValue];
        }
        return defaultLayerType;
    }

    /**
     * Both factors are forwarded unchanged; no validation happens on this side.
     */
    public void setBlendFunc(int sfactor, int dfactor) {
        nSetBlendFunc(nativeHandle(), sfactor, dfactor);
    }

    /**
     * With checkExist, the pointer is looked up in MTIKContext; when it is unknown the error is
     * logged and the field is zeroed for good, leaving this instance unbound until
     * setNativeFilter. Without the check the field is returned as is, which callers do right after
     * a checked call.
     */
    public long nativeHandle(boolean checkExist) {
        if (checkExist) {
            if (!MTIKContext.hasExistFilter(mNativeInstance)) {
                MTIKLog.e(TAG, "filter %d is no exist.", mNativeInstance);
                mNativeInstance = 0;
            }
        }
        return mNativeInstance;
    }

    /**
     * Defaults to the checked lookup, so most native calls first confirm the filter still exists.
     */
    public long nativeHandle() {
        return nativeHandle(true);
    }

    public boolean isWeakHold() {
        return mWeakHoldNativeInstance;
    }

    /**
     * Changing this flag changes whether dispose and finalize free the native object, so it must
     * match who actually owns the pointer.
     */
    public void setIsWeakHold(boolean isWeak) {
        mWeakHoldNativeInstance = isWeak;
    }

    public void setScaleLimitOnSelf(float minScale, float maxScale) {
        nSetScaleLimitOnSelf(nativeHandle(), minScale, maxScale);
    }

    public void setScaleLimitOnPixel(float minScale, float maxScale) {
        nSetScaleLimitOnPixel(nativeHandle(), minScale, maxScale);
    }

    /**
     * Needs a manager with a display view, otherwise it logs and returns false; a dead handle also
     * returns false. True means the operation was forwarded, not that native code accepted it, and
     * point must be non-null.
     */
    public boolean externalOperatorFilterStatus(MTIKFilterExternalOperatorType externalOperatorType, MTIKOutTouchType touchType, PointF point){

        if (mManager != null && mManager.getDisplayView() != null) {
            if (nativeHandle() == 0) {
                return false;
            }
            nExternalOperatorFilterStatus(nativeHandle(false), externalOperatorType.ordinal(), touchType.ordinal(),
                    point.x,point.y);
        } else {
            MTIKLog.e(TAG, "error: no fe or no view.");
            return false;
        }
        return true;
    }

    /**
     * Always requests rendering by passing applyNow as true.
     */
    public void setAlpha(final float alpha,MTIKOutTouchType touchType) {
        setAlpha(alpha, true, touchType);
    }

    /**
     * A dead handle returns on the caller before anything is submitted. The alpha change is
     * submitted asynchronously, and the render decision is made from the caller right afterwards.
     */
    public void setAlpha(final float alpha, Boolean applyNow,MTIKOutTouchType touchType) {
        if (nativeHandle() == 0) {
            return;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlpha(nativeHandle(),alpha);
            }
        };
        MTIKFunc.runAsync(runnable,getManagerContext());
        processRenderDependStatus(applyNow,touchType);
    }

    public float getAlpha() {
        return nGetAlpha(nativeHandle());
    }

    @Deprecated
    public void setFlip(boolean flip) {
        setHFlip(flip, true);
    }

    /**
     * Only text, sticker, frame animation and SVG filters react; other types return silently with
     * nothing submitted. The type is read on the caller before the task is built.
     */
    public void setHFlip(final boolean flip, final boolean applyNow) {
        final MTIKFilterType filterType = getFilterType();
        if (filterType != MTIKFilterType.MTIKFilterTypeText
                && filterType != MTIKFilterType.MTIKFilterTypeSticker
                && filterType != MTIKFilterType.MTIKFilterTypeFrameAnimation
                && filterType != MTIKFilterType.MTIKFilterTypeSVG) {
            return;
        }

        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                nSetFlip(nativeHandle(false), flip);
                // Rendering with snapshot happens before the chain is notified.
                if (applyNow) {
                    processRender(true);
                }
                // The guard above admits only the four types, and each of them has a case below,
                // so the chosen event is always one of the specific parameter-change types.
                MTIK_EVENT_TYPE eventType = MTIK_EVENT_TYPE__NUM;
                switch (filterType) {
                    case MTIKFilterTypeSticker: {
                        eventType = MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE;
                        break;
                    }
                    case MTIKFilterTypeText: {
                        eventType = MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE;
                        break;
                    }
                    case MTIKFilterTypeSVG: {
                        eventType = MTIK_EVENT_TYPE__SVG_PARAM_CHANGE;
                        break;
                    }
                    case MTIKFilterTypeFrameAnimation: {
                        eventType = MTIK_EVENT_TYPE__Frame_PARAM_CHANGE;
                        break;
                    }
                    default:
                        break;
                }
                callChainCommonCallBack(eventType);
            }
        };
        MTIKFunc.runAsync(runnable,getManagerContext());
    }

    public boolean getFlip() {
        return nGetFlip(nativeHandle());
    }

    /**
     * Delegates with applyNow true, so the flip renders immediately.
     */
    @Deprecated
    public void setVFlip(boolean vFlip) {
        setVFlip(vFlip, true);
    }

    /**
     * Mirrors setHFlip: same four allowed types, same render-then-notify order and the same event
     * mapping, but sets the vertical flip.
     */
    public void setVFlip(final boolean vFlip, final boolean applyNow) {
        final MTIKFilterType filterType = getFilterType();
        if (filterType != MTIKFilterType.MTIKFilterTypeText
                && filterType != MTIKFilterType.MTIKFilterTypeSticker
                && filterType != MTIKFilterType.MTIKFilterTypeFrameAnimation
                && filterType != MTIKFilterType.MTIKFilterTypeSVG) {
            return;
        }

        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                nSetVFlip(nativeHandle(false), vFlip);
                if (applyNow) {
                    processRender(true);
                }
                MTIK_EVENT_TYPE eventType = MTIK_EVENT_TYPE__NUM;
                switch (filterType) {
                    case MTIKFilterTypeSticker: {
                        eventType = MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE;
                        break;
                    }
                    case MTIKFilterTypeText: {
                        eventType = MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE;
                        break;
                    }
                    case MTIKFilterTypeSVG: {
                        eventType = MTIK_EVENT_TYPE__SVG_PARAM_CHANGE;
                        break;
                    }
                    case MTIKFilterTypeFrameAnimation: {
                        eventType = MTIK_EVENT_TYPE__Frame_PARAM_CHANGE;
                        break;
                    }
                    default:
                        break;
                }
                callChainCommonCallBack(eventType);
            }
        };
        MTIKFunc.runAsync(runnable,getManagerContext());
    }

    public boolean getVFlip() {
        return nGetVFlip(nativeHandle());
    }

    /**
     * runSync makes the current state the native reset base before the call returns to later
     * callers of canReset or reset.
     */
    public void updateResetBase() {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nUpdateResetBase(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    public boolean canReset() {
        return nCanReset(nativeHandle());
    }

    /**
     * Works for text, frame animation and sticker filters only, so SVG is excluded here, unlike
     * the flip setters. Rendering and the chain event happen only when nReset reports true.
     * pointLocate and point are dereferenced inside the task and must be non-null.
     */
    public void reset(MTIKLayerRectStruct.MTIKPointLocate pointLocate, PointF point) {
        final MTIKFilterType filterType = getFilterType();
        if (filterType != MTIKFilterType.MTIKFilterTypeText
                && filterType != MTIKFilterType.MTIKFilterTypeFrameAnimation
                && filterType != MTIKFilterType.MTIKFilterTypeSticker) {
            return;
        }

        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if (nReset(nativeHandle(), pointLocate.ordinal(), point.x, point.y)) {
                    processRender(true);
                    MTIK_EVENT_TYPE eventType = MTIK_EVENT_TYPE__NUM;
                    switch (filterType) {
                        case MTIKFilterTypeSticker: {
                            eventType = MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE;
                            break;
                        }
                        case MTIKFilterTypeText: {
                            eventType = MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE;
                            break;
                        }
                        case MTIKFilterTypeFrameAnimation: {
                            eventType = MTIK_EVENT_TYPE__Frame_PARAM_CHANGE;
                            break;
                        }
                        default:
                            break;
                    }
                    callChainCommonCallBack(eventType);
                }
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    /**
     * Submits the synchronous reset from inside an asynchronous task and completes cb after it,
     * whether or not nReset changed anything. For other filter types it returns before submitting,
     * so cb is never invoked.
     */
    public void reset(MTIKLayerRectStruct.MTIKPointLocate pointLocate, PointF point, MTIKComplete.completeWithVoid cb) {
        final MTIKFilterType filterType = getFilterType();
        if (filterType != MTIKFilterType.MTIKFilterTypeText
                && filterType != MTIKFilterType.MTIKFilterTypeFrameAnimation
                && filterType != MTIKFilterType.MTIKFilterTypeSticker) {
            return;
        }

        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                reset(pointLocate,point);
                if(cb != null) {
                    cb.complete();
                }
            }
        };
        MTIKFunc.runAsync(runnable,getManagerContext());
    }

    public int getMaterialFeatures() {
        return nGetMaterialFeatures(nativeHandle());
    }

    public void setMaterialFeatures(int features) {
        nSetMaterialFeatures(nativeHandle(), features);
    }

    @Deprecated
    public NativeBitmap getResultMaskOnCanvasWithOption(MTIKFilterGetResultOption option) {
        return null;
    }

    /**
     * clearFilter is stored as mApplyAlpha; every other option field keeps its default.
     */
    @Deprecated
    public void getResultBitmapLimit(final int limitLength, final boolean clearFilter, final MTIKComplete.completeWithBitmap cb) {
        MTIKFilterGetResultOption option = new MTIKFilterGetResultOption();
        option.mLimitLength = limitLength;
        option.mApplyAlpha = clearFilter;
        getResultBitmap(option,cb);
    }

    @Deprecated
    public void getResultBitmapLimit(final int limitLength, final boolean clickWH, final boolean clearFilter, final MTIKComplete.completeWithBitmap cb) {
        MTIKFilterGetResultOption option = new MTIKFilterGetResultOption();
        option.mLimitLength = limitLength;
        option.mClickWH = clickWH;
        option.mApplyAlpha = clearFilter;
        getResultBitmap(option,cb);
    }

    /**
     * With a null callback the native bitmap is never produced. The callback receives the bitmap
     * from inside the submitted task.
     */
    public void getResultBitmap(final MTIKFilterGetResultOption option, final MTIKComplete.completeWithBitmap cb) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(cb != null) {
                    cb.complete(nGetResultBitmap(nativeHandle(), option));
                }
            }
        };
        MTIKFunc.runAsync(runnable,getManagerContext());
    }

    @Deprecated
    public void getResultBitmapLimit(final int limitLength, final MTIKComplete.completeWithBitmap cb) {
        MTIKFilterGetResultOption option = new MTIKFilterGetResultOption();
        option.mLimitLength = limitLength;
        getResultBitmap(option, cb);
    }

    @Deprecated
    public Bitmap getResultBitmapLimit(final int limitLength, final boolean clearFilter) {
        MTIKFilterGetResultOption option = new MTIKFilterGetResultOption();
        option.mLimitLength = limitLength;
        option.mApplyAlpha = clearFilter;
        option.mClickWH = false;
        return getResultBitmap(option);
    }

    @Deprecated
    public Bitmap getResultBitmapLimit(final int limitLength, final boolean clickWH, final boolean clearFilter) {
        MTIKFilterGetResultOption option = new MTIKFilterGetResultOption();
        option.mLimitLength = limitLength;
        option.mClickWH = clickWH;
        option.mApplyAlpha = clearFilter;
        return getResultBitmap(option);
    }


    /**
     * Uses the runSync overload that takes an extra true argument; returns null when the task does
     * not assign a bitmap.
     */
    public Bitmap getResultBitmap(final MTIKFilterGetResultOption option) {
        final Bitmap[] result = {null};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetResultBitmap(nativeHandle(), option);
            }
        };

        MTIKFunc.runSync(runnable,true,getManagerContext());

        return result[0];
    }

    /**
     * Creates a new NativeBitmap per call and returns it only when native code reports true;
     * otherwise it is discarded and null is returned, as it is for a dead handle.
     */
    public NativeBitmap getResultNativeBitmap(final MTIKFilterGetResultOption option) {
        final NativeBitmap[] result = {null};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                NativeBitmap bitmap = NativeBitmap.createBitmap();
                boolean needReturn = nGetResultNativeBitmap(nativeHandle(false), option, bitmap.nativeInstance());
                if(needReturn) {
                    result[0] = bitmap;
                }
            }
        };
        MTIKFunc.runSync(runnable,true,getManagerContext());
        return result[0];
    }

    /**
     * Only the length limit is set; click size and alpha options keep their defaults.
     */
    @Deprecated
    public Bitmap getResultBitmapLimit(final int limitLength) {
        MTIKFilterGetResultOption option = new MTIKFilterGetResultOption();
        option.mLimitLength = limitLength;
        return getResultBitmap(option);
    }

    /**
     * When the chain's selected filter is a puzzle filter, the puzzle callback runs with touch
     * type Up and eventType and saveNeedSnapshot are ignored; otherwise both are passed to
     * processFilterCallback. Nothing happens without a manager and chain.
     */
    protected void callChainCommonCallBack(MTIK_EVENT_TYPE eventType, boolean saveNeedSnapshot) {
        if (mManager != null && mManager.getFilterChain() != null) {
            MTIKFilterChain chain = mManager.getFilterChain();
            MTIKFilter selectedFilter = chain.getSelectFilter();
            if (selectedFilter != null && selectedFilter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle) {
                chain.processPuzzleCallback(MTIKOutTouchType.MTIKOutTouchTypeUp);
            } else {
                chain.processFilterCallback(eventType, saveNeedSnapshot);
            }
        }
    }

    /**
     * Notifies without requesting a snapshot.
     */
    protected void callChainCommonCallBack(MTIK_EVENT_TYPE eventType) {
        callChainCommonCallBack(eventType,false);
    }

    /**
     * Formula mode is set first, then visibility is applied without a render request.
     */
    public void setFilterData(MTIKFilterDataModel filterDataModel){
        setFormulaMode(filterDataModel.mIsFormula);
        setShow(filterDataModel.mIsShow,false);
    }

    /**
     * The base class returns an empty model.
     */
    public MTIKFilterDataModel filterToModel(){
        MTIKFilterDataModel dataModel = new MTIKFilterDataModel();
        return dataModel;
    }

    /**
     * Starts at 0 by 0 and copies the first two entries of the native array when one is returned.
     */
    public float[] getCurrentSize() {
        float[] size = {0.0f, 0.0f};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                float[] temp = nGetCurrentSize(nativeHandle());
                if (temp == null) {
                    return;
                }
                size[0] = temp[0];
                size[1] = temp[1];
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
        return size;
    }

    /**
     * A dead handle gives false and a strong-held pointer gives true. A weak-held pointer is
     * checked against the manager inner; without an initialized manager the pointer is cleared, so
     * later calls return false at once.
     */
    public boolean validFilter() {
        boolean[] result = {false};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                if (!mWeakHoldNativeInstance) {
                    result[0] = true;
                    return;
                }
                if (mManager != null && mManager.initJudge()) {
                    result[0] = mManager.getManagerInner().hasFilterInManager(MTIKFilter.this);
                } else {
                    mNativeInstance = 0;
                }
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
        return result[0];
    }

    /**
     * Defaults to the middle, 0.5 by 0.5, returned unchanged for a dead handle or a null native
     * result.
     */
    public float[] getCurrentSizeCenter() {
        float[] center = {0.5f, 0.5f};
        if(nativeHandle() == 0) {
            return center;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                float[] temp = nGetCurrentSizeCenter(nativeHandle());
                if (temp == null) {
                    return;
                }
                center[0] = temp[0];
                center[1] = temp[1];
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
        return center;
    }

    public void setFormulaMode(boolean mode) {
        nSetFormulaMode(nativeHandle(), mode);
    }

    /**
     * Initialization here only switches formula mode off.
     */
    public void initialize() {
        setFormulaMode(false);
    }

    /**
     * True only with a manager whose initJudge succeeds, the same test setShow and validFilter
     * use.
     */
    public boolean validManager() {
        return (mManager != null && mManager.initJudge());
    }

    public void clearDependData() {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nClearDependData(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    /**
     * The callback object is passed to native code, which decides when it is invoked.
     */
    public void doFlash(MTIKComplete.completeWithVoid callBack) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nDoFlash(nativeHandle(), callBack);
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    public String getFilterTagName() {
        return nGetFilterTagName(nativeHandle());
    }

    public void setFilterTagName(String tagName) {
        nSetFilterTagName(nativeHandle(), tagName);
    }

    /**
     * Same bounds rule as getFilterType: codes outside 0 to Unknown's ordinal minus one map to
     * Unknown.
     */
    public MTIKFilterType getBaseGroupFilterType() {
        int groupFilterType = nGetBaseGroupFilterType(nativeHandle());
        MTIKFilterType defaultFilter = MTIKFilterType.MTIKFilterTypeUnknown;
        if (groupFilterType >= 0 && groupFilterType < defaultFilter.ordinal()) {
            return MTIKFilterType.values()[groupFilterType];
        }
        return defaultFilter;
    }

    public void setParentGroupFilter(long parentUUID, long grandparentUUID) {
        nSetGroupFilter(nativeHandle(), grandparentUUID);
    }

    public void setCopyFilterNeedOffset(boolean offset) {
        nSetCopyFilterNeedOffset(nativeHandle(), offset);
    }

    /**
     * A null source returns null. Inside the task a new filter of the same type is made, the
     * offset flag is set before the copy so the copy can use it, and the result is marked
     * strong-held so it owns its native object. The copy has no manager attached, and a type whose
     * factory returns null gives null.
     */
    public static MTIKFilter generateFromMTIKFilter(final MTIKFilter copyFilter, final boolean offset) {
        final MTIKFilter[] result = {null};
        if (copyFilter == null) {
            return null;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                MTIKFilter filter = MTIKFilter.newFilterByType(copyFilter.getFilterType());
                if (filter == null) {
                    return;
                }
                filter.setCopyFilterNeedOffset(offset);
                filter.copyFromFilter(copyFilter);
                filter.setIsWeakHold(false);
                result[0] = filter;
            }
        };
        // Uses the source filter's context because the copy reads from the source's native object.
        MTIKFunc.runSync(runnable,copyFilter.getManagerContext());
        return result[0];
    }


    public void setAlphaShowValue(final float alphaValue) {
        nSetAlphaShowValue(nativeHandle(), alphaValue);
    }

    public void startAlphaShowFlash(final int flag) {
        nStartAlphaShowFlash(nativeHandle(), flag);
    }

    public void clearAlphaShowFlash() {
        nClearAlphaShowFlash(nativeHandle());
    }

    /**
     * Returns null when the task does not assign a duration.
     */
    public MTIKLayersDuration getBeautyLayersDuration() {
        final MTIKLayersDuration[] ret = {null};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetBeautyLayersDuration(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
        return ret[0];
    }

    protected void processRenderDependStatus(boolean applyNow, MTIKOutTouchType touchType) {
        processRenderDependStatus(applyNow,touchType,null);
    }

    /**
     * Renders only when applyNow is true, and then only on touch Up or when the manager is not
     * already rendering. For example a Move event during a render is skipped, while Up always
     * renders. When skipped, or without a manager, cb is never called.
     */
    protected void processRenderDependStatus(boolean applyNow, MTIKOutTouchType touchType, MTIKComplete.completeWithVoid cb) {
        if(!applyNow) {
            return;
        }
        if(touchType == MTIKOutTouchType.MTIKOutTouchTypeUp || !isInRendering()) {
            if (mManager != null) {
                mManager.processEffect(touchType,cb);
            }
        }
    }

    public void setNetHeader(MTIKNetHeader header) {
        nSetNetHeader(nativeHandle(), header);
    }

    /**
     * A zero native result means no faces and returns null; otherwise the pointer is wrapped in an
     * MTIKCppImpl tagged with MTIKFaceResult.
     */
    public MTIKFaceResult getFacesWithEffect() {
        long faceResult = nGetFacesWithEffect(nativeHandle());
        if (faceResult == 0) {
            return null;
        }
        MTIKCppImpl impl = new MTIKCppImpl(faceResult,MTIKFaceResult.class);
        return new MTIKFaceResult(impl);
    }

    /**
     * A null argument is ignored; otherwise the wrapped native pointer is passed on.
     */
    public void facesWithEffect(MTIKFaceResult faces) {
        if(faces == null) {
            return;
        }
        nSetEffectFaces(nativeHandle(),faces.getMTIKCppImpl().getNativeInstance());
    }

    public void setFlashColor(final float r, final float g, final float b, final float a) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetFlashColor(nativeHandle(),r,g,b,a);
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    /**
     * Synchronous; the adapted flip renders with snapshot only when refresh is true.
     */
    public void setHFlipAdapt(final boolean refresh) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                nSetHFlipAdapt(nativeHandle(false));
                if (refresh) {
                    processRender(true);
                }
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    /**
     * Same as setHFlipAdapt for the vertical axis.
     */
    public void setVFlipAdapt(final boolean refresh) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0) {
                    return;
                }
                nSetVFlipAdapt(nativeHandle(false));
                if (refresh) {
                    processRender(true);
                }
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    public void setShowOverlayColor(final float r,
                                    final float g,
                                    final float b,
                                    final float a) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetShowOverlayColor(nativeHandle(), r, g, b, a);
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    /**
     * Manager mode saved when an SVG overlay is shown and restored when it is hidden; starts as
     * MTIK_MODE_MAIN.
     */
    public MTIKManagerMode.MTIK_MODE_TYPE mPreViewMode = MTIK_MODE_MAIN;

    /**
     * For an SVG filter with a manager, showing saves the current mode and switches to cutout, and
     * hiding restores the saved mode, so calls must alternate: two shows in a row save cutout as
     * the mode to restore, and a hide with no earlier show restores main. The native overlay state
     * is set for every filter type.
     */
    public void setShowOverlayState(final boolean needShow) {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                if (mManager != null && getFilterType() == MTIKFilterType.MTIKFilterTypeSVG) {
                    if (needShow) {
                        mPreViewMode = mManager.getFEMode();
                        mManager.setFEMode(MTIK_MODE_CUTOUT);
                    } else {
                        mManager.setFEMode(mPreViewMode);
                    }
                }
                nSetShowOverlayState(nativeHandle(), needShow);
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
    }

    public boolean getShowOverlayState() {
        // Returns false when the task does not assign the state.
        final boolean[] state = {false};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                state[0] = nGetShowOverlayState(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable,getManagerContext());
        return state[0];
    }

    /**
     * 取消 aigc 请求
     */
    public void cancelAigcRequest() {
        // Checked once, then the unchecked handle is passed to skip a second lookup.
        if(nativeHandle() == 0) {
            return;
        }
        nCancelAigcRequest(nativeHandle(false));
    }

    /**
     * A dead handle returns early; the operator type is forwarded as its ordinal.
     */
    public void setViewOperatorType(MTIKFilterExternalOperatorType type) {
        if(nativeHandle() == 0) {
            return;
        }
        nSetViewOperatorType(nativeHandle(), type.ordinal());
    }

    /**
     * 设置AB实验开启状态
     *
     * @param experimentName 实验名称
     * @param enable         是否开启实验
     */
    public void setABExperimentEnable(String experimentName, boolean enable) {
        // Both the experiment name and the flag are forwarded unchanged on the caller thread.
        if (nativeHandle() == 0) {
            return;
        }
        nSetABExperimentEnable(nativeHandle(), experimentName, enable);
    }

    /**
     * 设置全屏蒙版
     *
     * @param fullScreenMaskFileName  全屏蒙版文件路径
     */
    public void setFullscreenMask(String fullScreenMaskFileName) {
        // The handle is checked on the caller, and the task checks it again through nativeHandle()
        // when it runs.
        if (nativeHandle() == 0) {
            return;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetFullscreenMask(nativeHandle(), fullScreenMaskFileName);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * 设置全屏蒙版通道
     *
     * @param fullScreenMaskChannel  全屏蒙版通道
     */
    public void setFullscreenMaskChannel(int fullScreenMaskChannel) {
        // Same pattern as setFullscreenMask: checked on the caller, applied asynchronously.
        if (nativeHandle() == 0) {
            return;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetFullscreenMaskChannel(nativeHandle(), fullScreenMaskChannel);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * 获取全屏蒙版是否开启
     */
    public boolean getFullscreenEnable() {
        // Returns false for a dead handle without submitting a task.
        final boolean[] isEnable = {false};
        if (nativeHandle() == 0) {
            return isEnable[0];
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                isEnable[0] = nGetFullscreenEnable(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return isEnable[0];
    }

    /**
     * 获取全屏蒙版路径
     */
    public String getFullscreenMaskPath() {
        // No handle check here; the checked nativeHandle() returns 0 for a filter that no longer
        // exists.
        return nGetFullscreenMaskPath(nativeHandle());
    }

    /**
     * 设置免费权限 token
     */
    public void setFreeToken(final String token) {
        // Submitted with runSync, unlike the asynchronous mask setters.
        if (nativeHandle() == 0) {
            return;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetFreeToken(nativeHandle(), token);
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
    }

    /**
     * 获取设置的免费权限 token
     */
    public String getFreeToken() {
        // Returns an empty string for a dead handle.
        if (nativeHandle() == 0) {
            return "";
        }
        final String[] temp = {""};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                temp[0] = nGetFreeToken(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return temp[0];
    }

    /**
     * 设置是否禁用拓展区域操作检查
     */
    public void setDisableControlExtendCheck(final boolean disable) {
        // Asynchronous; the handle is checked on the caller before submitting.
        if (nativeHandle() == 0) {
            return;
        }
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetDisableControlExtendCheck(nativeHandle(), disable);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    /**
     * Native bindings; each takes the raw pointer as its first argument. The static ones, such as
     * this and nGetIdentifier, let the static helpers inspect a pointer before any wrapper exists.
     */
    protected static native int nativeGetFilterType(long nativeInstance);


    protected native static String nGetIdentifier(long nativeInstance);

    /**
     * Protected so subclasses can read and assign the UUID directly.
     */
    protected native long nativeGetUUID(long nativeInstance);

    protected native boolean nativeSetUUID(long nativeInstance, long assignFilterUUID);

    private native long nGetBaseGroupFilterUUID(long nativeInstance);

    private native boolean nSetExtraInfos(long nativeInstance, String info);

    private native String nGetExtraInfos(long nativeInstance);

    /**
     * The Java callback object is handed to native code.
     */
    private native void nDoFlash(long nativeInstance, MTIKComplete.completeWithVoid callBack);

    private native MTIKLayersDuration nGetBeautyLayersDuration(long nativeInstance);

    private native Bitmap nGetResultBitmap(long nativeInstance, MTIKFilterGetResultOption option);

    /**
     * Writes into the NativeBitmap whose pointer is passed and returns whether it produced output.
     */
    private native boolean nGetResultNativeBitmap(long nativeInstance, MTIKFilterGetResultOption option, long bitmap);

    protected native void nSetMTIKManagerInner(long nativeInstance, long manager);

    protected native boolean nHasDoEffect(long nativeInstance);

    private native boolean nCanReset(long nativeInstance);

    private native void nUpdateResetBase(long nativeInstance);

    private native boolean nReset(long nativeInstance, int position, float x, float y);

    private native void nClearDependData(long nativeInstance);

    private native void nSetFilterTagName(long nativeInstance, String tag);

    private native boolean nCopyFromFilter(long nativeInstance, long srcInstance);

    private native void nSetShow(long nativeInstance, boolean show);

    private native boolean nGetShow(long nativeInstance);

    private native void nSetOperatorLockStatus(long nativeInstance, boolean lock);

    private native boolean nGetOperatorLockStatus(long nativeInstance);

    private native void nSetHorizontalStretchEnable(long nativeInstance, boolean enable);

    private native boolean nGetHorizontalStretchEnable(long nativeInstance);

    private native void nSetVerticalStretchEnable(long nativeInstance, boolean enable);

    private native boolean nGetVerticalStretchEnable(long nativeInstance);

    private native float[] nGetLayerBorder(long nativeInstance);

    private native float[] nGetLayerClickBorder(long nativeInstance);

    private native float[] nGetCenter(long nativeInstance);

    private native void nSetCenter(long nativeInstance, float x, float y);

    private native float nGetWidthRatio(long nativeInstance);

    private native void nSetWidthRatio(long nativeInstance, float widthRatio);

    private native float nGetWHRatio(long nativeInstance);

    private native void nSetWHRatio(long nativeInstance, float widthRatio);

    private native float nGetRotate(long nativeInstance);

    private native void nSetRotate(long nativeInstance, float rotate);

    private native void nSetRotateEx(long nativeInstance, float rotate, int touchType);

    private native boolean nGetFlip(long nativeInstance);

    private native void nSetFlip(long nativeInstance, boolean flip);

    private native boolean nGetVFlip(long nativeInstance);

    private native void nSetVFlip(long nativeInstance, boolean vflip);

    private native void nSetNeedRefreshPosition(long nativeInstance, boolean need);

    private native void nSetNeedRefreshTexPosition(long nativeInstance, boolean need);

    private native void nSetRotateEnable(long nativeInstance, boolean enable);

    private native boolean nGetRotateEnable(long nativeInstance);

    private native void nSetScaleEnable(long nativeInstance, boolean enable);

    private native boolean nGetScaleEnable(long nativeInstance);

    private native void nSetScaleLimitOnSelf(long nativeInstance, float minScale, float maxScale);

    private native void nSetScaleLimitOnPixel(long nativeInstance, float minScale, float maxScale);

    private native float nGetAlpha(long nativeInstance);

    private native void nSetAlpha(long nativeInstance, float alpha);

    private native boolean nFilterHasInGroup(long nativeInstance);

    private native float nGetClickWidthRatio(long nativeInstance);

    private native float nGetClickWHRatio(long nativeInstance);

    private native float[] nGetTexOffset(long nativeInstance);

    private native void nSetTexOffset(long nativeInstance, float offsetX, float offsetY);

    private native float[] nGetTexRatios(long nativeInstance);

    private native void nSetTexRatios(long nativeInstance, float widthRatio, float heightRatio);

    private native float nGetTexScale(long nativeInstance);

    private native void nSetTexScale(long nativeInstance, float scale);

    private native float nGetTexRotate(long nativeInstance);

    private native void nSetTexRotate(long nativeInstance, float rotate);

    private native boolean nGetTexFlip(long nativeInstance);

    private native void nSetTexFlip(long nativeInstance, boolean flip);

    private native boolean nGetTexVFlip(long nativeInstance);

    private native void nSetTexVFlip(long nativeInstance, boolean vflip);

    private native float[] nGetTexSize(long nativeInstance);

    private native void nSetTextureLocateStatus(long nativeInstance, MTIKTextureLocateStatus locateStatus);

    private native void nSetLocateStatus(long nativeInstance, MTIKFilterLocateStatus status);

    private native void nCalculateClickPosition(long nativeInstance);

    private native void nExternalOperatorFilterStatus(long nativeInstance, int type, int touchType, float x, float y);

    private native int nGetMaterialFeatures(long nativeInstance);

    private native void nSetMaterialFeatures(long nativeInstance, int features);

    private static native int nGetBaseGroupFilterType(long filterId);

    /**
     * Registers the Java callback that setDestroyCallBack supplies.
     */
    private native void nSetDestroyCallBack(long nativeInstance, MTIKComplete.completeWithVoid cb);

    /**
     * Frees the native object; called only from dispose, for strong-held instances.
     */
    private native void nDispose(long nativeInstance);

    private native void nSetSelectEnable(long nativeInstance, boolean selectEnable);

    private native boolean nGetSelectEnable(long nativeInstance);

    private native String nGetFilterTagName(long nativeInstance);

    private native float[] nGetCurrentSize(long nativeInstance);

    private native float[] nGetCurrentSizeCenter(long nativeInstance);

    private native boolean nGetNeedBanConfig(long nativeInstance);

    private native void nSetNeedBanConfig(long nativeInstance, boolean ban);

    private native void nSetFormulaMode(long nativeInstance, boolean mode);

    private native void nSetGroupFilter(long nativeInstance, long groupFilterUUID);

    private static native void nSetCopyFilterNeedOffset(long nativeInstance, boolean offset);

    private native void nSetAlphaShowValue(long nativeInstance, float alphaValue);

    private native void nStartAlphaShowFlash(long nativeInstance, int flag);

    private native void nClearAlphaShowFlash(long nativeInstance);

    private native void nSetBlendFunc(long nativeInstance, int sfactor, int dfactor);

    private native void nSetEffectFaces(long instance, long faceResult);

    private native void nSetFilterLayerType(long nativeInstance, int filterLayerType);

    private native int nGetFilterLayerType(long nativeInstance);

    private native void nSetFlashColor(long nativeInstance, float r, float g, float b, float a);

    private native void nSetHFlipAdapt(long nativeInstance);

    private native void nSetVFlipAdapt(long nativeInstance);

    private native void nSetNetHeader(long nativeInstance, MTIKNetHeader header);

    private native long nGetFacesWithEffect(long nativeInstance);

    private native void nSetShowOverlayColor(long nativeInstance, float r, float g, float b, float a);

    private native void nSetShowOverlayState(long nativeInstance, boolean show);

    private native boolean nGetShowOverlayState(long nativeInstance);

    private native void nCancelAigcRequest(long nativeInstance);

    private native void nSetViewOperatorType(long nativeInstance, int operatorType);

    private native void nSetABExperimentEnable(long nativeInstance, String experimentName, boolean enable);

    private native void nSetFullscreenMask(long nativeInstance, String fullScreenMaskFileName);

    private native void nSetFullscreenMaskChannel(long nativeInstance, int fullScreenMaskChannel);

    private native boolean nGetFullscreenEnable(long nativeInstance);
    private native String nGetFullscreenMaskPath(long nativeInstance);

    private native void nSetFreeToken(long nativeInstance, String token);

    private native String nGetFreeToken(long nativeInstance);

    private native static void nSetDisableControlExtendCheck(long nativeInstance, boolean disable);

}
