/*
 * Java side of a native container filter that wraps one inner filter and also holds a material,
 * mask, rotation, flips, cut ratio and status. Most setters run their native call through MTIKFunc
 * on the manager context: runSync for the material and inner-filter work, runAsync for rotation,
 * flips and cut ratio. Several getters call native code directly. mFilter caches the Java wrapper
 * of the inner filter so that getInnerFilter can hand back the same object while the inner filter
 * keeps its type. Material changes may trigger processRender(true) when the native call reports
 * success.
 */
package com.renvozo.mtimagekit.filters.specialFilters.containerFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKContainerStatus;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;

import java.util.ArrayList;

public class MTIKContainerFilter extends MTIKFilter {
    private static final String TAG = "MTIKContainerFilter";
    /**
     * Cached wrapper of the inner filter, written by setInnerFilter and getInnerFilter. Passing
     * null to setInnerFilter does not clear it.
     */
    public MTIKFilter mFilter = null;

    public MTIKContainerFilter() {
        // Creates a new native container and keeps its handle.
        mNativeInstance = nCreate();
    }

    public MTIKContainerFilter(long nativeInstance) {
        super(nativeInstance);
    }

    @Deprecated
    public MTIKFilter setMaterialInfo(MTIKMaterialInfo materialInfo, boolean isRender) {
        // Forwards with keepAnimation set to false.
        return setMaterialInfo(materialInfo, false, isRender);
    }

    public MTIKFilter setMaterialInfo(MTIKMaterialInfo materialInfo, boolean keepAnimation, boolean isRender) {
        // Forwards with keepCut set to false.
        return setMaterialInfo(materialInfo, keepAnimation, false, isRender);
    }

    public MTIKFilter setMaterialInfo(MTIKMaterialInfo materialInfo, boolean keepAnimation, boolean keepCut, boolean isRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Renders only when the native call succeeds and isRender is set, so a failed
                // material change never redraws.
                if (nSetMaterialInfo(nativeHandle(), materialInfo, keepAnimation, keepCut) && isRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());

        // Looked up after the runSync block, so the first filter reflects the material change. In
        // puzzle mode this can return the cached mFilter.
        return this.getFirstFilter();
    }

    private native boolean nSetMaterialInfo(long containerHandle, MTIKMaterialInfo materialInfo, boolean keepAnimation, boolean keepCutScape);

    public MTIKMaterialInfo getMaterialInfo() {
        return nGetMaterialInfo(nativeHandle());
    }

    private native MTIKMaterialInfo nGetMaterialInfo(long containerHandle);

    public MTIKFilter getFirstFilter() {
        // In puzzle mode getInnerFilter also refreshes the mFilter cache; otherwise each call
        // builds a new weak-native wrapper.
        if (mManager != null && mManager.getPuzzleManager() != null && mManager.getPuzzleManager().use()) {
            return getInnerFilter();
        }

        // A one-slot array lets the anonymous runnable hand its result back to this method.
        final MTIKFilter[] result = new MTIKFilter[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long nativeHandle = nGetFirstFilter(nativeHandle());
                // A zero handle means the container is empty, and the method returns null.
                if (nativeHandle != 0) {
                    result[0] = MTIKFilter.newSpecialFilterWithWeakNative(nativeHandle, getMTIKManager());
                }
            }
        }, getManagerContext());

        return result[0];
    }

    private native long nGetFirstFilter(long containerHandle);

    public void addRotate90(boolean needExecuteRender) {
        // Dispatched with runAsync, unlike the material setters, so no value comes back. Each call
        // adds another 90-degree step.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nAddRotate90(nativeHandle());
                if (needExecuteRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    private native void nAddRotate90(long containerHandle);

    public void setContainerHFlip(boolean hFlip, boolean needExecuteRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sets the flip state to the given value instead of toggling it; rendering is
                // optional.
                nSetHFlip(nativeHandle(), hFlip);
                if (needExecuteRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    private native void nSetHFlip(long containerHandle, boolean hFlip);

    public void setContainerVFlip(boolean vFlip, boolean needExecuteRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sets the flip state to the given value instead of toggling it; rendering is
                // optional.
                nSetVFlip(nativeHandle(), vFlip);
                if (needExecuteRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    private native void nSetVFlip(long containerHandle, boolean vFlip);

    public MTIKContainerStatus getContainerStatus() {
        // Reads native state directly, without going through MTIKFunc.
        return nGetContainerStatus(nativeHandle());
    }

    private native MTIKContainerStatus nGetContainerStatus(long handler);

    @Deprecated
    public void setVideoSegment(MTIKMaterialInfo materialInfo, boolean isRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same render-on-success rule as setMaterialInfo.
                if (nSetVideoSegment(nativeHandle(), materialInfo) && isRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    private native boolean nSetVideoSegment(long containerHandle, MTIKMaterialInfo materialInfo);

    public String getMaskPath() {
        return nGetMaskPath(nativeHandle());
    }

    public void setMaskPath(String maskPath) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaskPath(nativeHandle(), maskPath);
            }
        }, getManagerContext());
    }

    public void setContainerStatus(MTIKContainerStatus containerStatus) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetContainerStatus(nativeHandle(), containerStatus);
            }
        }, getManagerContext());
    }

    public boolean getIsUserFilter() {
        return nGetIsUserFilter(nativeHandle());
    }

    public boolean contentCoverFrame(float expandSize) {
        return nContentCoverFrame(nativeHandle(), expandSize);
    }

    public void setInnerLocateStatus() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Runs in the manager context like the other setters; returns nothing to the
                // caller.
                nSetInnerLocateStatus(nativeHandle());
            }
        }, getManagerContext());
    }

    public void refreshInnerFrame() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nRefreshInnerFrame(nativeHandle());
            }
        }, getManagerContext());
    }

    public MTIKFilter getInnerFilter() {
        // When the native inner filter has the same type as the cached mFilter, the cached object
        // is pointed at the current handle, marked weak-hold and returned, so callers keep one
        // Java instance. Example: a cached wrapper whose type matches is reused; if the type
        // differs, the new wrapper replaces the cache. A zero handle returns null and leaves the
        // cache as it is.
        final MTIKFilter[] result = new MTIKFilter[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long innerContainerIfilter = nGetFirstFilter(nativeHandle());
                if (innerContainerIfilter != 0) {
                    result[0] = MTIKFilter.newSpecialFilterWithWeakNative(innerContainerIfilter, getMTIKManager());

                    if (mFilter != null && result[0] != null && mFilter.getFilterType() == result[0].getFilterType()) {
                        mFilter.setNativeFilter(innerContainerIfilter);
                        mFilter.setIsWeakHold(true);
                        result[0] = mFilter;
                        return;
                    }

                    mFilter = result[0];
                }
            }
        }, getManagerContext());

        return result[0];
    }

    public void setInnerFilter(MTIKFilter mtikFilter) {
        setInnerFilter(mtikFilter, false);
    }

    public void setInnerFilter(final MTIKFilter mtikFilter, final boolean needRefresh) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only a filter with a live handle is cached and marked weak-hold. Otherwise 0 is
                // sent to native code and mFilter keeps its old value.
                if (mtikFilter != null && mtikFilter.nativeHandle() != 0) {
                    mFilter = mtikFilter;
                    mFilter.setIsWeakHold(true);
                    nSetInnerFilter(nativeHandle(), mtikFilter.nativeHandle(), needRefresh);
                } else {
                    nSetInnerFilter(nativeHandle(), 0, needRefresh);
                }
            }
        }, getManagerContext());
    }

    private native void nSetMaskPath(long containerHandle, String maskPath);

    private native String nGetMaskPath(long containerHandle);

    private native boolean nSetContainerStatus(long containerHandle, MTIKContainerStatus containerStatus);

    private native boolean nGetIsUserFilter(long containerHandle);

    private native boolean nContentCoverFrame(long containerHandle, float expandScale);

    private native long nCreate();

    private native void nSetInnerLocateStatus(long containerHandle);

    private native void nRefreshInnerFrame(long containerHandle);

    private native void nSetInnerFilter(long containerHandle, long pProgramId, boolean needRefresh);

    public ArrayList<Float> getCutRatio() {
        // Returns an empty list when native code gives null or fewer than four values. Only the
        // first four are copied, so a length of 5 still yields 4 entries.
        final ArrayList<Float> result = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] cutRatio = nGetCutRatio(nativeHandle());
                if (cutRatio != null && cutRatio.length >= 4) {
                    result.add(cutRatio[0]);
                    result.add(cutRatio[1]);
                    result.add(cutRatio[2]);
                    result.add(cutRatio[3]);
                }
            }
        }, getManagerContext());

        return result;
    }

    public void setCutRatio(ArrayList<Float> cutRatio) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Hands the caller's list object, including null, to native code from the runAsync
                // task.
                nSetCutRatio(nativeHandle(), cutRatio);
            }
        }, getManagerContext());
    }

    public MTIKFilterLocateStatus getInnerFrameLocateStatus() {
        return nGetInnerLocateStatus(nativeHandle());
    }

    public void setAsDefaultMaterial(boolean isRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Renders without checking the result, unlike setMaterialInfo.
                nSetAsDefaultMaterial(nativeHandle());
                if (isRender) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }

    private native void nSetCutRatio(long handler, ArrayList<Float> cutRatio);

    private native float[] nGetCutRatio(long handler);

    private native MTIKFilterLocateStatus nGetInnerLocateStatus(long handler);

    private native void nSetAsDefaultMaterial(long handler);

    public boolean isDefaultFillEffect() {
        return nIsDefaultFillEffect(nativeHandle());
    }

    private native boolean nIsDefaultFillEffect(long handler);
}
