/*
 * Wraps a native lip-refinement filter. Each public method forwards to one native call on this
 * filter's handle, run through MTIKFunc on the manager context: most setters and edits go through
 * runAsync, while queries and child-filter management go through runSync and return a value
 * written inside the runnable. Child filters are mirrored on the Java side in mFilterChainDict,
 * keyed by identifier. getAllFilters rebuilds that map from the native list, getFilter reuses or
 * creates a single entry, and removeFilter disposes entries before the native removal. Makeup
 * parameters are flattened into parallel arrays so that one index describes one makeup type.
 */
package com.renvozo.mtimagekit.filters.specialFilters.mouthDetailFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.makeupFilter.MTIKMakeupFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description MTIKMouthDetailFilter 唇部精修滤镜
 */
public class MTIKMouthDetailFilter extends MTIKFilter {
    private String TAG = "MTIKMouthDetail";

    /**
     * Java wrappers of child filters keyed by identifier, so repeated lookups of the same native
     * filter return the same MTIKFilter object; it is only read or changed inside runnables handed
     * to MTIKFunc.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict;

    /**
     * Creates a fresh native instance and keeps its handle in mNativeInstance; the child map
     * starts empty.
     */
    public MTIKMouthDetailFilter() {
        super();
        mFilterChainDict = new HashMap<>();
        mNativeInstance = nCreate();
    }

    /**
     * Wraps a handle that already exists instead of calling nCreate; the child map starts empty
     * and is filled later by addFilter, getAllFilters or getFilter.
     */
    public MTIKMouthDetailFilter(long nativeInstance) {
        super(nativeInstance);
        mFilterChainDict = new HashMap<>();
    }

    public void initAiData() {

        // Runs synchronously, unlike the setters below, so the native AI data call has been issued
        // by the time this method returns.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nInitAiData(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setMouthEffectType(MTIKMouthType type) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only the ordinal crosses to native code, so the declaration order of
                // MTIKMouthType is the contract: MTIKMouthUnknow is 0 and MTIKMouthCosmeticManual
                // is 4.
                nSetMouthEffectType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * 设置自动修型参数
     *
     * @param faceID
     * @param mouthParam
     */
    public void setReshapeAutoParam(int faceID, HashMap<Integer, Float> mouthParam) {
        // The map reference is captured without copying and is read only when the runnable
        // executes.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetReshapeAutoParam(nativeHandle(), faceID, mouthParam);
            }
        }, getManagerContext());
    }

    /**
     * 获取当前各权重值
     */
    public HashMap<Integer, HashMap<Integer, Float>> getCurReshapeAutoParam() {
        // One-element arrays let the anonymous runnable hand a value back, because captured locals
        // must be effectively final; the same pattern is used by every query below.
        HashMap<Integer, HashMap<Integer, Float>>[] result = new HashMap[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetCurReshapeAutoParam(nativeHandle());
                // A null from native code is replaced by an empty map, so callers get an empty map
                // rather than null when nothing is set.
                if (result[0] == null) {
                    result[0] = new HashMap<Integer, HashMap<Integer, Float>>();
                }
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 固化指定人脸的渲染效果
     *
     * @param faceId
     */
    public void curingRender(int faceId) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nCuringRender(nativeHandle(), faceId);
            }
        }, getManagerContext());
    }

    /**
     * 手动修型效果
     *
     * @param type
     */
    public void setReshapeManualType(final MTIKReshapeManualType type) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sent as an ordinal: CLASSIC is 0, TWIST is 1 and Recover is 2, so reordering the
                // enum changes what native code receives.
                nSetReshapeManualType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * vip状态
     *
     * @param isVip
     */
    public void setIsVip(boolean isVip) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetIsVip(nativeHandle(), isVip);
            }
        }, getManagerContext());
    }

    /**
     * 设置半径
     *
     * @param value
     */
    public void setRadius(final float value) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRadius(nativeHandle(), value);
            }
        }, getManagerContext());
    }

    /**
     * 设置强度
     *
     * @param value
     */
    public void setStrength(final float value) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStrength(nativeHandle(), value);
            }
        }, getManagerContext());
    }

    /**
     * 应用唇妆
     *
     * @param params
     * @param faceID
     * @param complete
     */
    public void applyMakeupEffect(HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam> params, int faceID, OnCompleteListener complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // All the arrays are sized to the entry count, and each entry fills index i in
                // every array, so index k across all eleven parallel arguments describes one
                // makeup type.
                int size = params.size();
                int[] types = new int[size];
                float[] alphas = new float[size];
                String[] paths = new String[size];
                long[] materialIds = new long[size];
                boolean[] isVips = new boolean[size];
                boolean[] isLeaps = new boolean[size];
                boolean[] isAigcs = new boolean[size];
                boolean[] hasDownLoads = new boolean[size];
                // Masks and colors go into lists instead of arrays but are appended in the same
                // loop, so their positions line up with the arrays; null values are added as they
                // are.
                ArrayList<Bitmap> maskDatas = new ArrayList<>();
                String[] maskIds = new String[size];
                ArrayList<MTIKColor> colors = new ArrayList<>();

                int i = 0;
                // HashMap iteration order decides the positions; with two entries, whichever is
                // iterated first lands at index 0 in every array and list.
                for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // The makeup type is sent as its ordinal, so native code depends on the
                    // declaration order of MTIKMakeupType.
                    types[i] = ((MTIKMakeupFilter.MTIKMakeupType) entry.getKey()).ordinal();
                    alphas[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).alpha;
                    paths[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).path;
                    materialIds[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).materialId;
                    isVips[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).isVip;
                    isLeaps[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).isLeap;
                    isAigcs[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).isAigc;
                    hasDownLoads[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).hasDownLoad;
                    maskDatas.add(((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).maskData);
                    maskIds[i] = ((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).maskID;
                    colors.add(((MTIKMakeupFilter.MTIKMakeupParam) entry.getValue()).color);
                    i++;
                }

                nApplyMakeupEffect(nativeHandle(), faceID, types, alphas, paths, materialIds, isVips, isLeaps, isAigcs, hasDownLoads, maskDatas, maskIds, colors);
                // The listener is called on the same runnable, right after the native call
                // returns; a null listener is allowed and skipped.
                if (complete != null) {
                    complete.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 唇妆撤回
     *
     * @param complete
     */
    public void undo(OnCompleteListener complete) {
        // Undo and redo act on native history; canUndo, canRedo and the count getters report its
        // state synchronously.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nUndo(nativeHandle());
                if (complete != null) {
                    complete.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 唇妆恢复
     *
     * @param complete
     */
    public void redo(OnCompleteListener complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRedo(nativeHandle());
                if (complete != null) {
                    complete.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 能否撤销操作
     *
     * @return
     */
    public boolean canUndo() {
        // Starts as false, which is what is returned if the runnable never writes a value.
        boolean[] result = new boolean[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 能否恢复操作
     *
     * @return
     */
    public boolean canRedo() {
        boolean[] result = new boolean[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 设置缓存地址
     *
     * @param dir
     */
    public void setCachePath(final String dir) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), dir);
            }
        }, getManagerContext());
    }

    /**
     * 添加子滤镜
     *
     * @param newFilter
     * @param reDraw
     */
    public void addFilter(MTIKFilter newFilter, boolean reDraw) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (newFilter != null) {
                    // The child gets this filter's manager and weak hold before it is registered,
                    // matching the wrappers that getAllFilters and getFilter create.
                    newFilter.setManager(mManager);
                    newFilter.setIsWeakHold(true);
                    // Registered under its identifier before nAddFilter, so later lookups by
                    // identifier find this same object.
                    mFilterChainDict.put(newFilter.getIdentifier(), newFilter);
                    long filterHandle = newFilter.nativeHandle();
                    nAddFilter(nativeHandle(), filterHandle);
                    // A redraw is requested only when reDraw is set; a null filter skips
                    // everything, including the redraw.
                    if (reDraw) {
                        processRender(true);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取所有子滤镜
     *
     * @return
     */
    public ArrayList<MTIKFilter> getAllFilters() {
        ArrayList<MTIKFilter> result = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The result follows native order. Existing wrappers are reused and get their
                // native pointer refreshed, new ones are created weakly held, and wrappers for
                // filters missing from the native list are dropped from the map.
                long[] nativeFilters = nGetAllFilters(nativeHandle());
                // On a null or empty native list, the map is left unchanged and an empty list is
                // returned.
                if (nativeFilters != null && nativeFilters.length > 0) {
                    HashMap<String, MTIKFilter> map = new HashMap<>();
                    for (long nativeFilter : nativeFilters) {
                        String identifier = MTIKFilter.getIdentifier(nativeFilter);
                        MTIKFilter filter = mFilterChainDict.get(identifier);
                        if (filter == null) {
                            filter = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, getMTIKManager());
                        } else {
                            filter.setNativeFilter(nativeFilter);
                            filter.setIsWeakHold(true);
                        }

                        if (filter != null) {
                            result.add(filter);
                            map.put(identifier, filter);
                        }
                    }
                    // Replacing the whole map keeps it equal to what native code currently holds.
                    mFilterChainDict.clear();
                    mFilterChainDict.putAll(map);

                }
            }
        }, getManagerContext());

        return result;
    }

    /**
     * 根据id获取子滤镜
     *
     * @param filterUUID
     * @return
     */
    public MTIKFilter getFilter(long filterUUID) {
        MTIKFilter[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same reuse-or-create lookup as getAllFilters, but for one filter; a newly
                // created wrapper is also stored in the map.
                long nativeFilter = nGetFilter(nativeHandle(), filterUUID);

                String identifier = MTIKFilter.getIdentifier(nativeFilter);

                MTIKFilter filter = mFilterChainDict.get(identifier);
                if (filter == null) {
                    filter = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, getMTIKManager());

                    mFilterChainDict.put(identifier, filter);
                } else {
                    filter.setNativeFilter(nativeFilter);
                    filter.setIsWeakHold(true);
                }

                // If no wrapper could be made, the result stays null.
                if (filter != null) {
                    result[0] = filter;
                }
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 移除子滤镜
     *
     * @param filterUUID
     * @param reDraw
     */
    public void removeFilter(final long filterUUID, boolean reDraw) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // For the remove-all value, each current child wrapper is taken out of the map and
                // disposed; otherwise only the one found by getFilter is.
                if (filterUUID == MTIKFilter.REMOVE_ALL_FILTERS) {
                    ArrayList<MTIKFilter> filters = getAllFilters();
                    for (MTIKFilter filter : filters) {
                        if (filter == null) {
                            continue;
                        }

                        String identifiler = filter.getIdentifier();
                        mFilterChainDict.remove(identifiler);

                        filter.setIsWeakHold(true);
                        filter.dispose();
                    }
                } else {
                    MTIKFilter filter = getFilter(filterUUID);
                    if (filter != null) {
                        String identifiler = filter.getIdentifier();
                        mFilterChainDict.remove(identifiler);

                        filter.setIsWeakHold(true);
                        filter.dispose();
                    }
                }
                // Native removal receives the same UUID in both branches, including the remove-all
                // value, and runs after the Java wrappers are disposed.
                nRemoveFilter(nativeHandle(), filterUUID);

                // The display view is told to refresh its selection only when a manager and
                // display view exist.
                if (mManager != null && mManager.getDisplayView() != null) {
                    mManager.getDisplayView().refreshViewSelectFilter();
                }

                if (reDraw) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    /**
     * 选中子滤镜
     *
     * @param filterUUID
     */
    public void selectFilter(final long filterUUID) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Selection calls are synchronous, so the native selection has changed when this
                // returns.
                nSelectFilter(nativeHandle(), filterUUID);
            }
        }, getManagerContext());
    }

    /**
     * 取消选中子滤镜
     *
     * @param filterUUID
     */
    public void unSelectFilter(final long filterUUID) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nUnSelectFilter(nativeHandle(), filterUUID);
            }
        }, getManagerContext());
    }

    /**
     * 开始上唇色
     *
     * @param complete
     */
    public void beginBronzer(MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Starts a lip-color session; the listener runs after the native call.
                nBeginBronzer(nativeHandle());

                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 退出唇色
     *
     * @param complete
     */
    public void exitBronzer(boolean saveEffect, Bitmap bitmap, int tab, MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native code receives the save flag, the bitmap and the tab index together; the
                // listener runs after it returns.
                nExitBronzer(nativeHandle(), saveEffect, bitmap, tab);

                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 唇部精修数据model
     *
     * @return
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        // Returns null when the native handle is 0; otherwise it returns a model, which is empty
        // if native code gives back null.
        MTIKMouthDetailModel[] filterModel = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() != 0) {
                    filterModel[0] = nGetMouthDetailFilterModel(nativeHandle());
                    if (filterModel[0] == null) {
                        filterModel[0] = new MTIKMouthDetailModel();
                    }
                }

            }
        }, getManagerContext());
        return filterModel[0];
    }

    /**
     * 可撤销次数
     *
     * @return
     */
    public int getFixUndoCount() {
        // Starts at 0, the value returned if the runnable never writes a count.
        int[] count = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                count[0] = nFixUndoCount(nativeHandle());
            }
        }, getManagerContext());
        return count[0];
    }

    /**
     * 可恢复次数
     *
     * @return
     */
    public int getFixRedoCount() {
        int[] count = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                count[0] = nFixRedoCount(nativeHandle());
            }
        }, getManagerContext());
        return count[0];
    }

    /**
     * Ordinals are what native code receives, so declaration order must not change.
     */
    public enum MTIKMouthType {
        MTIKMouthUnknow,
        MTIKMouthReshpeAuto,
        MTIKMouthReshapeManual,
        MTIKMouthCosmeticAuto,
        MTIKMouthCosmeticManual
    }

    /**
     * 手动修型效果类型
     */
    public enum MTIKReshapeManualType {
        ReshapeManual_CLASSIC,
        ReshapeManual_TWIST,
        ReshapeManual_Recover,
    }

    /**
     * 自动修型效果类型
     */
    public class MTIKReshapeAutoType {
        /**
         * Fixed integer values rather than ordinals, with gaps: 2, 3, 6, 7 and 18 to 20 are not
         * assigned here. ReshapeAutoCount is 22, one more than the highest listed value, 21.
         */
        public static final int ReshapeAutoSize = 0;
        public static final int ReshapeAutoSizeNo = 1;
        public static final int ReshapeAutoHeight = 4;
        public static final int ReshapeAutoHeightNo = 5;
        public static final int ReshapeAutoThickUp = 8;

        public static final int ReshapeAutoThickDown = 9;
        public static final int ReshapeAutoMLip = 10;
        public static final int ReshapeAutoMLipNo = 11;
        public static final int ReshapeAutoWidthLeft = 12;
        public static final int ReshapeAutoWidthRight = 13;

        public static final int ReshapeAutoRotate = 14;
        public static final int ReshapeAutoRotateNo = 15;
        public static final int ReshapeAutoLateralMove = 16;
        public static final int ReshapeAutoLateralMoveNo = 17;
        public static final int ReshapeAutoWhiteTeethNo = 21;

        public static final int ReshapeAutoCount = 22;
    }

    /**
     * Each native method takes the handle from nativeHandle() first; nCreate is called only by the
     * no-argument constructor.
     */
    private native long nCreate();

    private native void nInitAiData(long handle);

    private native void nSetMouthEffectType(long handle, int type);

    private native void nSetReshapeAutoParam(long handle, int faceID, HashMap<Integer, Float> mouthParam);

    private native HashMap<Integer, HashMap<Integer, Float>> nGetCurReshapeAutoParam(long handle);

    private native void nCuringRender(long handle, int faceId);

    private native void nSetReshapeManualType(long handle, int type);

    private native void nSetIsVip(long handle, boolean isVip);

    private native void nSetRadius(long handle, float value);

    private native void nSetStrength(long handle, float value);

    private native void nApplyMakeupEffect(long handle, int faceId, int[] type, float[] params, String[] path, long[] materialId, boolean[] isVip, boolean[] isLeap, boolean[] isAigc, boolean hasDownlod[], ArrayList<Bitmap> mask, String[] maskID, ArrayList<MTIKColor> color);

    private native long[] nGetAllFilters(long handle);

    private native long nGetFilter(long handle, long filterUUID);

    private native void nSetCachePath(long handle, String dir);

    private native void nUndo(long handle);

    private native void nRedo(long handle);

    private native boolean nCanUndo(long handle);

    private native boolean nCanRedo(long handle);

    private native void nRemoveFilter(long handle, long filterUUID);

    private native void nAddFilter(long handle, long filterHandle);

    private native void nSelectFilter(long handle, long filterUUID);

    private native void nUnSelectFilter(long handle, long filterUUID);

    private native void nBeginBronzer(long handle);

    private native void nExitBronzer(long handle, boolean save, Bitmap bitmap, int tab);

    private native MTIKMouthDetailModel nGetMouthDetailFilterModel(long handle);

    private native int nFixUndoCount(long handle);

    private native int nFixRedoCount(long handle);
}
