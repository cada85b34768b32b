/*
 * Wraps a native watermark filter that lays out a group holding a text or sticker child, and
 * exposes its template paths, texts, tiling layout and locate box to Java. Setters queue their
 * native write, a render request and a change event onto the manager context through MTIKFunc.
 * Path and fullscreen setters write through runSync first and then queue render, event and
 * callback through runAsync. Layout setters queue the write and then decide on rendering on the
 * calling thread. startEdit and stopEdit share mPreViewMode, so stopEdit restores whatever mode
 * the last startEdit replaced.
 */
package com.renvozo.mtimagekit.filters.specialFilters.watermarkFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.ArrayList;

public class MTIKWatermarkFilter extends MTIKEntityGroupFilter {
    /**
     * Log tag; not read anywhere in this class.
     */
    private String TAG = "WatermarkFilter";

    /**
     * Mode to restore in stopEdit. It starts as MAIN, so calling stopEdit without an earlier
     * startEdit switches the manager to MAIN.
     */
    private MTIKManagerMode.MTIK_MODE_TYPE mPreViewMode = MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_MAIN;

    /**
     * Passes false to the group constructor and then creates a fresh native watermark instance,
     * whose handle nativeHandle() returns to every native call below.
     */
    public MTIKWatermarkFilter() {
        super(false);
        mNativeInstance = nCreate();
    }

    /**
     * Wraps an already existing native instance instead of creating one.
     */
    public MTIKWatermarkFilter(long nativeInstance) {
        super(nativeInstance);
    }

    //进入编辑模式
    public void startEdit() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // With no manager there is no mode to switch, so the call does nothing.
                if (getMTIKManager() != null) {
                    // The current mode is saved only when it is not already WATERMARK. A second
                    // startEdit therefore keeps the first saved mode: MAIN, startEdit, startEdit,
                    // stopEdit ends in MAIN, not WATERMARK.
                    if (mManager.getFEMode() != MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_WATERMARK) {
                        mPreViewMode = mManager.getFEMode();
                    }
                    mManager.setFEMode(MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_WATERMARK);
                }
            }
        }, getManagerContext());
    }

    //取消编辑模式
    public void stopEdit() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (getMTIKManager() != null) {
                    // Restores the mode saved by startEdit, or MAIN if none was saved.
                    mManager.setFEMode(mPreViewMode);
                }
            }
        }, getManagerContext());
    }

    /**
     * 导入自定义水印模板文件
     *
     * @param customizePath 需要导入的模板文件目标路径
     */
    public void setCustomizePath(final String customizePath, final boolean render, final MTIKComplete.completeWithVoid complete) {
        // The path is written through runSync before the runAsync task is queued. The render,
        // event and callback in that task come after the write.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCustomizePath(nativeHandle(), customizePath);
            }
        }, getManagerContext());

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // With render false, only the event and callback run. A later render shows the new
                // template.
                if (render) {
                    processRender(true);
                }

                // Listeners get the watermark change event even when no render was requested.
                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);

                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 查询自定义水印模板路径
     *
     * @return 自定义水印模板路径
     */
    public String getCustomizePath() {
        // Reads native state directly on the calling thread, without MTIKFunc, unlike getRotate.
        return nGetCustomizePath(nativeHandle());
    }


    /**
     * 设置水印模板目录
     *
     * @param materialPath 需要导入的模板目录
     */
    public void setMaterialPath(final String materialPath, final boolean render, final MTIKComplete.completeWithVoid complete) {
        // Same order as setCustomizePath: path written through runSync first, then render, event
        // and callback queued through runAsync.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaterialPath(nativeHandle(), materialPath);
            }
        }, getManagerContext());

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (render) {
                    processRender(true);
                }

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);

                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 查询水印模板目录
     *
     * @return 水印模板目录
     */
    public String getMaterialPath() {
        return nGetMaterialPath(nativeHandle());
    }

    /**
     * 获取Filter定位框的状态
     *
     * @return MTIKFilterLocateStatus
     */
    @Override
    public MTIKFilterLocateStatus getLocateStatus() {
        // Seven separate native reads build one snapshot. They run on the caller's thread, so they
        // are not grouped into one task on the manager context.
        float[] center = nGetWatermarkLocateStatusCenter(nativeHandle());
        float widthRatio = nGetWatermarkLocateStatusWidthRatio(nativeHandle());
        float WHRatio = nGetWatermarkLocateStatusWHRatio(nativeHandle());
        float rotate = nGetWatermarkLocateStatusRotate(nativeHandle());
        boolean flip = nGetWatermarkLocateStatusFlip(nativeHandle());
        boolean vflip = nGetWatermarkLocateStatusVFlip(nativeHandle());
        float alpha = nGetWatermarkLocateStatusAlpha(nativeHandle());

        MTIKFilterLocateStatus locateStatus = new MTIKFilterLocateStatus();
        // The center is copied only when the native array holds at least two values. Otherwise
        // mCenterX and mCenterY keep whatever a new MTIKFilterLocateStatus starts with.
        if (null != center && center.length >= 2) {
            locateStatus.mCenterX = center[0];
            locateStatus.mCenterY = center[1];
        }
        locateStatus.mWidthRatio = widthRatio;
        locateStatus.mWHRatio = WHRatio;
        locateStatus.mRotate = rotate;
        locateStatus.mFlip = flip;
        locateStatus.mVFlip = vflip;
        locateStatus.mAlpha = alpha;

        return locateStatus;
    }

    /**
     * 设置Filter定位框的状态
     */
    @Override
    public void setLocateStatus(final MTIKFilterLocateStatus locateStatus) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null status, or one whose mBaseTexOrView is false, is dropped without any log
                // or callback.
                if (null != locateStatus && locateStatus.mBaseTexOrView == true) {
                    nSetWatermarkLocateStatus(nativeHandle(), locateStatus);
                }
            }
        }, getManagerContext());
    }

    /**
     * Returns the child only when the group holds exactly one filter and it is a text filter. An
     * empty group, two or more children, or a sticker child all give null.
     */
    public MTIKTextFilter getTextFilter() {
        ArrayList<MTIKFilter> filterList = getGroupFilters();
        if (filterList.size() != 1) {
            return null;
        }

        if (filterList.get(0).getFilterType() == MTIKFilterType.MTIKFilterTypeText) {
            return (MTIKTextFilter) filterList.get(0);
        }

        return null;
    }

    /**
     * Same rule as getTextFilter: exactly one child, and it must be a sticker, otherwise null.
     */
    public MTIKStickerFilter getStickerFilter() {
        ArrayList<MTIKFilter> filterList = getGroupFilters();
        if (filterList.size() != 1) {
            return null;
        }

        if (filterList.get(0).getFilterType() == MTIKFilterType.MTIKFilterTypeSticker) {
            return (MTIKStickerFilter) filterList.get(0);
        }

        return null;
    }

    /**
     * 设置水印文字
     *
     * @param texts      需要设置的水印文字列表
     * @param render     是否立即触发渲染
     * @param completion 回调
     */
    public void setTexts(final String[] texts, final boolean render, final MTIKComplete.completeWithVoid completion) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Unlike the path setters, the native write here runs inside the async task.
                // Write, render, event and callback all happen in that order on the manager
                // context.
                nSetTexts(nativeHandle(), texts);

                if (render) {
                    processRender(true);
                }

                // Replacing the whole text list fires the watermark event. addTexts, removeText
                // and moveText fire the text event instead.
                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);

                if (completion != null) {
                    completion.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 添加水印文字
     */
    public void addTexts(final String[] texts, final boolean render, final MTIKComplete.completeWithVoid completion) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Appends to the native text list; setTexts replaces it.
                nAddTexts(nativeHandle(), texts);

                if (render) {
                    processRender(true);
                }

                // Fires the text change event, not the watermark one used by setTexts.
                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE);

                if (completion != null) {
                    completion.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 删除水印文字
     */
    public void removeText(final int index, final boolean render, final MTIKComplete.completeWithVoid completion) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The index goes to native code unchecked, so its valid range is decided there.
                nRemoveText(nativeHandle(), index);

                if (render) {
                    processRender(true);
                }

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE);

                if (completion != null) {
                    completion.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 移动水印文字位置
     */
    public void moveText(final int preIndex, final int curIndex, final boolean render, final MTIKComplete.completeWithVoid completion) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Both indices pass unchecked to native code, which moves the text from preIndex
                // to curIndex.
                nMoveText(nativeHandle(), preIndex, curIndex);

                if (render) {
                    processRender(true);
                }

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE);

                if (completion != null) {
                    completion.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 设置水印全屏模式
     *
     * @param fullscreen 是否开启全屏模式 true:开启 false:关闭
     */
    public void setFullscreen(final boolean fullscreen, final boolean render, final MTIKComplete.completeWithVoid complete) {
        // Fullscreen is written through runSync before the render task is queued, so the render
        // sees the new mode.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFullscreen(nativeHandle(), fullscreen);
            }
        }, getManagerContext());

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (render) {
                    processRender(true);
                }

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);

                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 查询水印全屏模式
     *
     * @return 全屏模式 true:开启 false:关闭
     */
    public boolean getFullscreen() {
        return nGetFullscreen(nativeHandle());
    }

    /**
     * 设置水印宽度比例
     *
     * @param widthRatio 需要设置的宽度比例
     */
    public void setWidthRatio(final float widthRatio, final MTIKOutTouchType ouchType) {
        // Queues the write and its event, then checkProcessRender decides on a render from the
        // touch phase. A Down touch only stores the value.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWatermarkWidthRatio(nativeHandle(), widthRatio);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);
            }
        }, getManagerContext());

        // Runs on the calling thread right after the async write is queued, not inside the task.
        checkProcessRender(ouchType);
    }

    /**
     * 查询水印宽度比例
     *
     * @return 水印宽度比例
     */
    public float getWidthRatio() {
        return nGetWatermarkWidthRatio(nativeHandle());
    }

    /**
     * 设置文字间隔距离
     *
     * @param spacing 需要设置的文字间隔距离
     */
    public void setSpacing(final float spacing, final MTIKOutTouchType ouchType) {
        // Same flow as setWidthRatio: queued write and event, then a render unless the touch type
        // is Down.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWatermarkSpacing(nativeHandle(), spacing);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);
            }
        }, getManagerContext());

        checkProcessRender(ouchType);
    }

    /**
     * 查询设置文字间隔距离
     *
     * @return 文字间隔距离
     */
    public float getSpacing() {
        return nGetWatermarkSpacing(nativeHandle());
    }

    /**
     * 设置水印旋转角度
     */
    @Override
    public void setRotate(final float rotate, final MTIKOutTouchType touchType) {
        // Same flow as setWidthRatio, with the native watermark rotate setter in place of the
        // filter's base rotate handling.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWatermarkRotate(nativeHandle(), rotate);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);
            }
        }, getManagerContext());

        checkProcessRender(touchType);
    }

    /**
     * 获取水印旋转的角度
     *
     * @return 返回水印旋转的角度值
     */
    @Override
    public float getRotate() {
        // A one-element array carries the value out of the anonymous runnable, because a captured
        // local must be final. If the runnable never runs, 0 is returned.
        final float[] result = {0};
        // Unlike the other getters, this read goes through runSync on the manager context.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetWatermarkRotate(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 设置水印交错度
     */
    public void setStaggered(final float staggered, final MTIKOutTouchType touchType) {
        // Same flow as setWidthRatio: queued write and event, then a render unless the touch type
        // is Down.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWatermarkStaggered(nativeHandle(), staggered);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);
            }
        }, getManagerContext());

        checkProcessRender(touchType);
    }

    /**
     * 获取水印交错度
     *
     * @return 返回水印交错度
     */
    public float getStaggered() {
        return nGetWatermarkStaggered(nativeHandle());
    }

    /**
     * 设置水印x轴偏移
     */
    public void setMoveOffsetX(final float moveOffsetX) {
        // Takes no touch type and never requests a render. The new offset appears on the next
        // render started elsewhere.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWatermarkMoveOffsetX(nativeHandle(), moveOffsetX);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * 获取水印x轴的偏移值
     *
     * @return 返回水印x轴的偏移值
     */
    public float getMoveOffsetX() {
        return nGetWatermarkMoveOffsetX(nativeHandle());
    }

    /**
     * 设置水印y轴偏移
     */
    public void setMoveOffsetY(final float moveOffsetY) {
        // Like setMoveOffsetX, this only stores the value and fires the event; it never renders.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWatermarkMoveOffsetY(nativeHandle(), moveOffsetY);

                callChainCommonCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE);
            }
        }, getManagerContext());
    }

    /**
     * 获取水印y轴的偏移值
     *
     * @return 返回水印y轴的偏移值
     */
    public float getMoveOffsetY() {
        return nGetWatermarkMoveOffsetY(nativeHandle());
    }

    /**
     * Shared by the four layout setters. Down only stores the value, and any other touch type goes
     * to processRenderDependStatus with true. For example, a drag passing Down then Up renders
     * only on Up.
     */
    private void checkProcessRender(MTIKOutTouchType ouchType) {
        if (ouchType == MTIKOutTouchType.MTIKOutTouchTypeDown) {
            return;
        }

        processRenderDependStatus(true, ouchType);
    }

    //    --------------native--------------
    private native long nCreate();

    private native void nSetCustomizePath(long instance, String customizePath);

    private native String nGetCustomizePath(long instance);

    private native void nSetMaterialPath(long instance, String materialPath);

    private native String nGetMaterialPath(long instance);

    private native void nSetTexts(long instance, String[] texts);

    private native void nAddTexts(long instance, String[] texts);

    // index是当前需要删除的索引值
    private native void nRemoveText(long instance, int index);

    // Prestep是原始位置，CurStep是修改后的位置
    private native void nMoveText(long instance, int preStep, int curStep);

    private native float nGetWatermarkWidthRatio(long instance);

    private native void nSetWatermarkWidthRatio(long instance, float widthRatio);

    private native float nGetWatermarkSpacing(long instance);

    private native void nSetWatermarkSpacing(long instance, float spacing);

    private native float nGetWatermarkRotate(long instance);

    private native void nSetWatermarkRotate(long instance, float rotate);

    private native float nGetWatermarkStaggered(long instance);

    private native void nSetWatermarkStaggered(long instance, float staggered);

    private native float nGetWatermarkMoveOffsetX(long instance);

    private native void nSetWatermarkMoveOffsetX(long instance, float moveOffsetX);

    private native float nGetWatermarkMoveOffsetY(long instance);

    private native void nSetWatermarkMoveOffsetY(long instance, float moveOffsetY);

    private native boolean nGetFullscreen(long instance);

    private native void nSetFullscreen(long instance, boolean fullscreenMode);

    private native float[] nGetWatermarkLocateStatusCenter(long instance);

    private native float nGetWatermarkLocateStatusWidthRatio(long instance);

    private native float nGetWatermarkLocateStatusWHRatio(long instance);

    private native float nGetWatermarkLocateStatusRotate(long instance);

    private native boolean nGetWatermarkLocateStatusFlip(long instance);

    private native boolean nGetWatermarkLocateStatusVFlip(long instance);

    private native float nGetWatermarkLocateStatusAlpha(long instance);

    private native void nSetWatermarkLocateStatus(long instance, MTIKFilterLocateStatus locateStatus);
}
