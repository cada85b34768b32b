package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import android.graphics.Bitmap;
import android.util.AndroidRuntimeException;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKTextModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.MTIKManagerListener;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateInfos;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;
import com.renvozo.mtimagekit.param.MTIKWaterMarkInfo;

import java.util.ArrayList;

public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {
    public static final int RenderMode_Unknown = -1;
    public static final int RenderMode_FixTextBox = 0;
    public static final int RenderMode_AutoTextBox = 1;
    public static final int RenderMode_Subtitle = 2;
    public static final int RenderMode_AutoBound_TextBox = 3;
    public static final int RenderMode_EditableFixTextBox = 4;
    public static final String TAG = "MTIKTextFilter";

    private MTIKTextPlist textPlist;
    private MTIKTextModel txtModel;

    public MTIKTextFilter() {
        super();
        mNativeInstance = nCreate();
    }

    public MTIKTextFilter(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public boolean copyFromFilter(MTIKFilter filter) {
        // The base copy runs before the type check, so a filter of another type still gets the
        // base fields copied even though false is returned.
        super.copyFromFilter(filter);
        if (!(filter instanceof MTIKTextFilter)) {
            MTIKLog.e(TAG, "filter type error.");
            return false;
        }

        MTIKTextFilter tmpFilterCopy = (MTIKTextFilter) filter;
        // The plist object is shared with the source filter, not duplicated.
        textPlist = tmpFilterCopy.textPlist;
        setLiveCoverEnabled(tmpFilterCopy.isLiveCoverEnabled());

        return true;
    }

    @Override
    protected void processRenderDependStatus(final boolean needRender, final MTIKOutTouchType touchStatus) {
        if (!needRender) {
            return;
        }

        if (isInRendering() && touchStatus != MTIKOutTouchType.MTIKOutTouchTypeUp) {
            return;
        }

        // Render and listener notification run off the caller's thread, in this order, so the
        // listener sees the state after the render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                processRender(true);
                doSetCallback();
            }
        }, getManagerContext());
    }

    void only4ParsePlist(String plistContent) {
        // Meant only for a filter with no manager, used just to parse plist content; a managed
        // filter throws instead.
        if (mManager != null) {
            throw new AndroidRuntimeException("Only for parse plist. Can't set Manager");
        }

        nOnly4ParsePlist(nativeHandle(), plistContent);
    }


    @Override
    public void setManager(MTIKManager manager) {
        super.setManager(manager);

        // The inner manager is only forwarded for a non-null manager; passing null leaves the
        // previous inner manager in place.
        if (manager != null) {
            super.setManagerInner(manager.getManagerInner());
        }
    }


    /**
     * 设置水印素材
     *
     * @param materialPath 素材路径（Android的路径必须是绝对路径；如果是相对路径需要自行解压文件后再传入）
     */
    public boolean setMaterialPath(String materialPath, boolean isExecRender) {
        // Delegates with an empty mask path.
        return setMaterialPath(materialPath, "", isExecRender);
    }

    public static int checkConfigPlist(final String plistPath) {
        return nCheckConfigPlist(plistPath);
    }

    /**
     * 对素材mask效果进行抠图背景填充，该方法为同步方法
     *
     * @param limitLength Bitmap宽高最长限制
     */
    public Bitmap getResultBitmapLimit4Knockout(final int limitLength) {
        // One-element arrays carry results out of the anonymous runnables, since they cannot
        // assign to a local.
        final Bitmap[] ret = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetResultBitmapLimit4Knockout(nativeHandle(), limitLength);
            }
        }, true, getManagerContext());
        return ret[0];
    }

    /**
     * Get Result Bitmap without Smear
     */
    @Override
    public boolean getResultBitmapWithoutSmear(final int limitLength, final MTIKComplete.completeWithBitmap callback) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = nGetResultBitmapWithoutSmear(nativeHandle(), limitLength);
                callback.complete(bitmap);
            }
        }, getManagerContext());
        return true;
    }

    /**
     * Get Result Bitmap without Smear
     */
    @Override
    public Bitmap getResultBitmapWithoutSmear(final int limitLength) {
        final Bitmap[] bitmap = {null};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                bitmap[0] = nGetResultBitmapWithoutSmear(nativeHandle(), limitLength);
            }
        }, true, getManagerContext());

        return bitmap[0];
    }

    public NativeBitmap getResultNativeBitmapWithoutSmear(final int limitLength) {
        final NativeBitmap[] bitmap = {null};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
                // When the native call fails, the created NativeBitmap is dropped and null is
                // returned.
                if (nGetResultNativeBitmapWithoutSmear(nativeHandle(), limitLength, nativeBitmap.nativeInstance())) {
                    bitmap[0] = nativeBitmap;
                }
            }
        }, true, getManagerContext());

        return bitmap[0];
    }

    /**
     * 设置抠图背景(素材mask效果抠图挖底层图，配合水印素材前景mask效果)
     *
     * @param knockoutBgPath 抠图背景图片
     * @param isExecRender   设置抠图背景图后是否立即触发render
     * @return 是否成功
     */
    public boolean setKnockoutBg(final String knockoutBgPath, final boolean isExecRender) {
        // Null or empty paths are rejected before reaching native code.
        if (knockoutBgPath == null || knockoutBgPath.isEmpty()) {
            return false;
        }

        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nSetKnockoutBg(nativeHandle(), knockoutBgPath);
            }
        }, getManagerContext());


        if (!ret[0]) {
            return false;
        }

        // A render is triggered only after the background was set successfully.
        if (isExecRender) {
            processRender(true);
        }

        return true;
    }

    /**
     * 设置MaskPath(素材mask效果抠图挖底层图，配合水印素材前景mask效果)
     *
     * @param maskPath     抠图背景图片
     * @param isExecRender 设置抠图背景图后是否立即触发render
     * @return 是否成功
     */
    public boolean setMaskPath(final String maskPath, final boolean isExecRender) {
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nSetMaskPath(nativeHandle(), maskPath);
            }
        }, getManagerContext());


        // As with the knockout background, a failed native call skips the render and returns
        // false.
        if (!ret[0]) {
            return false;
        }

        if (isExecRender) {
            processRender(true);
        }

        return true;
    }

    /**
     * 获取已设置抠图背景路径
     *
     * @return 抠图背景路径
     */
    public String getKnockoutBgPath() {
        final String[] ret = new String[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetKnockoutBgPath(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 清除抠图背景（素材mask效果抠图挖底层图，配合水印素材前景mask效果）
     */
    public void clearKnockoutBg(final boolean isExecRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearKnockoutBg(nativeHandle());
            }
        }, getManagerContext());

        if (isExecRender) {
            processRender(true);
        }
    }

    /**
     * 获取背景图片定位方式
     *
     * @return 背景图片定位方式{@link MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE}
     */
    public MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE getBgImageLocateMode(TEXT_INDEX_TYPE type, final int textIndex) {
        // FULL is returned when the native handle is 0.
        final MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE[] ret = {MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE.TEXT_BG_IMAGE_LOCATE_MODE_FULL};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;
                }
                // With the two-argument conversion, ALL maps to index 0, not -1.
                int index = convertIndexDependType(type, textIndex);
                int mode = nGetBgImageLocateMode(nativeHandle(false), index);
                ret[0] = MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE.findEnumWithValue(mode);
            }
        }, getManagerContext());
        return ret[0];
    }


    /**
     * 设置背景图片定位方式，适配部分特殊蒙版前景设计
     *
     * @param charIndex    字符索引 -1表示全部字符 0~count
     * @param locateMode   背景图片定位方式{@link MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE}
     * @param isExecRender 设置完成后是否立即触发render
     */
    public void setBgImageLocateMode(final int charIndex, final MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE locateMode,
                                     MTIKOutTouchType touchStatus, final boolean isExecRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBgImageLocateMode(nativeHandle(), charIndex, locateMode.getValue());
            }
        }, getManagerContext());

        processRenderDependStatus(isExecRender, touchStatus);
    }


    /**
     * 设置水印素材
     *
     * @param materialPath 素材路径（Android的路径必须是绝对路径；如果是相对路径需要自行解压文件后再传入）
     */
    public boolean setMaterialPath(final String materialPath, final String maskPath, final boolean isExecRender) {
        // The cached plist is cleared before anything else, so the next getTextPlist reads from
        // native code even when the path is unchanged.
        textPlist = null;
        // Starts as true, so a null, empty or unchanged path returns true without any native call.
        final boolean[] ret = {true};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (materialPath != null && !materialPath.isEmpty()
                        && !nGetMaterialPath(nativeHandle())
                        .equals(materialPath)) {
                    textPlist = null;
                    ret[0] = nSetMaterialPath(nativeHandle(), materialPath, maskPath);
                }
            }
        }, getManagerContext());


        if (!ret[0]) {
            return false;
        }

        // Passes touch-up so a render in progress cannot suppress this one.
        processRenderDependStatus(isExecRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return true;
    }

    /**
     * 获取Mask（素材mask效果抠图挖底层图，配合水印素材前景mask效果）
     */
    public Bitmap getMask() {
        final Bitmap[] ret = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
                             @Override
                             public void run() {
                                 ret[0] = nGetMask(nativeHandle());
                             }
                         },
                getManagerContext());

        return ret[0];
    }

    /**
     * 获取输入文字json
     * {
     * "rotation":[double值，代表角度,角度为顺时针，北向为0度]
     * "text_index": [double值，代表第几段字，从1开始]
     * "firstTextType": [double值，当前段第一个字的type]
     * "firstTextrealType": [double值，当前段第一个字的realType]
     * "text":"第一段文字",
     * "mask":"/data/data/com.mtkit.demo/cache/Formula-4be5a2bd91/inputDesc.png"//遮罩，选中框范围，黑色,
     * }
     */
    public MTIKTextAllData getTextAllData() {
        final MTIKTextAllData[] textAllData = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                textAllData[0] = nGetTextAllData(nativeHandle());
            }
        }, getManagerContext());
        return textAllData[0];
    }

    /**
     * 获取plist
     */
    public MTIKTextPlist getTextPlist() {
        if (textPlist != null) {
            return textPlist;
        }

        MTIKTextPlist tmpTextPlist = nGetTextPlist(nativeHandle());
        // 提前获取当前水印自带的水印配置，用于后续水印带样式输出
        MTIKWaterMarkInfo waterInfo = nGetWaterMarkInfo(nativeHandle(false));
        if (waterInfo.mType > 0 && tmpTextPlist != null) {
            tmpTextPlist.waterInfo = waterInfo;
        }
        if (tmpTextPlist == null) {
            return null;
        }

        //textPlist质量检测过滤
        if (tmpTextPlist.materialPath.isEmpty()) { //素材路径
            //plist错误
            return null;
        }

        //textPlist质量检测过滤
        if (tmpTextPlist.subTexts == null || tmpTextPlist.subTexts.isEmpty()) { //子文字
            //plist错误
            return null;
        }

        // Only a plist that passed the checks is cached. It stays cached until setMaterialPath, or
        // a copy from another filter, replaces it.
        textPlist = tmpTextPlist;
        return textPlist;
    }

    /*** 获取笔刷mask***/
    @Override
    public void getSmearMaskBitmap(MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = nGetSmearMaskBitmap(nativeHandle());
                completeWithBitmap.complete(bitmap);
            }
        }, getManagerContext());
    }

    @Override
    public Bitmap getSmearMaskBitmap() {
        final Bitmap[] bitmaps = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = nGetSmearMaskBitmap(nativeHandle());
                bitmaps[0] = bitmap;
            }
        }, getManagerContext());

        return bitmaps[0];
    }

    /**
     * 获取水印素材路径
     */
    public String getMaterialPath() {
        final String[] ret = new String[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetMaterialPath(nativeHandle());
            }
        }, getManagerContext());


        return ret[0];
    }


    /**
     * -1 addresses all texts. NONE_INDEX is 0, which is also the first valid index, so every
     * fallback lands on the first text.
     */
    private static final int ALL_INDEX = -1;
    public static final int NONE_INDEX = 0;

    public enum TEXT_INDEX_TYPE {
        CURRENT,
        INDEX,
        ALL
    }

    /**
     * Maps an index type to a concrete index. CURRENT uses the selected text, or 0 when nothing is
     * selected (negative). ALL gives 0 when changeAllToIndex is set, otherwise -1. INDEX keeps an
     * in-range index and clamps anything else to 0; with 3 texts, 5 or -2 become 0.
     */
    private int convertIndexDependType(TEXT_INDEX_TYPE type, int index, boolean changeAllToIndex) {
        switch (type) {
            case CURRENT:
                int currentIndex = getSelectedTextIndex();
                index = currentIndex < 0 ? NONE_INDEX : currentIndex;
                break;
            case ALL:
                index = changeAllToIndex ? NONE_INDEX : ALL_INDEX;
                break;
            case INDEX:
                int textCount = getLayerTextsCount();
                if (index < 0 || index >= textCount) {
                    index = NONE_INDEX;
                }
                break;
        }

        return index;
    }

    private int convertIndexDependType(TEXT_INDEX_TYPE type, int index) {
        return convertIndexDependType(type, index, true);
    }


    /*** 处理Render,及回调操作***/
    public void processRenderAndCallback() {
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    public void doSetCallback() {
        // Without a manager and a filter chain there is no one to notify, so the call is skipped.
        if (mManager == null || mManager.getFilterChain() == null) {
            MTIKLog.e(TAG, "can not Callback when no chain.");
            return;
        }

        MTIKManagerListener listener = mManager.getListener();
        ArrayList<MTIKFilter> filterList = mManager.getFilterChain().getAllFilters();
        if (listener == null || filterList == null) {
            MTIKLog.e(TAG, "error param filtersList null.");
            return;
        }

        ArrayList<MTIKFilterLocateInfos> locateInfoM = new ArrayList<>();
        locateInfoM.addAll(getLocateInfos());


        try {
            // When a watermark filter is selected, it is reported as the changed filter instead of
            // this one.
            MTIKFilter selectFilter = mManager.getFilterChain().getSelectFilter();
            listener.onMTIKManagerEvent(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE, filterList,
                    selectFilter != null && selectFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeWatermark
                            ? selectFilter : this, locateInfoM, null, false);
        } catch (Throwable e) {
            // Listener failures are only logged so they cannot break the render task that called
            // this.
            MTIKLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 描边
     *
     * @param charIndex 字符索引 -1表示全部字符 0~count
     */
    void setTextStroke(final int charIndex, final MTIKTextInteractionStruct.StrokeConfig strokeConfig, final boolean isNeedSelectText) {
        // Runs asynchronously and triggers no render; callers must render afterwards themselves.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null config turns the stroke off, and this step runs before the native handle
                // check.
                if (strokeConfig == null) {
                    nSetTextStroke(nativeHandle(false), charIndex, false, isNeedSelectText);
                    MTIKLog.e(TAG, "strokeConfig is null.");
                    return;
                }

                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;
                }


                // The enable flag is set first, then color and size for the same character index;
                // -1 applies to all characters.
                nSetTextStroke(nativeHandle(false), charIndex, strokeConfig.enable, isNeedSelectText);

                // rgba
                nSetTextStrokeRGBA(nativeHandle(false), charIndex,
                        strokeConfig.r, strokeConfig.g, strokeConfig.b, strokeConfig.a, isNeedSelectText);

                //描边大小
                nSetTextStrokeSize(nativeHandle(false), charIndex, strokeConfig.size, isNeedSelectText);
            }
        }, getManagerContext());

    }


    /**
     * 阴影
     */
    void setTextShadow(final int charIndex, final MTIKTextInteractionStruct.ShadowConfig shadowConfig, final boolean isNeedSelectText) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null config turns the shadow off without checking the native handle, like the
                // stroke setter.
                if (shadowConfig == null) {
                    nSetTextShadow(nativeHandle(false), charIndex, false, isNeedSelectText);
                    MTIKLog.e(TAG, "shadowConfig is null.");
                    return;
                }

                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;
                }

                // The enable flag is set first, then color, offset and blur.
                nSetTextShadow(nativeHandle(false), charIndex, shadowConfig.enable, isNeedSelectText);
                // rgba
                nSetTextShadowRGBA(nativeHandle(false), charIndex,
                        shadowConfig.r, shadowConfig.g, shadowConfig.b, shadowConfig.a, isNeedSelectText);

                //offset
                nSetTextShadowOffset(nativeHandle(false), charIndex, shadowConfig.offset_x, shadowConfig.offset_y, isNeedSelectText);

                // blur
                nSetTextShadowBlur(nativeHandle(false), charIndex, shadowConfig.blur, isNeedSelectText);
            }
        }, getManagerContext());

    }


    public void setBgMirror(final boolean isMirror, boolean isRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBgMirror(nativeHandle(), isMirror);
            }
        }, getManagerContext());

        processRenderDependStatus(isRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    public boolean isBgMirror() {
        final boolean[] isMirror = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Reports false when the native handle is 0.
                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;

                }

                isMirror[0] = nGetBgMirror(nativeHandle());
            }
        }, getManagerContext());

        return isMirror[0];
    }


}
