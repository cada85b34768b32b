/*
 * Wraps a native cutout filter that holds a list of child filters, and keeps the Java wrapper
 * objects for those children in mFilterChainDict, keyed by identifier, so that repeated
 * getAllFilters calls hand back the same wrapper objects. Nearly every public method posts its
 * native call to the manager context through MTIKFunc, synchronously or asynchronously, and passes
 * nativeHandle() as the first argument. initJudge gates the lookup and removal paths on an
 * initialized manager. Selection, formula processing and removal can each request a render
 * afterwards, either through processRender(true) or through the manager's inner object.
 */
package com.renvozo.mtimagekit.filters.specialFilters.cutoutFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抠图滤镜
 */
public class MTIKCutoutFilter extends MTIKFilter {

    /**
     * Tag for the error-level log lines written by initJudge and removeFilter.
     */
    private String  TAG                = "MTIKCutoutFilter";

    /**
     * 内容类型
     */
    public static final String kMTIK_CUTOUT_BACKGROUND = "background";
    /**
     * Content-type keys exposed as string constants; nothing in this class reads them itself.
     */
    public static final String kMTIK_CUTOUT_FOREGROUND = "foreground";
    public static final String kMTIK_CUTOUT_FOOD = "food";
    public static final String kMTIK_CUTOUT_HEAD = "head";
    public static final String kMTIK_CUTOUT_BODY = "body";
    public static final String kMTIK_CUTOUT_CUSTOM = "custom";
    public static final String kMTIK_CUTOUT_ALL = "all";
    /**
     * 内容类型：子背景
     */
    public static final String kMTIK_CUTOUT_SUB_BACKGROUND = "sub_background";

    /**
     * Maps each child identifier to its wrapper. It is rebuilt on every non-empty getAllFilters
     * result, so it only holds children from the latest native list.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict;

    /**
     * 构造函数
     */
    public MTIKCutoutFilter() {
        // Creates the native instance before the dictionary; mNativeInstance is the field behind
        // nativeHandle().
        mNativeInstance = nCreate();
        mFilterChainDict = new HashMap<>();
    }

    /**
     * 构造函数
     */
    public MTIKCutoutFilter(long handle) {
        super(handle);
        // The dictionary is needed here too, because getAllFilters reads it whichever constructor
        // was used.
        mFilterChainDict = new HashMap<>();
    }

    ///--------public
    public boolean initJudge() {
        // Returns false when there is no manager or the manager reports itself uninitialized.
        // getFilter then returns null, and removeFilter and removeFilters do nothing.
        if (mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        }
        return true;
    }


    /**
     * 获取所有滤镜
     *
     * @return ArrayList<MTIKFilter>
     */
    public ArrayList<MTIKFilter> getAllFilters() {
        // The list is filled only inside the runnable, so it is returned empty when the native
        // side reports no children.
        ArrayList<MTIKFilter> result = new ArrayList<MTIKFilter>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                long[] filters = nGetAllFilters(nativeHandle());
                // Returning here leaves mFilterChainDict untouched rather than cleared, so
                // wrappers from an earlier call survive an empty result.
                if (filters == null || filters.length <= 0) {
                    return;
                }

                ArrayList<MTIKFilter> tmpFilters = new ArrayList<MTIKFilter>();
                // The new table is built on the side and swapped in after the loop, so a lookup
                // during the loop still sees the previous mapping.
                HashMap<String, MTIKFilter> tmpChainTable = new HashMap<>();

                for (long mFilterHandle : filters) {
                    String identifier = MTIKFilter.getIdentifier(mFilterHandle);
                    MTIKFilter outFilter;
                    // A known identifier reuses its old wrapper and rebinds it to the fresh native
                    // handle as a weak hold, so callers keep object identity across calls.
                    MTIKFilter tmpChiledFilter = mFilterChainDict.get(identifier);
                    if (tmpChiledFilter == null) {
                        // An identifier not seen before gets a new weakly held wrapper bound to
                        // the current manager.
                        outFilter = MTIKFilter.newSpecialFilterWithWeakNative(mFilterHandle, mManager);
                    } else {
                        outFilter = tmpChiledFilter;
                        outFilter.setNativeFilter(mFilterHandle);
                        outFilter.setIsWeakHold(true);
                        if (mManager != null) {
                            outFilter.setManager(mManager);
                            outFilter.setManagerInner(mManager.getManagerInner());
                        }
                    }
                    // If two handles share an identifier, both are added to the list, but the
                    // table keeps only the later wrapper.
                    tmpChainTable.put(identifier, outFilter);
                    tmpFilters.add(outFilter);
                }

                // Replaces the whole mapping, so identifiers missing from this result are dropped.
                mFilterChainDict.clear();
                mFilterChainDict.putAll(tmpChainTable);

                result.addAll(tmpFilters);
            }
        }, getManagerContext());
        return result;
    }

    /**
     * 公式处理
     *
     * @param isPrepareStatus 是否准备状态
     * @param async 同步异步
     * @param refresh 是否刷新
     * @param complete 如果操作异步 处理完成回调
     */
    public void processFormulaWithPrepare(boolean isPrepareStatus, boolean async, boolean refresh, MTIKComplete.completeWithBoolean complete) {
        // The completion is only invoked on the async path, and always with true. The sync path
        // never calls it.
        if (async) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    //同步数据
                    nProcessFormulaWithPrepare(nativeHandle(), isPrepareStatus);
                    if (complete != null) {
                        complete.complete(true);
                    }
                }
            }, getManagerContext());
        } else {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    nProcessFormulaWithPrepare(nativeHandle(), isPrepareStatus);
                }
            }, getManagerContext());
        }
        // The render is requested from the caller's thread right after the work is posted, not
        // from inside the runnable.
        if (refresh) {
            processRender(true);
        }

    }

    /**
     * 公式处理
     *
     * @param async 同步异步
     * @param refresh 是否刷新
     * @param complete 如果操作异步 处理完成回调
     */
    public void processFormula(boolean async, boolean refresh, MTIKComplete.completeWithBoolean complete) {
        // Same flow as processFormulaWithPrepare, without the prepare flag.
        if (async) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    //同步数据
                    nProcessFormula(nativeHandle());
                    if (complete != null) {
                        complete.complete(true);
                    }
                }
            }, getManagerContext());
        } else {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    nProcessFormula(nativeHandle());
                }
            }, getManagerContext());
        }
        if (refresh) {
            processRender(true);
        }
    }

    /**
     * 选中滤镜
     *
     * @param filterHandle
     */
    public void selectFilter(long filterHandle) {
        // An unknown handle makes getFilter return null, so the call clears the selection instead
        // of keeping the previous one.
        setSelectFilter(getFilter(filterHandle), false);
    }

    public void unSelectFilter(long filterHandle) {
        // Clears the selection by passing null, which setSelectFilter sends to the native side as
        // handle 0.
        setSelectFilter(null, false);
    }

    /**
     * 选中滤镜
     *
     * @param filter
     */
    public void setSelectFilter(MTIKFilter filter, boolean refresh) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null filter is sent as handle 0.
                long filterNativeHandle = (filter == null) ? 0 : (filter.nativeHandle());
                nSetSelectFilter(nativeHandle(), filterNativeHandle);
                // Re-renders only when refresh is requested and a display view is attached.
                if (refresh && mManager != null && mManager.getDisplayView() != null) {
                    processRender(true);
                }
            }
        }, getManagerContext());

    }

    /**
     * 获取当前指定UUID的滤镜
     *
     * @param filterHandle
     * @return
     */
    public MTIKFilter getFilter(long filterHandle) {
        // A one-element array lets the anonymous runnable hand its result back out.
        MTIKFilter[] resultFilter = new MTIKFilter[1];
        resultFilter[0] = null;

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (initJudge()) {
                    // A zero handle means no match and gives null. A match gets a new wrapper on
                    // each call, not the one cached in mFilterChainDict.
                    long inHandle = nGetFilter(nativeHandle(), filterHandle);
                    final MTIKFilter oFilter = inHandle == 0 ? null : MTIKFilter.newSpecialFilterWithWeakNative(inHandle, getMTIKManager());
                    if (oFilter != null) {
                        resultFilter[0] = oFilter;
                    }
                    return;
                }
            }
        }, getManagerContext());

        return resultFilter[0];

    }

    /**
     * 获取当前选中的滤镜
     *
     * @return
     */
    public MTIKFilter getSelectFilter() {

        final MTIKFilter[] resultFilter = new MTIKFilter[1];
        resultFilter[0] = null;

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long inHandle = nGetSelectFilter(nativeHandle());
                if (inHandle != 0) {
                    // A new weakly held wrapper is built on every call, so two calls never return
                    // the same object.
                    resultFilter[0] = MTIKFilter.newSpecialFilterWithWeakNative(inHandle, getMTIKManager());
                }
            }
        }, getManagerContext());

        return resultFilter[0];
    }

    /**
     * 移除指定某个滤镜
     *
     * @param filterUUID 滤镜uuid
     * @param refresh 是否刷新
     */
    public void removeFilter(long filterUUID, boolean refresh) {
        // Logged at error level on every removal, including each one made from removeFilters.
        MTIKLog.e(TAG, "remove filter uuid %d.", filterUUID);

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (initJudge()) {
                    nRemoveFilter(nativeHandle(), filterUUID);

                    // mManager is non-null here because initJudge passed. The view is told to
                    // refresh its selection before the optional render.
                    if (mManager.getDisplayView() != null) {
                        mManager.getDisplayView().refreshViewSelectFilter();
                    }

                    if (refresh) {
                        processRender(true);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * 移除指定多个滤镜
     *
     * @param filterUUIDs
     * @param refresh
     */
    public void removeFilters(ArrayList<Long> filterUUIDs, boolean refresh) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (initJudge()) {
                    // Each id is removed with refresh false, so rendering happens at most once,
                    // after the loop.
                    for (Long uuid : filterUUIDs) {
                        removeFilter(uuid, false);
                    }

                    if (refresh) {
                        // Renders through the manager's inner object instead of
                        // processRender(true).
                        mManager.getManagerInner().processRender();
                    }
                }
            }
        }, getManagerContext());
    }

    ///--------ndk

    /**
     * 创建滤镜
     *
     * @return 指针
     */
    private native long nCreate();

    /**
     * 获取所有滤镜
     *
     * @param handle 滤镜指针
     */
    private native long[] nGetAllFilters(long handle);

    /**
     * 公式处理
     *
     * @param handle 滤镜指针
     */
    private native void nProcessFormulaWithPrepare(long handle, boolean isPrepareStatus);

    /**
     * 公式处理
     *
     * @param handle 滤镜指针
     */
    private native void nProcessFormula(long handle);

    /**
     * 选中滤镜
     *
     * @param handle 滤镜指针
     * @param selectFilterHandle 某个滤镜的指针
     */
    private native void nSetSelectFilter(long handle, long selectFilterHandle);

    /**
     * 获取当前指定UUID的滤镜
     *
     * @param handle 滤镜指针
     * @param filterUUID uuid
     */
    private native long nGetFilter(long handle, long filterUUID);

    /**
     * 获取当前选中的滤镜
     *
     * @param handle 滤镜指针
     */
    private native long nGetSelectFilter(long handle);

    /**
     * 移除指定某个滤镜
     *
     * @param handle 滤镜指针
     * @param filterUUID 某个滤镜的uuid
     */
    private static native void nRemoveFilter(long handle, long filterUUID);
}
