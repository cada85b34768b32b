/*
 * Wraps a native identity-photo filter so Java callers can set its photo parameters, source image
 * and edge style, read its result bitmaps and manage a chain of child filters. The static helpers
 * run face detection and a file-format check without needing an instance. Instance calls pass
 * nativeHandle() to a matching native method inside MTIKFunc.runSync or runAsync, and most pass
 * the manager context. mFilterChainDict is shared by the chain methods, so asking for the same
 * native filter more than once returns the same Java wrapper.
 */
package com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.ai.MTIKAiEngineManager;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKColor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Desc: 证件照 filter
 */

public class MTIKIdentityPhotoFilter extends MTIKFilter {
    private static final String TAG = "MTIKIdentityPhotoFilter";

    /**
     * 证件照检查
     * @param image
     * @return 返回检测结果错误码
     */
    public static <T> String checkIdPhotoImage(T image) {
        // Maps the detection result to a code string: null gives "600005", zero faces gives
        // "500004", more than one face gives "500005", and any other count, such as exactly one
        // face, falls through to "600005".
        MTIKFaceResult mtikFaceResult = MTIKAiEngineManager.detectFacesWithMaxFaceCount(image, 11);
        if (mtikFaceResult == null) {
            return "600005";
        }

        if (mtikFaceResult.getFaceCount() == 0) {
            return "500004";
        } else if (mtikFaceResult.getFaceCount() > 1) {
            return "500005";
        }

        return "600005";
    }

    /**
     * 对证件照基本信息的验证
     *
     * @param path 证件照图片的路径
     * @return 该证件照的基本格式
     */
    public static HashMap<String, Object> baseCheck(String path, int type) {
        HashMap<String, Object> resultDic = new HashMap<String, Object>();
        // A null or empty path never reaches native code; the caller gets the same five keys
        // filled with "" or 0. For example, baseCheck("", 1) returns pixelWidth 0 and printHeight
        // 0.
        if (path == null || path.isEmpty()) {
            resultDic.put("fileType", "");
            resultDic.put("pixelWidth", 0);
            resultDic.put("pixelHeight", 0);
            resultDic.put("printWidth", 0);
            resultDic.put("printHeight", 0);
            return resultDic;
        } else {
            return nBaseCheck(path, type);
        }
    }


    /**
     * Maps each child filter's identifier string to its Java wrapper. getAllFilters rebuilds it
     * from the native chain, addFilter and getFilter add to it, and removeFilter deletes from it.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict = new HashMap<String, MTIKFilter>();

    /**
     * Creates a new native filter and keeps its handle in mNativeInstance.
     */
    public MTIKIdentityPhotoFilter() {
        mNativeInstance = nCreate();
    }

    /**
     * Wraps a native filter that already exists instead of creating one.
     */
    public MTIKIdentityPhotoFilter(final long nativeFilter) {
        super(nativeFilter);
    }

    /**
     * 更新证件照参数
     * @param data
     */
    public void applyIdentityPhotoData(final MTIKIdentityPhotoData data) {
        // Runs synchronously, so the new parameters are in the native filter before this method
        // returns.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nApplyIdentityPhotoData(nativeHandle(), data);
            }
        }, getManagerContext());
    }

    /******************************************** output ****************************************************/
    /*********************************** getClipAlphaResultImage ********************************************/
    /**
     * 异步调用 getClipAlphaResultImage
     *
     * @param complete
     */
    public void getClipAlphaResultImage(final MTIKComplete.completeWithBitmap complete) {
        // Without a callback there is nowhere to deliver the bitmap, so the call only logs and
        // schedules no native work.
        if (complete == null) {
            MTIKLog.e(TAG, "error: complete is null.");
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bmp = nGetClipAlphaResultImage(nativeHandle());
                // The callback runs on whatever thread runAsync uses and may receive null if the
                // native side produced no image.
                complete.complete(bmp);
            }
        }, getManagerContext());
    }

    /**
     * 同步调用 getClipAlphaResultImage
     *
     * @return
     */
    public Bitmap getClipAlphaResultImage() {
        // A one-element array lets the anonymous runnable store a result, because captured locals
        // must be effectively final. It stays null if the native call returns null.
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetClipAlphaResultImage(nativeHandle());
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, getManagerContext());

        return result[0];
    }


    /*********************************** getResultImage ********************************************/
    /**
     * 异步调用 getResultImage
     *
     * @param complete
     */
    public void getResultImage(final MTIKComplete.completeWithBitmap complete) {
        if (complete == null) {
            MTIKLog.e(TAG, "error: complete is null.");
            return;
        }
        // Same async pattern as getClipAlphaResultImage, but it reads the full result image.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bmp = nGetResultImage(nativeHandle());
                complete.complete(bmp);
            }
        }, getManagerContext());
    }

    /**
     * 同步调用 getResultImage
     *
     * @return
     */
    public Bitmap getResultImage() {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null result is logged and then returned to the caller as null.
                result[0] = nGetResultImage(nativeHandle());
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, getManagerContext());

        return result[0];
    }


    /*********************************** getResultImageWithNoClip ********************************************/
    /**
     * 异步调用 getResultImageWithNoClip
     *
     * @param complete
     */
    public void getResultImageWithNoClip(final MTIKComplete.completeWithBitmap complete) {
        if (complete == null) {
            MTIKLog.e(TAG, "error: complete is null.");
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Reads the result without the clipping step that getResultImage applies.
                Bitmap bmp = nGetResultImageWithNoClip(nativeHandle());
                complete.complete(bmp);
            }
        }, getManagerContext());
    }

    /**
     * 同步调用 getResultImageWithNoClip
     *
     * @return
     */
    public Bitmap getResultImageWithNoClip() {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null result is logged here and returned as null.
                result[0] = nGetResultImageWithNoClip(nativeHandle());
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, getManagerContext());

        return result[0];
    }


    /******************************************** operation ****************************************************/
    /**
     * 异步调用 detectShoulderInCompleteBlock
     *
     * @param complete
     */
    public void detectShoulderInCompleteBlock(final MTIKComplete.completeWithBoolean complete) {
        if (complete == null) {
            MTIKLog.e(TAG, "error: complete is null.");
            return;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The caller's callback is wrapped in a new forwarding instance, and the native
                // code receives that wrapper. The boolean goes back unchanged, and it may be null
                // because the type is Boolean.
                MTIKComplete.completeWithBoolean completeWithBoolean = new MTIKComplete.completeWithBoolean() {
                    @Override
                    public void complete(Boolean result) {
                        complete.complete(result);
                    }
                };
                nDetectShoulderInCompleteBlock(nativeHandle(), completeWithBoolean);
            }
        }, getManagerContext());
    }

    /**
     * resetShoulderBlock
     */
    public void resetShoulderBlock() {
        // Fire-and-forget: there is no callback, so callers cannot tell when the reset has
        // finished.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nResetShoulderBlock(nativeHandle());
            }
        }, getManagerContext());
    }


    /**
     * 效果链结果
     * 异步调用 getEffectChainResultImage
     *
     * @param complete
     */
    public void getEffectChainResultImage(final MTIKComplete.completeWithBitmap complete) {
        if (complete == null) {
            // A null callback is logged with an empty message, and no work is scheduled.
            MTIKLog.e(TAG, "");
            return;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bmp = nGetEffectChainResultImage(nativeHandle());
                complete.complete(bmp);
            }
        }, getManagerContext());
    }

    /**
     * 效果链结果
     * 同步调用 getEffectChainResultImage
     *
     * @return
     */
    public Bitmap getEffectChainResultImage() {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Reads the image produced by the child filter chain. A null result is logged and
                // returned as null.
                result[0] = nGetEffectChainResultImage(nativeHandle());
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, getManagerContext());

        return result[0];
    }

    /************************* setCompareImage 设置原图 *****************************
     * 异步设置，未初始化时只回收图片
     *
     * @param image
     * @return 总是返回true
     */
    public boolean setCompareImage(final Bitmap image, final boolean autoRecycleBitmap, final MTIKIdentityPhotoData.MTIKIdentityPhotoCutMode originMode, final MTIKComplete.completeWithVoid completeWithVoid) {
        // The method returns true straight away, before the async block runs, so the return value
        // says nothing about whether the image was set.
        final Bitmap finalImageBitmap = image;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // When the manager is not ready, the bitmap is still recycled if autoRecycleBitmap
                // is set, but the completion callback is never called.
                if (!initJudge()) {
                    if (autoRecycleBitmap && finalImageBitmap != null && !finalImageBitmap.isRecycled()) {
                        finalImageBitmap.recycle();
                    }
                    return;
                }

                // The boolean that nSetCompareBitmap returns is ignored. The bitmap is recycled
                // only after this call so that native code can still read it.
                nSetCompareBitmap(nativeHandle(), finalImageBitmap, originMode);

                if (autoRecycleBitmap && finalImageBitmap != null && !finalImageBitmap.isRecycled()) {
                    finalImageBitmap.recycle();
                }

                // The callback runs only when initialization succeeded, after the native set and
                // any recycling.
                if (completeWithVoid != null) {
                    completeWithVoid.complete();
                }
            }
        }, getManagerContext());

        return true;
    }

    /**
     * 设置原始图片的路径
     * @param compareImagePath
     * @param originMode
     */
    public void setCompareImageByPath(final String compareImagePath, final MTIKIdentityPhotoData.MTIKIdentityPhotoCutMode originMode) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The && short-circuits, so the native call is skipped when the manager is not
                // initialized. In that case only initJudge logs, and the failure message appears
                // only when the native call returns false.
                if (initJudge() && !nSetCompareImageByPath(nativeHandle(), compareImagePath, originMode)) {
                    MTIKLog.e(TAG, "setCompareImage fail.");
                }
            }
        }, getManagerContext());
    }

    /**
     * 是否初始化
     * @return true 初始化 ，false 未初始化
     */
    private boolean initJudge() {
        // Both checks are needed: a missing manager and a manager whose own initJudge fails each
        // count as not initialized.
        if (mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "mManager not init.");
            return false;
        }
        return true;
    }

    /**
     * 设置描边的颜色
     *
     * @param edgeColor
     */
    public void setEdgeColor(final MTIKColor edgeColor) {
        // Unlike most methods here, this setter calls runSync without the manager context, as do
        // setEdgeWidth, setTryRefreshFaceData and setRealtimeFaceDetect.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                nSetEdgeColor(nativeHandle(), edgeColor);
            }
        });
    }

    /**
     * 设置描边的宽度
     * @param edgeWidth
     */
    public void setEdgeWidth(final float edgeWidth) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                nSetEdgeWidth(nativeHandle(), edgeWidth);
            }
        });
    }

    /**
     * 设置是否尝试刷新人脸数据
     * @param tryRefreshFaceData
     */
    public void setTryRefreshFaceData(final boolean tryRefreshFaceData) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // Skipped without an error callback when the manager is not initialized; only
                // initJudge logs.
                nSetTryRefreshFaceData(nativeHandle(), tryRefreshFaceData);
            }
        });
    }

    /**
     * 设置是否实时人脸检测
     * @param isRealtime
     */
    public void setRealtimeFaceDetect(final boolean isRealtime) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                nSetRealtimeFaceDetect(nativeHandle(), isRealtime);
            }
        });
    }

    /**
     * 是否更新人脸
     * @param isUpdateFaceData
     */
    public void setUpdateFaceDetect(final boolean isUpdateFaceData) {
        // This setter passes getManagerContext(), unlike the other face-detection setters above
        // it.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                nSetUpdateFaceDetect(nativeHandle(), isUpdateFaceData);
            }
        }, getManagerContext());
    }


    /********************************************** FilterChain ******************************************/
    public MTIKFilter getFilter(final long filterUUID) {
        final MTIKFilter[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native chain is looked up by UUID, and the handle it returns is turned into
                // the identifier key used in mFilterChainDict.
                long nativeFilter = nGetFilter(nativeHandle(), filterUUID);
                String identifier = MTIKFilter.getIdentifier(nativeFilter);
                MTIKFilter filter = mFilterChainDict.get(identifier);
                // When no wrapper is cached, a weakly held wrapper is created and cached, so later
                // lookups return that same object.
                if (filter == null) {
                    filter = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, getMTIKManager());
                    mFilterChainDict.put(identifier, filter);
                } else {
                    // When a wrapper is cached, it gets the current native handle again and is
                    // marked weakly held, keeping it in step with the native chain.
                    filter.setNativeFilter(nativeFilter);
                    filter.setIsWeakHold(true);
                }
                if (filter != null) {
                    result[0] = filter;
                }
            }
        }, getManagerContext());
        return result[0];
    }

    public void addFilter(final MTIKFilter newFilter) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null filter is ignored, so nothing is registered on the Java or native side.
                if (newFilter == null) {
                    return;
                }
                // The child gets this filter's manager and is cached before native insertion.
                // MTIKFilter.LAST_FILTER is passed as the position argument.
                newFilter.setManager(mManager);
                newFilter.setIsWeakHold(true);
                mFilterChainDict.put(newFilter.getIdentifier(), newFilter);
                nAddFilter(nativeHandle(), newFilter.nativeHandle(), MTIKFilter.LAST_FILTER);
            }
        }, getManagerContext());
    }

    public void removeFilter(final long filterUUID) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // MTIKFilter.REMOVE_ALL_FILTERS disposes every wrapper that getAllFilters returns.
                // Any other value disposes only the wrapper that matches that UUID.
                if (filterUUID == MTIKFilter.REMOVE_ALL_FILTERS) {
                    ArrayList<MTIKFilter> allFilters = getAllFilters();
                    for (MTIKFilter filter : allFilters) {
                        if (filter == null)
                            continue;

                        String identifier = filter.getIdentifier();
                        mFilterChainDict.remove(identifier);
                        filter.setIsWeakHold(true);
                        filter.dispose();
                    }
                } else {
                    // getFilter looks up the native chain, so this lookup must come before
                    // nRemoveFilter removes the filter from that chain.
                    MTIKFilter filter = getFilter(filterUUID);
                    if (filter != null) {
                        String identifier = filter.getIdentifier();
                        mFilterChainDict.remove(identifier);
                        filter.setIsWeakHold(true);
                        filter.dispose();
                    }
                }

                // The native removal gets the original UUID or sentinel, whichever branch ran
                // above.
                nRemoveFilter(nativeHandle(), filterUUID);

                // After a removal, the display view, when there is one, refreshes its filter
                // selection.
                if (mManager != null && mManager.getDisplayView() != null) {
                    mManager.getDisplayView().refreshViewSelectFilter();
                }
            }
        }, getManagerContext());
    }

    public ArrayList<MTIKFilter> getAllFilters() {
        final ArrayList<MTIKFilter> result = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                long[] nativeFilters = nGetAllFilters(nativeHandle());
                // A null or empty native list returns early. The result is then empty and
                // mFilterChainDict keeps its old entries.
                if (nativeFilters == null || nativeFilters.length <= 0) {
                    return;
                }
                // Building a new map and swapping it in drops wrappers whose native filters are no
                // longer in the chain. Wrappers that are still present are reused.
                HashMap<String, MTIKFilter> newFilterChainDict = new HashMap<>();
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
                        newFilterChainDict.put(identifier, filter);
                    }
                }
                // The cache is replaced only after the whole native list has been walked, so it
                // ends up in the same order and set as that list.
                mFilterChainDict.clear();
                mFilterChainDict.putAll(newFilterChainDict);
            }
        }, getManagerContext());
        return result;
    }

    public void selectFilter(final long nativeSelected) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSelectFilter(nativeHandle(), nativeSelected);
            }
        }, getManagerContext());
    }

    public void unSelectFilter(final long nativeSelected) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nUnSelectFilter(nativeHandle(), nativeSelected);
            }
        }, getManagerContext());
    }

    public MTIKFilter getSelectFilter() {
        final MTIKFilter[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A native handle of 0 means nothing is selected, and the method returns null.
                long nativeFilter = nGetSelectFilter(nativeHandle());
                if (nativeFilter != 0) {
                    String identifier = MTIKFilter.getIdentifier(nativeFilter);
                    // Only wrappers already cached are returned; a selected native filter that has
                    // no cached wrapper gives null.
                    MTIKFilter filter = mFilterChainDict.get(identifier);
                    if (filter != null) {
                        filter.setNativeFilter(nativeFilter);
                        filter.setIsWeakHold(true);
                        result[0] = filter;
                    }
                }
            }
        }, getManagerContext());
        return result[0];
    }


    /********************************************** 底层接口 *********************************************/
    private static native HashMap<String, Object> nBaseCheck(String imagePath, int type);

    private native long nCreate();

    private native void nApplyIdentityPhotoData(long nativeFilter, MTIKIdentityPhotoData identityPhotoData);

    private native Bitmap nGetClipAlphaResultImage(long nativeFilter);

    private native Bitmap nGetResultImage(long nativeFilter);

    private native Bitmap nGetResultImageWithNoClip(long nativeFilter);

    private native Bitmap nGetEffectChainResultImage(long nativeFilter);

    private native boolean nSetCompareBitmap(long nativeFilter, Bitmap compareBitmap, MTIKIdentityPhotoData.MTIKIdentityPhotoCutMode originMode);

    private native boolean nSetCompareImageByPath(long nativeFilter, String imagePath, MTIKIdentityPhotoData.MTIKIdentityPhotoCutMode originMode);

    private native void nResetShoulderBlock(long nativeFilter);

    private native void nDetectShoulderInCompleteBlock(long nativeFilter, MTIKComplete.completeWithBoolean complete);

    private native void nSetEdgeColor(long nativeFilter, MTIKColor color);

    private native void nSetEdgeWidth(long nativeFilter, float edgeWidth);

    private native void nSetTryRefreshFaceData(long nativeFilter, boolean tryRefreshFaceData);

    private native void nSetRealtimeFaceDetect(long nativeFilter, boolean isRealtime);

    private native void nSetUpdateFaceDetect(long nativeFilter, boolean isUpdateFaceData);

    private native void nAddFilter(long nativeFilter, long newFilter, long position);

    private native void nRemoveFilter(long nativeFilter, long removeFilter);

    private native long[] nGetAllFilters(long nativeFilter);

    private native void nSelectFilter(long nativeFilter, long selectedFilter);

    private native void nUnSelectFilter(long nativeFilter, long selectedFilter);

    private native long nGetFilter(long nativeFilter, long uuid);

    private native long nGetSelectFilter(long nativeFilter);
}
