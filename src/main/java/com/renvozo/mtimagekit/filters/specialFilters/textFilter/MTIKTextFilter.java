/*
 * Wraps a native text and watermark filter: every getter or setter forwards to a native method
 * keyed by the filter's handle, and most of them run that call through MTIKFunc on the manager
 * context. Reads use runSync and carry the result out in a one-element array; writes mostly use
 * runAsync, so the call may return before the write is applied. Setters that take a render flag
 * end in processRenderDependStatus, which queues a render followed by doSetCallback to tell the
 * manager listener about the change. Text layers are chosen by a TEXT_INDEX_TYPE plus an index
 * that convertIndexDependType turns into a native index, where -1 means all layers for writes. The
 * parsed plist is cached in textPlist and dropped whenever the material path is set.
 */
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
import android.graphics.RectF;
import com.renvozo.mtimagekit.inOut.MTIKDisplayView;
import com.renvozo.mtimagekit.param.MTIKLayerRectStruct;
import java.util.Arrays;
import java.util.List;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.BgConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.EditableConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.LineLayoutConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.ORGBA;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.ShadowConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.StrokeConfig;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleFilter;
import com.renvozo.mtimagekit.param.MTIKSmearType;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.param.MTIKStickerBlendMode;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.MTIKTextLocation;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.MTIKTextSelectNoteConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.MTIKTextSpecialTextConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.TEXT_SPECIAL_TYPE;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.TextPathConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.TextWarpConfig;
import com.renvozo.mtimagekit.param.MTIKAnimationInfo;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;

/**
 * Text and watermark filter that also implements the smear interface, so the same native object
 * handles text layout, styling, selection notes, animation and brush smearing.
 */
public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {
    /**
     * Integer codes for a text layer's render mode, as returned by getRenderMode and passed to
     * setRenderMode; -1 marks a mode the native side did not report as known.
     */
    public static final int RenderMode_Unknown = -1;
    public static final int RenderMode_FixTextBox = 0;
    public static final int RenderMode_AutoTextBox = 1;
    public static final int RenderMode_Subtitle = 2;
    public static final int RenderMode_AutoBound_TextBox = 3;
    public static final int RenderMode_EditableFixTextBox = 4;
    /**
     * Log tag used by the early methods; many later methods pass the same string literal instead
     * of this constant.
     */
    public static final String TAG = "MTIKTextFilter";

    /**
     * Cached result of getTextPlist. It is set only after a plist passes both quality checks,
     * cleared by both setMaterialPath overloads, and shared by reference with any filter filled
     * through copyFromFilter.
     */
    private MTIKTextPlist textPlist;
    private MTIKTextModel txtModel;

    /**
     * Creates a fresh native text filter and stores its handle as the instance this wrapper
     * forwards to.
     */
    public MTIKTextFilter() {
        super();
        mNativeInstance = nCreate();
    }

    /**
     * Wraps a native filter handle that already exists, without calling nCreate, so no second
     * native object is made.
     */
    public MTIKTextFilter(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public boolean copyFromFilter(MTIKFilter filter) {
        // The base class copy runs before the type check, so base fields are copied even when this
        // method then rejects a non-text source and returns false.
        super.copyFromFilter(filter);
        if (!(filter instanceof MTIKTextFilter)) {
            MTIKLog.e(TAG, "filter type error.");
            return false;
        }

        MTIKTextFilter tmpFilterCopy = (MTIKTextFilter) filter;
        // Assigns the same plist object, not a copy, so both filters share one cached instance
        // until setMaterialPath clears the field on either of them.
        textPlist = tmpFilterCopy.textPlist;
        // Live cover state is read from the source's native filter synchronously and written to
        // this one through runAsync, so it may land after this method returns true.
        setLiveCoverEnabled(tmpFilterCopy.isLiveCoverEnabled());

        return true;
    }

    @Override
    protected void processRenderDependStatus(final boolean needRender, final MTIKOutTouchType touchStatus) {
        // A false render flag makes the call a no-op, which is how every setter with needRender or
        // isExecRender set to false skips drawing.
        if (!needRender) {
            return;
        }

        // While a render is in progress, down and move touch events are dropped so a drag does not
        // pile up renders; an up event always queues a render so the final value is drawn.
        // Example: during a slider drag only the up event is sure to render the last size.
        if (isInRendering() && touchStatus != MTIKOutTouchType.MTIKOutTouchTypeUp) {
            return;
        }

        // Render and listener callback share one task, so doSetCallback reports the parameters
        // after processRender has used them.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                processRender(true);
                doSetCallback();
            }
        }, getManagerContext());
    }

    /**
     * Parses plist content through a filter that has no manager; the call runs on the caller's
     * thread rather than through MTIKFunc.
     */
    void only4ParsePlist(String plistContent) {
        // Attaching a manager first makes this throw, keeping the parse-only use apart from
        // filters that render inside a manager.
        if (mManager != null) {
            throw new AndroidRuntimeException("Only for parse plist. Can't set Manager");
        }

        nOnly4ParsePlist(nativeHandle(), plistContent);
    }


    @Override
    public void setManager(MTIKManager manager) {
        // Besides the base manager, the inner manager object is handed to the base class; a null
        // manager skips that step and leaves the previous inner manager as it was.
        super.setManager(manager);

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
        // Delegates with an empty mask path, so the three-argument overload sends an empty string
        // rather than null to native code.
        return setMaterialPath(materialPath, "", isExecRender);
    }

    public static int checkConfigPlist(final String plistPath) {
        // Static check of a config plist file done in native code; the int result code is returned
        // unchanged and needs no filter instance.
        return nCheckConfigPlist(plistPath);
    }

    /**
     * 对素材mask效果进行抠图背景填充，该方法为同步方法
     *
     * @param limitLength Bitmap宽高最长限制
     */
    public Bitmap getResultBitmapLimit4Knockout(final int limitLength) {
        // Runs the native knockout render through runSync with an extra true argument and returns
        // the bitmap captured in the array; the result is null when the runnable never assigns it.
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
        // Returns true at once; the bitmap reaches the callback later from the task, so callers
        // must not read it on return. The callback is invoked even when the native call returns
        // null.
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
        // Synchronous form of the smear-free result: the bitmap is returned directly and may be
        // null if the native render produced none.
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
                // A new native bitmap is created for the native call to fill; it is handed back
                // only when the call reports success, otherwise the method returns null.
                NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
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
        // Null or empty paths fail before any native work, so no render is queued and the current
        // knockout background stays in place.
        if (knockoutBgPath == null || knockoutBgPath.isEmpty()) {
            return false;
        }

        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The write runs through runSync so the success flag is known before the method
                // decides whether to render.
                ret[0] = nSetKnockoutBg(nativeHandle(), knockoutBgPath);
            }
        }, getManagerContext());


        // A native failure returns false before rendering, so the displayed image keeps the old
        // background.
        if (!ret[0]) {
            return false;
        }

        // processRender runs directly here rather than through processRenderDependStatus, so no
        // touch filtering applies and no listener callback follows.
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
        // Unlike setKnockoutBg there is no null or empty check, so any path, including an empty
        // one, reaches native code and its result decides the return value.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nSetMaskPath(nativeHandle(), maskPath);
            }
        }, getManagerContext());


        // A false native result stops before rendering and is passed to the caller as false.
        if (!ret[0]) {
            return false;
        }

        // As in setKnockoutBg, the render is direct, without touch filtering or a listener
        // callback.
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
        // Returns the native path string as read through runSync; the array starts out null, so
        // null comes back if the runnable does not assign it.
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
                // The clear runs through runSync, so a render requested right after sees the
                // background removed.
                nClearKnockoutBg(nativeHandle());
            }
        }, getManagerContext());

        // Render is optional; with isExecRender false the cleared background shows at the next
        // render.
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
        // The mode defaults to FULL, which is what callers get when the native handle is 0.
        final MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE[] ret = {MTIKTextInteractionStruct.TEXT_BG_IMAGE_LOCATE_MODE.TEXT_BG_IMAGE_LOCATE_MODE_FULL};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;
                }
                // Converted with ALL mapped to 0, so an ALL query reads the first text layer's
                // mode.
                int index = convertIndexDependType(type, textIndex);
                int mode = nGetBgImageLocateMode(nativeHandle(false), index);
                // The native int is mapped back to the enum through findEnumWithValue.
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
        // charIndex goes straight to native code without convertIndexDependType; per the parameter
        // doc, -1 addresses all characters.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBgImageLocateMode(nativeHandle(), charIndex, locateMode.getValue());
            }
        }, getManagerContext());

        // Render request honours touchStatus, so move events during a running render do not queue
        // another one.
        processRenderDependStatus(isExecRender, touchStatus);
    }


    /**
     * 设置水印素材
     *
     * @param materialPath 素材路径（Android的路径必须是绝对路径；如果是相对路径需要自行解压文件后再传入）
     */
    public boolean setMaterialPath(final String materialPath, final String maskPath, final boolean isExecRender) {
        // Cached plist dropped up front so the next getTextPlist rereads native data, even when
        // the path below turns out to be unchanged.
        textPlist = null;
        final boolean[] ret = {true};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native reload skipped for a null or empty path or one equal to the current
                // material path; the result then stays true and the method still renders.
                if (materialPath != null && !materialPath.isEmpty()
                        && !nGetMaterialPath(nativeHandle())
                        .equals(materialPath)) {
                    // Cleared again inside the task so the cache is empty once the new material is
                    // loaded.
                    textPlist = null;
                    ret[0] = nSetMaterialPath(nativeHandle(), materialPath, maskPath);
                }
            }
        }, getManagerContext());


        // Only a native load failure returns false; an unchanged or empty path counts as success.
        if (!ret[0]) {
            return false;
        }

        // Uses an up touch type so the render is never dropped while another render is active.
        processRenderDependStatus(isExecRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return true;
    }

    /**
     * 获取Mask（素材mask效果抠图挖底层图，配合水印素材前景mask效果）
     */
    public Bitmap getMask() {
        // Returns the native mask bitmap through runSync; null when the native side gives none.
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
        // Returns the native text data object read through runSync; the array starts null, so null
        // is possible.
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
        // Returns the cache when set; the fresh read below runs on the caller's thread, not
        // through MTIKFunc.
        if (textPlist != null) {
            return textPlist;
        }

        MTIKTextPlist tmpTextPlist = nGetTextPlist(nativeHandle());
        // 提前获取当前水印自带的水印配置，用于后续水印带样式输出
        MTIKWaterMarkInfo waterInfo = nGetWaterMarkInfo(nativeHandle(false));
        // Watermark info is attached only when its type is positive and a plist was returned.
        if (waterInfo.mType > 0 && tmpTextPlist != null) {
            tmpTextPlist.waterInfo = waterInfo;
        }
        // A null native plist is returned as null without touching the cache.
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

        // Only a plist that passed both checks is cached; setMaterialPath is what clears it again.
        textPlist = tmpTextPlist;
        return textPlist;
    }

    /*** 获取笔刷mask***/
    @Override
    public void getSmearMaskBitmap(MTIKComplete.completeWithBitmap completeWithBitmap) {
        // Async form: the mask bitmap reaches the callback from the task, possibly null.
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
        // Sync form of the smear mask read; returns null when the runnable does not assign a
        // bitmap.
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
        // Returns the current material path through runSync; setMaterialPath compares against the
        // same native getter.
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
     * Native index meaning every text layer; convertIndexDependType produces it only for ALL when
     * changeAllToIndex is false.
     */
    private static final int ALL_INDEX = -1;
    /**
     * Fallback native index 0, used when there is no selection, for ALL reads, and when a
     * requested index is out of range.
     */
    public static final int NONE_INDEX = 0;

    /**
     * How a caller chooses text layers: CURRENT is the selected one, INDEX a given one, and ALL
     * every layer.
     */
    public enum TEXT_INDEX_TYPE {
        CURRENT,
        INDEX,
        ALL
    }

    /**
     * Turns a layer choice into the native index. Example with 3 layers and layer 1 selected:
     * CURRENT gives 1, INDEX 2 gives 2, INDEX 5 gives 0, ALL gives 0 for reads and -1 for writes.
     */
    private int convertIndexDependType(TEXT_INDEX_TYPE type, int index, boolean changeAllToIndex) {
        switch (type) {
            case CURRENT:
                // getSelectedTextIndex does its own runSync read; a negative result, the -1
                // default when nothing is selected, falls back to layer 0.
                int currentIndex = getSelectedTextIndex();
                index = currentIndex < 0 ? NONE_INDEX : currentIndex;
                break;
            case ALL:
                // Reads cannot return values for several layers at once, so ALL reads layer 0;
                // writes pass false and get -1 so the native side applies them to every layer.
                index = changeAllToIndex ? NONE_INDEX : ALL_INDEX;
                break;
            case INDEX:
                // Out-of-range indexes, negative or at least the layer count, fall back to layer 0
                // instead of failing. Example: with 3 layers, index 3 or -2 becomes 0 while index
                // 2 stays 2.
                int textCount = getLayerTextsCount();
                if (index < 0 || index >= textCount) {
                    index = NONE_INDEX;
                }
                break;
        }

        return index;
    }

    /**
     * Form used by getters, where ALL maps to layer 0; setters call the three-argument form with
     * false.
     */
    private int convertIndexDependType(TEXT_INDEX_TYPE type, int index) {
        return convertIndexDependType(type, index, true);
    }


    /*** 处理Render,及回调操作***/
    public void processRenderAndCallback() {
        // Forces a render plus listener callback, using an up touch so it is never dropped during
        // a running render.
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * Tells the manager listener that text parameters changed; it needs a manager with a filter
     * chain, and logs and returns without one.
     */
    public void doSetCallback() {
        if (mManager == null || mManager.getFilterChain() == null) {
            MTIKLog.e(TAG, "can not Callback when no chain.");
            return;
        }

        MTIKManagerListener listener = mManager.getListener();
        ArrayList<MTIKFilter> filterList = mManager.getFilterChain().getAllFilters();
        // No event is sent when the listener or the filter list is missing.
        if (listener == null || filterList == null) {
            MTIKLog.e(TAG, "error param filtersList null.");
            return;
        }

        ArrayList<MTIKFilterLocateInfos> locateInfoM = new ArrayList<>();
        // Locate infos are copied into a fresh list, which is what the event receives.
        locateInfoM.addAll(getLocateInfos());


        // Listener exceptions are caught and logged so they cannot break the render task that
        // called this.
        try {
            MTIKFilter selectFilter = mManager.getFilterChain().getSelectFilter();
            // When the chain's selected filter is a watermark, it is reported as the event target;
            // otherwise this text filter is.
            listener.onMTIKManagerEvent(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE, filterList,
                    selectFilter != null && selectFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeWatermark
                            ? selectFilter : this, locateInfoM, null, false);
        } catch (Throwable e) {
            MTIKLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 描边
     *
     * @param charIndex 字符索引 -1表示全部字符 0~count
     */
    void setTextStroke(final int charIndex, final MTIKTextInteractionStruct.StrokeConfig strokeConfig, final boolean isNeedSelectText) {
        // Applies a stroke config to one native index, -1 meaning all characters, in its own async
        // task; setTextStroke with a TEXT_INDEX_TYPE calls this after converting the index.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null config disables the stroke before the handle is even checked and skips
                // color and size.
                if (strokeConfig == null) {
                    nSetTextStroke(nativeHandle(false), charIndex, false, isNeedSelectText);
                    MTIKLog.e(TAG, "strokeConfig is null.");
                    return;
                }

                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;
                }


                // Written in order: enable flag, RGBA color, then stroke size, each with the same
                // index and selection flag.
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
        // Shadow counterpart of the package-private setTextStroke: a null config disables the
        // shadow, otherwise enable, color, offset and blur are written in that order.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Null config sends enable false, so the shadow is turned off rather than left as
                // it was.
                if (shadowConfig == null) {
                    nSetTextShadow(nativeHandle(false), charIndex, false, isNeedSelectText);
                    MTIKLog.e(TAG, "shadowConfig is null.");
                    return;
                }

                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;
                }

                // Offset is sent as separate x and y values, and blur last.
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


    /**
     * Mirror flag written through runSync, then a render is requested with an up touch when
     * isRender is true.
     */
    public void setBgMirror(final boolean isMirror, boolean isRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBgMirror(nativeHandle(), isMirror);
            }
        }, getManagerContext());

        processRenderDependStatus(isRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * Defaults to false, which is also the answer when the native handle is 0.
     */
    public boolean isBgMirror() {
        final boolean[] isMirror = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e(TAG, "native is null.");
                    return;

                }

                isMirror[0] = nGetBgMirror(nativeHandle());
            }
        }, getManagerContext());

        return isMirror[0];
    }





    /**
     * Writes a background config to one native index in its own async task; a null config disables
     * the background.
     */
    void setTextBackground(int mTextIndex, MTIKTextInteractionStruct.BgConfig bgConfig, boolean isNeedSelectText){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The null case only sends enable false; margins, colors and fill type keep their
                // old values.
                if(bgConfig == null) {
                    nSetTextBackgroundColor(nativeHandle(false), mTextIndex, false, isNeedSelectText);
                    MTIKLog.e("MTIKTextFilter", "bgConfig is null.");
                }else {
                    if (nativeHandle() == 0) {
                        MTIKLog.e("MTIKTextFilter", "native is null.");
                    } else {
                        // Enable flag goes first, then color, margin, margin extensions, round
                        // weight, margin shifts and fill type.
                        nSetTextBackgroundColor(nativeHandle(false), mTextIndex, bgConfig.enable, isNeedSelectText);
                        nSetTextBackgroundColorRGBA(nativeHandle(false), mTextIndex, bgConfig.r, bgConfig.g, bgConfig.b, bgConfig.a, isNeedSelectText);
                        nSetTextBackgroundColorMargin(nativeHandle(false), mTextIndex, bgConfig.margin, isNeedSelectText);
                        // Margin extensions travel as six floats in the order left, right, top,
                        // bottom, x, y; margin shifts as two floats, x then y.
                        nSetTextBackgroundColorMarginExtends(nativeHandle(false), mTextIndex,
                                new float[]{bgConfig.marginExtendLeft, bgConfig.marginExtendRight, bgConfig.marginExtendTop, bgConfig.marginExtendBottom,
                                        bgConfig.marginExtendX, bgConfig.marginExtendY}, isNeedSelectText);
                        nSetTextBackgroundColorRoundWeight(nativeHandle(false), mTextIndex, bgConfig.roundWeight, isNeedSelectText);
                        nSetTextBackgroundColorMarginShifts(nativeHandle(false), mTextIndex, new float[]{bgConfig.marginShiftX, bgConfig.marginShiftY}, isNeedSelectText);
                        nSetTextBackgroundColorFillType(nativeHandle(false), mTextIndex, bgConfig.fillType, isNeedSelectText);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * Glow counterpart: a null config turns glow off; otherwise enable, color, blur and stroke
     * width are written in that order.
     */
    void setTextGlow(int mTextIndex, MTIKTextInteractionStruct.GlowConfig glowConfig, boolean isNeedSelectText) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(glowConfig == null) {
                    nSetTextGlow(nativeHandle(false), mTextIndex, false, isNeedSelectText);
                    MTIKLog.e("MTIKTextFilter", "glowConfig is null.");
                }else{
                    if (nativeHandle() == 0) {
                        MTIKLog.e("MTIKTextFilter", "native is null.");
                    }else{
                        nSetTextGlow(nativeHandle(false), mTextIndex, glowConfig.enable, isNeedSelectText);
                        nSetTextGlowRGBA(nativeHandle(false), mTextIndex, glowConfig.r, glowConfig.g, glowConfig.b, glowConfig.a, isNeedSelectText);
                        nSetTextGlowBlur(nativeHandle(false), mTextIndex, glowConfig.blur, isNeedSelectText);
                        nSetTextGlowStrokeWidth(nativeHandle(false), mTextIndex, glowConfig.strokeWidth,isNeedSelectText);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * Flattens gradient stops into arrays for the native call; the index is used as given, and a
     * null config only logs, leaving the gradient unchanged.
     */
    public void setTextGradient(int mTextIndex, MTIKTextInteractionStruct.GradientConfig gradientConfig) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(gradientConfig == null) {
                    MTIKLog.e("MTIKTextFilter", "gradientConfig is null.");
                }else {
                    if (nativeHandle() == 0) {
                        MTIKLog.e("MTIKTextFilter", "native is null.");
                    }else {
                        // Points are x,y pairs and colors r,g,b,a quads, sized by the point count.
                        // Example: 2 stops give a points array of 4 floats and a colors array of
                        // 8, sent with the count 2.
                        float [] points = new float[gradientConfig.points.size()*2];
                        float [] colors = new float[gradientConfig.points.size()*4];
                        // The colors list needs at least as many entries as the points list,
                        // because both are read with the same index.
                        for (int i = 0 ; i < gradientConfig.points.size() ; i ++){
                            points[i*2] = gradientConfig.points.get(i).x;
                            points[i*2+1] = gradientConfig.points.get(i).y;
                            colors[i*4] = gradientConfig.colors.get(i).r;
                            colors[i*4+1] = gradientConfig.colors.get(i).g;
                            colors[i*4+2] = gradientConfig.colors.get(i).b;
                            colors[i*4+3] = gradientConfig.colors.get(i).a;
                        }
                        // No render is requested here; callers go through the public
                        // setTextGradient overloads for that.
                        nSetTextGradient(nativeHandle(false), mTextIndex, points, colors, gradientConfig.angle, gradientConfig.points.size());
                    }
                }
            }
        }, getManagerContext());
    }

    @Override
    public MTIKLayerRectStruct getLayerStruct(MTIKDisplayView displayView) {
        // Base struct first; with a display view, each text layer's border is converted to view
        // coordinates and appended as an inner rect.
        MTIKLayerRectStruct mtRectStruct = super.getLayerStruct(displayView);
        if(displayView != null) {
            int count = getLayerTextsCount();
            for(int i = 0; i < count; i++) {
                // Borders are read per layer with getTextBorderOnTex, each through its own
                // runSync.
                MTIKLayerRectStruct.FEBorder teBorder = getTextBorderOnTex(i);
                displayView.getFEBorderOnView(teBorder);
                mtRectStruct.mInnerRectArray.add(teBorder);
            }

            // The selected layer index is stored with the rects, -1 when nothing is selected.
            mtRectStruct.mInnerRectSelectIndex = getSelectedTextIndex();
        }
        return mtRectStruct;
    }

    public void setLoadAndSetLocate() {
        // Calls native code directly on the caller's thread with a fixed true flag, without
        // MTIKFunc.
        nSetLoadAndSetLocate(nativeHandle(), true);
    }

    public int getSelectedTextIndex() {
        // Defaults to -1, which means no selection and is also returned when the native handle is
        // 0.
        final int[] selectIndex = {-1};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    selectIndex[0] = nGetCurSelectTextIndex(nativeHandle(false));
                }
            }
        }, getManagerContext());
        return selectIndex[0];
    }

    public void setSelectedTextIndex(int selectIndex) {
        // Selection is written in an async task with no range check and no render or listener
        // callback.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    nSetCurSelectTextIndex(nativeHandle(false), selectIndex);
                }
            }
        }, getManagerContext());
    }

    /**
     * Builds full style snapshots of text layers: one struct for INDEX or CURRENT, one per layer
     * for ALL, and an empty list when the index is out of range.
     */
    public ArrayList<MTIKTextInteractionStruct> getTextInteractionStruts(TEXT_INDEX_TYPE type, int mTextIndex){
        ArrayList<MTIKTextInteractionStruct> mTextInteractionStructs = new ArrayList<>();
        switch (type) {
            case INDEX:
                // An INDEX outside 0 to count-1 returns the empty list instead of falling back to
                // layer 0 as the individual getters would.
                if(mTextIndex < 0 || mTextIndex >= getLayerTextsCount()){
                    MTIKLog.e("MTIKTextFilter", "error type index %d(max %d).", mTextIndex, getLayerTextsCount());
                    return mTextInteractionStructs;
                }
                break;
            // ALL calls this method again with INDEX for each layer and returns after the loop,
            // never reaching the single-layer code below.
            case ALL:{
                int count = getLayerTextsCount();
                for (int item = 0; item < count; item++) {
                    ArrayList<MTIKTextInteractionStruct> tempStruct = getTextInteractionStruts(MTIKTextFilter.TEXT_INDEX_TYPE.INDEX, item);
                    // Each per-layer call must return exactly one struct; any other result empties
                    // the list and stops, so callers get all layers or none.
                    if (tempStruct == null || tempStruct.size() != 1) {
                        MTIKLog.e("MTIKTextFilter", "getTextInteractionStruct return error.");
                        mTextInteractionStructs.clear();
                        break;
                    }
                    mTextInteractionStructs.addAll(tempStruct);
                }
            }
            return mTextInteractionStructs;
            case CURRENT: {
                // CURRENT becomes INDEX with the selected layer, which is not range-checked here;
                // getters that go through convertIndexDependType map a bad value to 0, while those
                // that take the raw index get it unchanged.
                type = TEXT_INDEX_TYPE.INDEX;
                mTextIndex = getSelectedTextIndex();
                break;
            }
        }

        // Every field below is its own synchronous native read, so one snapshot costs dozens of
        // round trips to the manager context.
        MTIKTextInteractionStruct interactionStruct = new MTIKTextInteractionStruct();
        interactionStruct.mTextIndex = mTextIndex;
        interactionStruct.mTextEnum = getTextEnum(type, mTextIndex);
        interactionStruct.mTextString = getTextString(type, mTextIndex);
        interactionStruct.mInputFlag = getInputFlag(mTextIndex);
        // These calls pass false for the selection flag, unlike the short getter forms, which pass
        // true.
        interactionStruct.mTextFont = getTextFont(type, mTextIndex, false);
        interactionStruct.mTextFallbackFontPaths = getTextFallbackFontLibraries(mTextIndex, false);
        interactionStruct.mTextSize = getTextSize(type, mTextIndex, false);
        interactionStruct.mTextORgba = getTextORGBA(type, mTextIndex, false);
        interactionStruct.mStrokeConfig = getTextStroke(type, mTextIndex, false);
        interactionStruct.mStrokeConfigArray = getTextStrokeConfigArray(mTextIndex, false);
        interactionStruct.mShadowConfig = getTextShadow(type, mTextIndex, false);
        interactionStruct.mBgConfig = getTextBackground(type, mTextIndex, false);
        interactionStruct.mGlowConfig = getTextGlow(type, mTextIndex, false);
        interactionStruct.mBold = getTextBold(type, mTextIndex, false);
        interactionStruct.mItalic = getTextItalic(type, mTextIndex, false);
        interactionStruct.mUnderline = getTextUnderline(type, mTextIndex, false);
        interactionStruct.mStrikeThrough = getTextStrikeThrough(type, mTextIndex, false);
        interactionStruct.mJustify = getTextJustify(type, mTextIndex);
        interactionStruct.mSequence = getTextSequenceStyle(type, mTextIndex);
        interactionStruct.mIconSequence = getTextIconSequenceStyle(mTextIndex);
        interactionStruct.mCharSVGBackground = getTextCharSVGBackgroundConfig(mTextIndex);
        interactionStruct.mHorizontal = getTextHorizontal(type, mTextIndex);
        interactionStruct.mLeftToRight = getTextLeftToRight(type, mTextIndex);
        interactionStruct.mWrap = getTextWrap(type, mTextIndex);
        interactionStruct.mShrink = getTextShrink(type, mTextIndex);
        interactionStruct.mSpacing = getTextSpacing(type, mTextIndex);
        interactionStruct.mLineSpacing = getTextLineSpacing(type, mTextIndex);
        interactionStruct.mHardLineSpacing = getTextHardLineSpacing(type, mTextIndex);
        interactionStruct.mEditableConfig = getTextEditableConfig(mTextIndex);
        interactionStruct.mGradientConfig = getTextGradient(type, mTextIndex);
        interactionStruct.mTextSpecialConfig = getTextSpecialConfig(mTextIndex);
        // Path and warp configs are read only when the special text config is not valid; otherwise
        // they stay at the struct's defaults.
        if(!interactionStruct.mTextSpecialConfig.isVaild()) {
            interactionStruct.mTextPathConfig = getTextPathConfig(mTextIndex);
            interactionStruct.mTextWarpConfig = getTextWarpConfig(mTextIndex);
        }
        // Selection data, render mode, mask flag and background locate mode are read for every
        // layer, whatever its special config.
        interactionStruct.mTextSelectUnionConfig = getTextSelectUnionConfigs(mTextIndex);
        interactionStruct.mTextSelectTextBGConfig = getSelectTextBGConfigs(mTextIndex);
        interactionStruct.mRenderMode = getRenderMode(mTextIndex);
        interactionStruct.mContainMask = getTextContainMask(type, mTextIndex);
        interactionStruct.mTextBgImageLocateMode = getBgImageLocateMode(type, mTextIndex);
        mTextInteractionStructs.add(interactionStruct);
        return mTextInteractionStructs;
    }

    public int getTextEnum(TEXT_INDEX_TYPE type, int textIndex) {
        // Defaults to -1, returned when the native handle is 0.
        final int[] tEnum = new int[]{-1};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int index = convertIndexDependType(type, textIndex);
                    tEnum[0] = nGetTextEnum(nativeHandle(false), index);
                }
            }
        }, getManagerContext());
        return tEnum[0];
    }

    /**
     * Uses the raw index without conversion; a null native string leaves the result as an empty
     * string.
     */
    public String getInputFlag(int textIndex) {
        final String [] inputFlag = new String[]{""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    String temp = nGetInputFlag(nativeHandle(false), textIndex);
                    if(temp != null){
                        inputFlag[0] =temp;
                    }

                }
            }
        }, getManagerContext());
        return inputFlag[0];
    }

    public int getLayerTextsCount() {
        // Count read without a handle check; 0 is the starting value, and convertIndexDependType
        // relies on this count for range checks.
        final int[] count = new int[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                count[0] = nGetLayerTextsCount(nativeHandle());
            }
        }, getManagerContext());
        return count[0];
    }

    public MTIKLayerRectStruct.FEBorder getTextBorderOnTex(int textIndex) {
        // Raw index; returns null when the handle is 0 or the native side has no border floats for
        // that layer.
        final MTIKLayerRectStruct.FEBorder[]  teBorder = new MTIKLayerRectStruct.FEBorder[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    float[] border = nGetTextBorder(nativeHandle(), textIndex);
                    if(border != null){
                        teBorder[0] = new MTIKLayerRectStruct.FEBorder(border);
                    }
                }
            }
        }, getManagerContext());
        return teBorder[0];
    }

    /**
     * Runs on the caller's thread, not through MTIKFunc; the four native floats are used as left,
     * top, right and bottom.
     */
    public RectF getTextRectOnLayer(TEXT_INDEX_TYPE type, int textIndex) {
        int index = convertIndexDependType(type, textIndex);
        float [] temp = nGetTextRect(nativeHandle(), index);
        return new RectF(temp[0], temp[1], temp[2], temp[3]);
    }

    /**
     * Returns null when the handle is 0; otherwise one string per layer, with the count read
     * inside the same task.
     */
    public String [] getTextStringAll() {
        final String [][] stringAll = new String[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int count = nGetLayerTextsCount(nativeHandle(false));
                    stringAll[0] = new String[count];
                    for(int i = 0; i < count; i++){
                        // Each string comes from getTextString, which does its own runSync while
                        // this runnable is running.
                        stringAll[0][i] = getTextString(TEXT_INDEX_TYPE.INDEX, i);
                    }
                }
            }
        }, getManagerContext());
        return stringAll[0];
    }

    public String getTextString(TEXT_INDEX_TYPE type, int textIndex) {
        // Starts with an empty string so a null native result or a 0 handle yields "" rather than
        // null.
        final String [] textString = new String[]{""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int index = convertIndexDependType(type, textIndex);
                    String temp = nGetTextString(nativeHandle(false), index);
                    if(temp != null){
                        textString[0] =temp;
                    }

                }
            }
        }, getManagerContext());
        return textString[0];
    }

    /**
     * Index converted inside the task with ALL mapped to -1, so ALL replaces every layer's text.
     */
    public void setTextString(TEXT_INDEX_TYPE type, int textIndex, String textString, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int index = convertIndexDependType(type, textIndex, false);
                nSetTextString(nativeHandle(), index, textString);
            }
        }, getManagerContext());
        // The render request is made right after handing off the write, not after the write has
        // finished.
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * Loads glyph text for a layer; ALL maps to -1 as for other setters.
     */
    public void loadMissGlyphText(TEXT_INDEX_TYPE type, int textIndex, String text, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int index = convertIndexDependType(type, textIndex, false);
                nLoadMissGlyphText(nativeHandle(), index, text);
            }
        }, getManagerContext());
        // Calls the base class version directly, bypassing this class's override and so its
        // doSetCallback step.
        super.processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * With isSync the read goes through runSync; otherwise it runs on the caller's thread. Either
     * way the raw index is used and an empty list means no missing glyphs were reported.
     */
    public List<String> getTextMissGlyph(int index, boolean isSync) {
        final List<String> glyphs = new ArrayList<String>();
        if(isSync) {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    String[] result = nGetTextMissGlyph(nativeHandle(), index);
                    if (result != null && result.length > 0) {
                        glyphs.addAll(Arrays.asList(result));
                    }
                }
            }, getManagerContext());
        }else {
            String[] result = nGetTextMissGlyph(nativeHandle(), index);
            if (result != null && result.length > 0) {
                glyphs.addAll(Arrays.asList(result));
            }
        }
        return glyphs;
    }

    /**
     * Short form that asks for selection-aware results by passing true.
     */
    public String[] getTextFallbackFontLibraries(int index){
        return getTextFallbackFontLibraries(index, true);
    }

    /**
     * Raw index, no conversion; returns null when the handle is 0.
     */
    public String[] getTextFallbackFontLibraries(int index, boolean isNeedSelectText) {
        final String [][] fontPaths = new String[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    fontPaths[0] = nGetTextFallbackFontLibraries(nativeHandle(false), index, isNeedSelectText);
                }
            }
        }, getManagerContext());
        return fontPaths[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public String getTextFont(TEXT_INDEX_TYPE type, int textIndex) {
        return getTextFont(type, textIndex, true);
    }

    /**
     * Defaults to an empty string when the handle is 0; a native null is passed through as null.
     */
    public String getTextFont(TEXT_INDEX_TYPE type, int textIndex, boolean isNeedSelectText) {
        final String [] fontPath = new String[]{""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int index = convertIndexDependType(type, textIndex);
                    fontPath[0] = nGetTextFont(nativeHandle(false), index, isNeedSelectText);
                }
            }
        }, getManagerContext());
        return fontPath[0];
    }

    /**
     * Passes an empty fallback array, so any fallback fonts on the target layers are replaced by
     * none.
     */
    public void setTextFont(TEXT_INDEX_TYPE type, int textIndex, String fontPath, boolean needRender) {
        setTextFont(type, textIndex, fontPath, new String[0], needRender);
    }




//<editor-fold  desc="TextRenderMode">

    /**
     * 设置文字主字体及副字体
     *
     * @param type                          operation type
     * @param index                         if not CURRENT，the layer index
     * @param fontPath                      主字体路径
     * @param fallbackFontPaths             副字体路径，删除副字体可以传null
     */
    public void setTextFont(TEXT_INDEX_TYPE type, final int index, String fontPath, String[] fallbackFontPaths, final boolean needRendering) {
        // Copies into finals for capture by the runnable; the main font is set first, then the
        // fallback list.
        final String finalFontPath = fontPath;
        final String[] finalFallbackFontPath = fallbackFontPaths;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                // ALL becomes -1, so the main font is set on every layer in one native call.
                int textIndex = convertIndexDependType(type, index, false);

                nSetTextFont(nativeHandle(false), textIndex,
                                      finalFontPath, true);

                // A null fallback list becomes an empty array, which is how a null argument
                // removes fallback fonts.
                String[] fallbackFonts = finalFallbackFontPath == null ? new String[]{} : finalFallbackFontPath;

                // -1 means the operation applies to every text layer
                if(textIndex == -1){
                    // Fallback fonts are set layer by layer, so -1 becomes one call per index.
                    // Example: with 3 layers, indexes 0, 1 and 2 each receive the same array.
                    int textCount = getLayerTextsCount();
                    for(int i=0;i<textCount;i++){
                        nSetTextFallbackFontLibraries(nativeHandle(false), i, fallbackFonts, true);
                    }
                }else{
                    nSetTextFallbackFontLibraries(nativeHandle(false), textIndex, fallbackFonts, true);
                }
            }
        }, this.getManagerContext());

        // Render uses an up touch so it is not dropped during a running render.
        processRenderDependStatus(needRendering, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 某个文字层渲染模型
     */
    public int getRenderMode(final int index){
        // Defaults to 0, the value of RenderMode_FixTextBox, which is also returned when the
        // handle is 0; the index is used raw.
        final int[] renderMode = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                renderMode[0] = nGetRenderMode(nativeHandle(), index);
            }
        }, this.getManagerContext());
        return renderMode[0];
    }

    /**
     * 设置某个文字渲染模式
     */
    public void setRenderMode(int renderMode, int index) {
        // Called directly on the caller's thread with no render request, so the new mode shows at
        // the next render.
        nSetRenderMode(nativeHandle(), renderMode, index);
    }
//</editor-fold>


//<editor-fold  desc="FontSize">

    public int getTextSize(TEXT_INDEX_TYPE type, final int index, final boolean isNeedSelectText) {
        // Index converted inside the task, with ALL reading layer 0; returns 0 when the handle is
        // 0.
        final int[] textSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int textIndex = convertIndexDependType(type, index);

                textSize[0] = nGetTextSize(nativeHandle(false), textIndex, isNeedSelectText);
            }
        }, this.getManagerContext());

        return textSize[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public int getTextSize(TEXT_INDEX_TYPE type, int index) {
        return getTextSize(type, index, true);
    }

    /**
     * 获取第0个文字在视频中实际渲染字号；
     *
     * @return 实际渲染字号
     */
    public float getText0ActualRenderFontSize() {
        // Fixed to layer 0; the result is the size actually rendered, which can differ from the
        // configured font size.
        final float[]   renderSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                renderSize[0] = nGetTextActualRenderFontSize(nativeHandle(false), 0);
            }
        }, this.getManagerContext());

        return renderSize[0];
    }

    /**
     * 获取文字在视频中实际渲染字号；
     *
     * @param index  第几个文字图层
     * @return 实际渲染字号
     */
    public float getTextActualRenderFontSize(final int index) {
        // Same read for any layer index, used raw and without a handle check.
        final float[]   renderSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                renderSize[0] = nGetTextActualRenderFontSize(nativeHandle(), index);
            }
        }, this.getManagerContext());

        return renderSize[0];
    }

    /**
     * Writes the rendered size of layer 0 in an async task, then requests a render with an up
     * touch.
     */
    public void setText0ActualRenderFontSize(final float size, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextActualRenderFontSize(nativeHandle(), 0, size);
            }
        }, this.getManagerContext());
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

//<editor-fold desc="对指定文字进行操作">

    /**
     * 设置文字在视频中实际渲染字号大小；
     *
     * @param size 渲染字号
     */
    public void setTextActualRenderFontSize(final float size, final int index, final boolean needRender) {
        // Writes the rendered size for a raw layer index, then requests a render with an up touch.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextActualRenderFontSize(nativeHandle(), index, size);
            }
        }, this.getManagerContext());
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

//</editor-fold>


    /**
     * @param type                          operation type
     * @param index                         if not CURRENT，the layer index
     * @param value                         文字字号
     * @param touchType                     touchEvent
     * @param needRendering                 是否立即渲染
     */
    public void setTextSize(TEXT_INDEX_TYPE type, final int index, final int value, final MTIKOutTouchType touchType, final boolean needRendering) {
        // ALL maps to -1; the touch type is passed on, so drag updates during a render skip
        // redrawing until the up event.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int textIndex = convertIndexDependType(type, index, false);
                nSetTextSize(nativeHandle(),
                                    textIndex,
                                    value, true);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

    /**
     * 计算字号在目标视图字号；
     *
     * @param type  operation type
     * @param index if not CURRENT，the layer index
     * @param ratio 目标宽度比例
     * @return 目标视图字号；
     */
    public int calculateActualFontSizeInTargetRatio(TEXT_INDEX_TYPE type, int index, float ratio) {
        // Index converted with ALL reading layer 0; the native side derives the size for the given
        // width ratio.
        int[] textSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int textIndex = convertIndexDependType(type, index);
                textSize[0] = nCalculateActualFontSizeInTargetRatio(nativeHandle(), textIndex, ratio);
            }
        }, this.getManagerContext());

        return textSize[0];
    }

    /**
     * Maps a rendered size back to a configured font size for the converted index; 0 is the
     * starting value.
     */
    public int convertActualRenderFontSizeToFontSize(TEXT_INDEX_TYPE type, final int index, final int actualRenderFontSize) {
        final int[] textSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int textIndex = convertIndexDependType(type, index);
                textSize[0] = nConvertActualRenderFontSizeToFontSize(nativeHandle(), textIndex, actualRenderFontSize);
            }
        }, this.getManagerContext());

        return textSize[0];
    }
//</editor-fold>

    public ORGBA getTextORGBA(TEXT_INDEX_TYPE type, final int index, final boolean isNeedSelectText) {
        // Defaults to a new ORGBA, kept when the handle is 0 or the native array is missing or
        // shorter than five floats.
        final ORGBA[] orgba = {new ORGBA()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int textIndex = convertIndexDependType(type, index);

                float[] fields = nGetTextORGBA(nativeHandle(false), textIndex, isNeedSelectText);
                if(fields == null || fields.length < 5) {
                    return;
                }
                ORGBA temp = new ORGBA(fields);
                orgba[0] = temp;
            }
        }, this.getManagerContext());

        return orgba[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public ORGBA getTextORGBA(TEXT_INDEX_TYPE type, int index) {
        return getTextORGBA(type, index, true);
    }

    /**
     * Deprecated form that always uses an up touch.
     */
    @Deprecated
    public void setTextORGBA(TEXT_INDEX_TYPE type, int index, ORGBA orgba, boolean needRendering) {
        setTextORGBA(type, index, orgba, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

    public void setTextORGBA(TEXT_INDEX_TYPE type, final int index, final ORGBA orgba, final MTIKOutTouchType touchType, final boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1; the five values are sent in the order o, r, g, b, a with a fixed
                // true flag.
                int textIndex = convertIndexDependType(type, index, false);
                nSetTextORGBA(nativeHandle(),
                                       textIndex,
                                       orgba.o, orgba.r,
                                       orgba.g, orgba.b, orgba.a, true);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

    /**
     * 获取文字编辑配置信息；
     */
    public EditableConfig getTextEditableConfig(final int index) {
        // Defaults to a new EditableConfig; otherwise the first six native booleans are passed to
        // the constructor in order. Raw index.
        final EditableConfig[] textEditableConfig = {new EditableConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                boolean[] result = nGetTextEditableConfig(nativeHandle(), index);
                EditableConfig config = new EditableConfig(result[0],
                                                                 result[1],
                                                                 result[2],
                                                                 result[3],
                                                                 result[4],
                                                                 result[5]);
                textEditableConfig[0] = config;
            }
        }, this.getManagerContext());

        return textEditableConfig[0];
    }

    /**
     * Raw index; returns null when the handle is 0.
     */
    public StrokeConfig[] getTextStrokeConfigArray(final int index, final boolean isNeedSelectText) {
        final StrokeConfig[][] configs = new StrokeConfig[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                configs[0] = nGetTextStrokeConfigArray(nativeHandle(), index, isNeedSelectText);
            }
        }, this.getManagerContext());

        return configs[0];
    }

    /**
     * 设置文字描边配置数组
     *
     * @param configArray 描边配置数组
     */
    public void setTextStrokeConfigArray(final int index, final StrokeConfig[] configArray, final boolean isNeedSelectText , MTIKOutTouchType touchType , boolean needRendering) {
        // Replaces the whole stroke array for a raw index, then requests a render with the given
        // touch type.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextStrokeConfigArray(nativeHandle(), index, configArray, isNeedSelectText);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

    /**
     * Changes a single entry, chosen by strokeIndex, in the layer's stroke array, sending a fixed
     * true flag.
     */
    public void modifyTextStrokeConfigArrayAtIndex(final int textIndex, final StrokeConfig strokeConfig, final int strokeIndex, MTIKOutTouchType touchType, boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nModifyTextStrokeConfigArrayAtIndex(nativeHandle(), textIndex, strokeConfig, strokeIndex, true);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

//<editor-fold desc="TEXT_STROKE">

    /**
     *
     * @param type operation type
     * @param index if not CURRENT，the layer index
     */
    public StrokeConfig getTextStroke(TEXT_INDEX_TYPE type, final int index, final boolean isNeedSelectText) {
        // Assembles the config from four native reads: editable flag, enable flag, RGBA and size;
        // defaults to a new StrokeConfig when the handle is 0.
        final StrokeConfig[] textStroke = {new StrokeConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int textIndex = convertIndexDependType(type, index);

                boolean isEditable = nIsTextStrokeEditable(nativeHandle(false), textIndex, isNeedSelectText);
                boolean isEnable = nIsEnableTextStroke(nativeHandle(false), textIndex, isNeedSelectText);
                float[] rgba = nGetTextStrokeRGBA(nativeHandle(false), textIndex, isNeedSelectText);
                float size = nGetTextStrokeSize(nativeHandle(false), textIndex, isNeedSelectText);
                StrokeConfig config = new StrokeConfig(isEnable,
                                                             isEditable,
                                                             rgba,
                                                             size);
                textStroke[0] = config;
            }
        }, this.getManagerContext());

        return textStroke[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public StrokeConfig getTextStroke(TEXT_INDEX_TYPE type, int index) {
        return getTextStroke(type, index, true);
    }

    /**
     * Short form that always uses an up touch.
     */
    public void setTextStroke(TEXT_INDEX_TYPE type, int index, StrokeConfig config, boolean needRendering) {
        setTextStroke(type, index, config, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

    public void setTextStroke(TEXT_INDEX_TYPE type, final int index, final StrokeConfig config, MTIKOutTouchType touchType, boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Converts with ALL mapped to -1 and then calls the package-private setTextStroke,
                // which hands the native writes to another async task.
                int textIndex = convertIndexDependType(type, index, false);
                setTextStroke(textIndex, config, true);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

//</editor-fold>

//<editor-fold desc="TEXT_LINE_LAYOUT">

    public LineLayoutConfig[] getLineLayoutConfig(TEXT_INDEX_TYPE type, int index) {
        // Runs on the caller's thread, not through MTIKFunc; ALL reads layer 0.
        final LineLayoutConfig[][] lineLayoutConfig = new LineLayoutConfig[1][];
        index = convertIndexDependType(type, index);

        lineLayoutConfig[0] = nGetLineLayoutConfig(nativeHandle(), index);

        return lineLayoutConfig[0];
    }
//</editor-fold>

    /**
     * 判断是否启用了气泡框
     * @return true:气泡框生效
     *         false:气泡框不生效
     */
    public boolean isBubbleBoxEnabled(TEXT_INDEX_TYPE type, final int index){
        // Index converted on the caller's thread before the task, unlike most getters, which
        // convert inside it.
        final int textIndex = convertIndexDependType(type, index);
        final boolean[] bubbleBoxEnabled = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                bubbleBoxEnabled[0] = nIsBubbleBoxEnabled(nativeHandle(), textIndex);
            }
        }, this.getManagerContext());
        return bubbleBoxEnabled[0];
    }


//<editor-fold desc="TEXT_BACKGROUND">

    /**
     * 获取 当前文字图层 bg 属性
     *
     * @return BgConfig，field desc see {@link BgConfig}
     */
    public BgConfig getTextBackground(TEXT_INDEX_TYPE type, final int index, final boolean isNeedSelectText) {
        // Built from eight native reads; a new BgConfig is returned when the handle is 0.
        final BgConfig[] textBackground = {new BgConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int textIndex = convertIndexDependType(type, index);

                boolean isEnable = nIsEnableTextBackgroundColor(nativeHandle(), textIndex, isNeedSelectText);
                boolean isEditable = nIsTextBackgroundEditable(nativeHandle(false), textIndex, isNeedSelectText);
                float[] rgba = nGetTextBackgroundColorRGBA(nativeHandle(false), textIndex, isNeedSelectText);
                // The margin is read as an int and passed to BgConfig as is.
                int otherParams = nGetTextBackgroundColorMargin(nativeHandle(false), textIndex, isNeedSelectText);
                float[] marginExtends = nGetTextBackgroundColorMarginExtends(nativeHandle(false), textIndex, isNeedSelectText);
                float radiusWeight = nGetTextBackgroundColorRoundWeight(nativeHandle(false), textIndex, isNeedSelectText);
                float[] margins = nGetTextBackgroundColorMarginShifts(nativeHandle(false), textIndex, isNeedSelectText);
                int fillType = nGetTextBackgroundColorFillType(nativeHandle(false), textIndex, isNeedSelectText);

                BgConfig config = new BgConfig(isEnable,
                                                     isEditable,
                                                     rgba,
                                                     otherParams,
                                                     marginExtends,
                                                     radiusWeight,
                                                     margins,
                                                     fillType);
                textBackground[0] = config;
            }
        }, this.getManagerContext());

        return textBackground[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public BgConfig getTextBackground(TEXT_INDEX_TYPE type, int index) {
        return getTextBackground(type, index, true);
    }

    /**
     * Short form that always uses an up touch.
     */
    public void setTextBackground(TEXT_INDEX_TYPE type, int index, BgConfig config, boolean needRendering) {
        setTextBackground(type, index, config, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

    /**
     * 设置 当前文字图层 bg 属性
     */
    public void setTextBackground(TEXT_INDEX_TYPE type, final int index, final BgConfig config, MTIKOutTouchType touchType, final boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1; the package-private setTextBackground then does the native
                // writes in a task of its own.
                int textIndex = convertIndexDependType(type, index, false);
                setTextBackground(textIndex, config, true);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

//</editor-fold>

//<editor-fold desc="TEXT_SHADOW">

    /**
     * 获取 当前文字图层 shadow 属性
     *
     * @param type 文字图层 类型,corresponding to enum TEXT_INDEX_TYPE
     * @param index 当前文字图层 index
     * @return ShadowConfig，field desc see {@link ShadowConfig}
     */
    public ShadowConfig getTextShadow(TEXT_INDEX_TYPE type, final int index, final boolean isNeedSelectText) {
        // Built from enable, editable, RGBA, offset and blur reads; a new ShadowConfig is returned
        // when the handle is 0.
        final ShadowConfig[] textShadow = {new ShadowConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int textIndex = convertIndexDependType(type, index);

                boolean isEnable = nIsEnableTextShadow(nativeHandle(false), textIndex, isNeedSelectText);
                boolean isEditable = nIsTextShadowEditable(nativeHandle(false), textIndex, isNeedSelectText);
                float[] rgba = nGetTextShadowRGBA(nativeHandle(false), textIndex, isNeedSelectText);
                float[] offset = nGetTextShadowOffset(nativeHandle(false), textIndex, isNeedSelectText);
                float blur = nGetTextShadowBlur(nativeHandle(false), textIndex, isNeedSelectText);

                ShadowConfig shadowConfig = new ShadowConfig(isEnable,
                                                                   isEditable,
                                                                   rgba,
                                                                   offset,
                                                                   blur);
                textShadow[0] = shadowConfig;
            }
        }, this.getManagerContext());

        return textShadow[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public ShadowConfig getTextShadow(TEXT_INDEX_TYPE type, int index) {
        return getTextShadow(type, index, true);
    }

    /**
     * Short form that always uses an up touch.
     */
    public void setTextShadow(TEXT_INDEX_TYPE type, int index, ShadowConfig config, boolean needRendering) {
        setTextShadow(type, index, config, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

//</editor-fold>




    public void setTextShadow(TEXT_INDEX_TYPE type,int textIndex, MTIKTextInteractionStruct.ShadowConfig shadowConfig, MTIKOutTouchType touchType, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1, and the package-private setTextShadow writes the fields in a
                // task of its own.
                int index = convertIndexDependType(type,textIndex,false);
                setTextShadow(index, shadowConfig, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public MTIKTextInteractionStruct.GlowConfig getTextGlow(TEXT_INDEX_TYPE type,int textIndex) {
        return getTextGlow(type,textIndex, true);
    }

    /**
     * Reads whether the text contains a mask; false when the handle is 0, with ALL reading layer
     * 0.
     */
    public boolean getTextContainMask(TEXT_INDEX_TYPE type, int textIndex) {
        boolean[] enableContainMask = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                enableContainMask[0] = nIsEnableTextContainMask(nativeHandle(false), index);
            }
        }, getManagerContext());
        return enableContainMask[0];
    }

    /**
     * Glow config from six native reads, including the glow's own contain-mask flag; a default
     * GlowConfig is returned when the handle is 0.
     */
    public MTIKTextInteractionStruct.GlowConfig getTextGlow(TEXT_INDEX_TYPE type,int textIndex, boolean isNeedSelectText) {
        MTIKTextInteractionStruct.GlowConfig[] glowConfig = new MTIKTextInteractionStruct.GlowConfig[1];
        glowConfig[0] = new MTIKTextInteractionStruct.GlowConfig();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int index = convertIndexDependType(type,textIndex);

                boolean isEnableGlow = nIsEnableTextGlow(nativeHandle(false), index, isNeedSelectText);
                boolean isEditable = nIsTextGlowEditable(nativeHandle(false), index, isNeedSelectText);
                float[] res = nGetTextGlowRGBA(nativeHandle(false), index, isNeedSelectText);
                float blur = nGetTextGlowBlur(nativeHandle(false), index, isNeedSelectText);
                float strokeWidth = nGetTextGlowStrokeWidth(nativeHandle(false), index, isNeedSelectText);
                boolean enableContainMask = nIsEnableTextGlowContainMask(nativeHandle(false), index, isNeedSelectText);
                glowConfig[0] = new MTIKTextInteractionStruct.GlowConfig(isEnableGlow, isEditable, res, blur, strokeWidth, enableContainMask);
            }
        }, getManagerContext());
        return glowConfig[0];
    }

    /**
     * Short form that always uses an up touch.
     */
    public void setTextGlow(TEXT_INDEX_TYPE type, int textIndex, MTIKTextInteractionStruct.GlowConfig glowConfigList, boolean needRender) {
        setTextGlow(type,textIndex, glowConfigList, MTIKOutTouchType.MTIKOutTouchTypeUp, needRender);

    }

    public void setTextGlow(TEXT_INDEX_TYPE type,int textIndex, MTIKTextInteractionStruct.GlowConfig glowConfig, MTIKOutTouchType touchType, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1, and the package-private setTextGlow writes the fields in a task
                // of its own.
                int index = convertIndexDependType(type,textIndex,false);
                setTextGlow(index, glowConfig, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * Defaults to an empty GradientConfig when the handle is 0; otherwise angle, points and colors
     * are read for the converted index.
     */
    public MTIKTextInteractionStruct.GradientConfig getTextGradient(TEXT_INDEX_TYPE type,int textIndex) {
        MTIKTextInteractionStruct.GradientConfig[] gradientConfig = new MTIKTextInteractionStruct.GradientConfig[1];
        gradientConfig[0] = new MTIKTextInteractionStruct.GradientConfig();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                float angle = nGetTextGradientAngle(nativeHandle(false), index);
                float[] points = nGetTextGradientPoints(nativeHandle(false), index);
                float[] color = nGetTextGradientColor(nativeHandle(false), index);
                // The stop count is half the points array. Example: 6 point floats mean 3 stops.
                gradientConfig[0] = new MTIKTextInteractionStruct.GradientConfig(points, color, angle, points.length / 2);
            }
        }, getManagerContext());
        return gradientConfig[0];
    }

    /**
     * Short form that always uses an up touch.
     */
    public void setTextGradient(TEXT_INDEX_TYPE type, int textIndex,MTIKTextInteractionStruct.GradientConfig gradientConfigList, boolean needRender) {
        setTextGradient(type, textIndex,gradientConfigList, MTIKOutTouchType.MTIKOutTouchTypeUp, needRender);
    }

    public void setTextGradient(TEXT_INDEX_TYPE type, int textIndex,MTIKTextInteractionStruct.GradientConfig gradientConfigList, MTIKOutTouchType touchType, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1, and the index-based setTextGradient then hands the native write
                // to another task.
                int index = convertIndexDependType(type,textIndex,false);
                setTextGradient(index,gradientConfigList);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /**
     * Defaults to whatever enum value maps to 0; the native int is mapped with findEnumWithValue.
     */
    public MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE getTextSequenceStyle(TEXT_INDEX_TYPE type,int textIndex) {
        MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE[] style = new MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE[1];
        style[0] = MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE.findEnumWithValue(0);
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                int gravity = nGetTextSequenceStyle(nativeHandle(false), index);
                style[0] = MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE.findEnumWithValue(gravity);
            }
        }, getManagerContext());
        return style[0];
    }

    public void setTextSequenceStyle(TEXT_INDEX_TYPE type, int textIndex,MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE style, boolean needRender) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1; the style is sent as its enum value.
                int index = convertIndexDependType(type,textIndex,false);
                nSetTextSequenceStyle(nativeHandle(), index, style.getValue());
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }


    /**
     * Raw index; returns null when the handle is 0.
     */
    public MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig getTextIconSequenceStyle(int textIndex) {
        MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig[] ret = new MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                ret[0] = nGetTextIconSequenceStyle(nativeHandle(), textIndex);
            }
        }, getManagerContext());
        return ret[0];
    }


    /**
     * Writes the icon sequence config for a raw index, then requests a render with the given touch
     * type.
     */
    public void setTextIconSequenceStyle(int textIndex, MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig config, MTIKOutTouchType touchType, boolean needRender) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextIconSequenceStyle(nativeHandle(), textIndex, config);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }


    /**
     * Raw index; returns null when the handle is 0.
     */
    public MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig getTextCharSVGBackgroundConfig(int textIndex) {
        MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig[] ret = new MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                ret[0] = nGetTextCharSVGBackgroundConfig(nativeHandle(), textIndex);
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * Writes the per-character SVG background for a raw index, then requests a render with the
     * given touch type.
     */
    public void setTextCharSVGBackgroundConfig(int textIndex, MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig config, MTIKOutTouchType touchType, boolean needRender) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextCharSVGBackgroundConfig(nativeHandle(), textIndex, config);
            }
        }, getManagerContext());

        processRenderDependStatus(needRender, touchType);
    }

    /*
     * 是否启用水印预览字体颜色。默认为false。
     */
    public boolean getWatermarkTextureColorEnable() {
        // False when the handle is 0.
        boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                result[0] = nGetWatermarkTextureColorEnable(nativeHandle(false));
            }
        }, getManagerContext());
        return result[0];
    }


    /**
     * Returns a default ORGBA unless the native array has at least five floats.
     */
    public MTIKTextInteractionStruct.ORGBA getWatermarkTextureColor() {
        MTIKTextInteractionStruct.ORGBA[] result = new MTIKTextInteractionStruct.ORGBA[1];
        result[0] = new MTIKTextInteractionStruct.ORGBA();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                float[] orgba = nGetWatermarkTextureColor(nativeHandle(false));
                if (orgba != null && orgba.length >= 5) {
                    result[0] = new MTIKTextInteractionStruct.ORGBA(orgba);
                }
            }
        }, getManagerContext());
        return result[0];
    }

    public void setWatermarkTextureColor(MTIKTextInteractionStruct.ORGBA orgba, MTIKOutTouchType touchType, boolean needRender) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sends o, r, g, b, a in that order, then requests a render with the given touch
                // type.
                nSetWatermarkTextureColor(nativeHandle(), orgba.o, orgba.r, orgba.g, orgba.b, orgba.a);
            }
        }, getManagerContext());

        processRenderDependStatus(needRender, touchType);
    }

    /**
     * 重置ogrba
     *
     * @param touchType  手指状态
     * @param needRender 是否需要重新走一遍渲染管线
     */
    public void resetWatermarkTextureColor(MTIKOutTouchType touchType, boolean needRender) {
        // Resets the watermark texture color in an async task, then requests a render with the
        // given touch type.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nResetWatermarkTextureColor(nativeHandle());
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    /*
     * 是否应用颜色编辑器中设置的颜色给所有水印类型用作预览。默认为false。
     */
    public boolean getWatermarkColorApplyToAll() {
        // False when the handle is 0.
        boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                result[0] = nGetWatermarkColorApplyToAll(nativeHandle(false));
            }
        }, getManagerContext());
        return result[0];
    }

    /*
     * 设置是否应用颜色编辑器中设置的颜色给所有水印类型用作预览。
     */
    public void setWatermarkColorApplyToAll(boolean isApplyToAll) {
        // Written in an async task with no render request, so the change shows at the next render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWatermarkColorApplyToAll(nativeHandle(), isApplyToAll);
            }
        }, getManagerContext());
    }

    /**
     * 当前字的加粗状态
     *
     * @param textIndex       索引值
     * @param isNeedSelectText 是否需要获取鼠标框选
     */
    public boolean getTextBold(TEXT_INDEX_TYPE type,int textIndex, boolean isNeedSelectText) {
        // False when the handle is 0; ALL reads layer 0.
        boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                result[0] = nIsEnableTextBold(nativeHandle(false), index, isNeedSelectText);
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public boolean getTextBold(TEXT_INDEX_TYPE type,int textIndex) {
        return getTextBold(type,textIndex, true);
    }

    /**
     * 设置加粗属性
     *
     * @param index       索引值
     * @param textBold     加粗属性
     * @param needRender  是否需要走渲染
     */
    public void setTextBold(TEXT_INDEX_TYPE type,int index, boolean textBold, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1; a fixed true flag is sent, and the render uses an up touch.
                int convertedIndex = convertIndexDependType(type,index,false);
                nSetTextBold(nativeHandle(), convertedIndex, textBold, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 当前字的倾斜状态
     *
     * @param textIndex       索引值
     * @param isNeedSelectText 是否需要获取鼠标框选
     */
    public boolean getTextItalic(TEXT_INDEX_TYPE type,int textIndex, boolean isNeedSelectText) {
        // False when the handle is 0; ALL reads layer 0.
        boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                result[0] = nIsEnableTextItalic(nativeHandle(false), index, isNeedSelectText);
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public boolean getTextItalic(TEXT_INDEX_TYPE type,int textIndex) {
        return getTextItalic(type,textIndex, true);
    }

    /**
     * 设置斜体属性
     *
     * @param index       索引值
     * @param textItalic   倾斜属性
     * @param needRender  是否需要走渲染
     */
    public void setTextItalic(TEXT_INDEX_TYPE type,int index, boolean textItalic, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1 with a fixed true flag, as for bold.
                int convertedIndex = convertIndexDependType(type,index,false);
                nSetTextItalic(nativeHandle(), convertedIndex, textItalic, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 当前字的下划线状态
     *
     * @param textIndex       索引值
     * @param isNeedSelectText 是否需要获取鼠标框选
     */
    public boolean getTextUnderline(TEXT_INDEX_TYPE type,int textIndex, boolean isNeedSelectText) {
        // False when the handle is 0; ALL reads layer 0.
        boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                result[0] = nIsEnableTextUnderline(nativeHandle(false), index, isNeedSelectText);
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public boolean getTextUnderline(TEXT_INDEX_TYPE type,int textIndex) {
        return getTextUnderline(type,textIndex, true);
    }

    /**
     * 设置下划线属性
     *
     * @param index         索引值
     * @param textUnderline  下划线属性
     * @param needRender    是否需要走渲染
     */
    public void setTextUnderline(TEXT_INDEX_TYPE type,int index, boolean textUnderline, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1 with a fixed true flag, as for bold.
                int convertedIndex = convertIndexDependType(type,index,false);
                nSetTextUnderline(nativeHandle(), convertedIndex, textUnderline, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 当前字的删除线状态
     *
     * @param textIndex       索引值
     * @param isNeedSelectText 是否需要获取鼠标框选
     */
    public boolean getTextStrikeThrough(TEXT_INDEX_TYPE type,int textIndex, boolean isNeedSelectText) {
        // False when the handle is 0; ALL reads layer 0.
        boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                result[0] = nIsEnableTextStrikeThrough(nativeHandle(false), index, isNeedSelectText);
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * Short form that passes true for the selection flag.
     */
    public boolean getTextStrikeThrough(TEXT_INDEX_TYPE type,int textIndex) {
        return getTextStrikeThrough(type,textIndex, true);
    }

    /**
     * 设置删除线属性
     *
     * @param index              索引值
     * @param textStrikeThrough  删除线属性
     * @param needRender         是否需要走渲染
     */
    public void setTextStrikeThrough(TEXT_INDEX_TYPE type,int index, boolean textStrikeThrough, boolean needRender) {
        // Short form that always uses an up touch.
        setTextStrikeThrough(type,index, textStrikeThrough, MTIKOutTouchType.MTIKOutTouchTypeUp, needRender);
    }

    /**
     * 设置删除线属性
     *
     * @param index              索引值
     * @param textStrikeThrough  删除线属性
     * @param touchType          手指状态
     * @param needRender         是否需要走渲染
     */
    public void setTextStrikeThrough(TEXT_INDEX_TYPE type,int index, boolean textStrikeThrough, MTIKOutTouchType touchType, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // ALL maps to -1 with a fixed true flag; the render honours the given touch type.
                int convertedIndex = convertIndexDependType(type,index,false);
                nSetTextStrikeThrough(nativeHandle(), convertedIndex, textStrikeThrough, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }



    public MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE getTextJustify(TEXT_INDEX_TYPE indexType, int idx) {
        // Defaults to ALIGN_NUM, returned when the handle is 0; ALL reads layer 0.
        final MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE[] vertical = {MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE.ALIGN_NUM};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(indexType, idx);
                    int vertValue = nGetTextJustify(nativeHandle(false), idxValue);
                    vertical[0] = MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE.findEnumWithValue(vertValue);
                }
            }
        }, getManagerContext());

        return vertical[0];
    }

    public void setTextJustify(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE vertical, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1; the justify type is sent as its enum value.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextJustify(nativeHandle(), idx, vertical.getValue());
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    /**
     * False when the handle is 0; ALL reads layer 0.
     */
    public boolean getTextHorizontal(TEXT_INDEX_TYPE indexType, int idx) {
        final boolean[] horizontal = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(indexType, idx);
                    horizontal[0] = nGetTextHorizontal(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return horizontal[0];
    }

    public void setTextHorizontal(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean horizontal, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1, setting the direction on every layer.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextHorizontal(nativeHandle(), idx, horizontal);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    /*
     * Sets the text direction and the justify type in one step.
     */
    public void setTextHorizontalAndJustify(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean horizontal, final MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE vertical, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // Both native writes run in one task with one converted index, and only one render
                // is requested.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextHorizontal(nativeHandle(), idx, horizontal);
                nSetTextJustify(nativeHandle(), idx, vertical.getValue());
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * False when the handle is 0; ALL reads layer 0.
     */
    public boolean getTextLeftToRight(TEXT_INDEX_TYPE indexType, int idx) {
        final boolean[] leftToRight = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(indexType, idx);
                    leftToRight[0] = nGetTextLeftToRight(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return leftToRight[0];
    }

    public void setTextLeftToRight(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean leftToRight, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1, and the render uses an up touch.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextLeftToRight(nativeHandle(), idx, leftToRight);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    /**
     * False when the handle is 0; ALL reads layer 0.
     */
    public boolean getTextWrap(TEXT_INDEX_TYPE indexType, int idx) {
        final boolean[] leftToRight = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(indexType, idx);
                    leftToRight[0] = nGetTextWrap(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return leftToRight[0];
    }

    public void setTextWrap(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean wrap, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1, and the render uses an up touch.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextWrap(nativeHandle(), idx, wrap);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    public boolean hasBackgroundImage() {
        // Read without a handle check; false is the starting value.
        final boolean[] hasBackground = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                hasBackground[0] = nHasBackgroundImage(nativeHandle());
            }
        }, getManagerContext());

        return hasBackground[0];
    }

    /**
     * False when the handle is 0; ALL reads layer 0.
     */
    public boolean getTextShrink(TEXT_INDEX_TYPE type, int idx) {
        final boolean[] shrink = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    shrink[0] = nGetTextShrink(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return shrink[0];
    }

    public void setTextShrink(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean shrink, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1, and the render uses an up touch.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextShrink(nativeHandle(), idx, shrink);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    /**
     * 0 when the handle is 0; ALL reads layer 0.
     */
    public float getTextSpacing(TEXT_INDEX_TYPE type, int idx) {
        final float[] spacing = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    spacing[0] = nGetTextSpacing(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return spacing[0];
    }

    public void setTextSpacing(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final float spacing,
                               MTIKOutTouchType outType, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1; the caller's touch type decides whether a render is dropped
                // during a drag.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextSpacing(nativeHandle(), idx, spacing);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, outType);
        return;
    }

    /**
     * 0 when the handle is 0; ALL reads layer 0.
     */
    public float getTextLineSpacing(TEXT_INDEX_TYPE type, int idx) {
        final float[] spacing = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    spacing[0] = nGetTextLineSpacing(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return spacing[0];
    }

    public void setTextLineSpacing(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final float spacing,
                                   MTIKOutTouchType outType, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1; the caller's touch type is passed to the render request.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextLineSpacing(nativeHandle(), idx, spacing);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, outType);
        return;
    }

    /**
     * 0 when the handle is 0; ALL reads layer 0.
     */
    public float getTextHardLineSpacing(TEXT_INDEX_TYPE type, int idx) {
        final float[] hardSpacing = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    hardSpacing[0] = nGetTextHardLineSpacing(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return hardSpacing[0];
    }

    public void setTextHardLineSpacing(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final float hardSpacing,
                                       MTIKOutTouchType outType, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // ALL maps to -1; the caller's touch type is passed to the render request.
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextHardLineSpacing(nativeHandle(), idx, hardSpacing);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, outType);
        return;
    }

    /**
     * Read-only flag; no matching setter is shown. False when the handle is 0.
     */
    public boolean getTextPinyin(TEXT_INDEX_TYPE type, int idx) {
        final boolean[] pinyin = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    pinyin[0] = nGetTextPinyin(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return pinyin[0];
    }

    /*
     * start text editing mode; needs a display view
     */
    public boolean startTextEdit(final float[] rectEditing, final float[] maxWH, final int animationDuration) {
        // The edit rect must hold exactly four floats and the size two; other lengths return false
        // before any work.
        if (rectEditing.length != 4) return false;
        if (maxWH.length != 2) return false;
        // A manager with a display view is required; without one the method returns false.
        if (this.mManager == null || this.mManager.getDisplayView() == null) {
            MTIKLog.e("MTIKTextFilter", "can not start text edit when no view.");
            return false;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // Native start takes the rect, the size and the animation duration; a failure is
                // only logged.
                boolean success = nStartEditMode(nativeHandle(),rectEditing,maxWH,animationDuration);
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "start text edit mode fail.");
                } else {
                    // After a successful start the filter renders and is then made the selected
                    // filter.
                    processRender(true);

                    // A parent container is skipped so that its own parent is tested for being a
                    // puzzle, while the container itself is what the puzzle selects.
                    MTIKFilter baseFilter = getBaseGroupFilter();
                    if (baseFilter != null) {
                        MTIKFilter containFilter = MTIKTextFilter.this;
                        if (baseFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer) {
                            containFilter = baseFilter;
                            baseFilter = baseFilter.getBaseGroupFilter();
                        }
                        // inside a puzzle: select the puzzle in the chain, then the filter within the puzzle
                        if (baseFilter != null && baseFilter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle) {
                            mManager.getFilterChain().selectFilter(baseFilter.getFilterUUID());
                            MTIKPuzzleFilter puzzleFilter = (MTIKPuzzleFilter) baseFilter;
                            puzzleFilter.setSelectFilter(containFilter,true);
                        }
                    } else {
                        // With no parent group, this filter is selected directly in the chain.
                        mManager.getFilterChain().selectFilter(MTIKTextFilter.this.getFilterUUID());
                    }

                }

                // The listener is told whether or not the start succeeded.
                doSetCallback();
            }
        }, getManagerContext());

        // True only means the task was handed off; native success is reported just through the log
        // and the listener.
        return true;
    }

    /**
     * False when the handle is 0.
     */
    public boolean isEditingMode() {
        final boolean[] editingMode = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    editingMode[0] = nIsEditingMode(nativeHandle(false));
                }
            }
        }, getManagerContext());

        return editingMode[0];
    }

    /**
     * Uses -1 as the animation duration.
     */
    public boolean stopTextEdit(boolean apply) {
        return stopTextEdit(apply, -1);
    }

    /**
     * @param animationDuration      transform animation interval used when text filter stops edit mode.
     */
    public boolean stopTextEdit(boolean apply, int animationDuration) {
        // Redraws by default after stopping.
        return stopTextEdit(apply, animationDuration, true);
    }

    /**
     * @param animationDuration      transform animation interval used when text filter stops edit mode.
     * @param reDraw           render again once edit mode has stopped
     */
    public boolean stopTextEdit(boolean apply, final int animationDuration,boolean reDraw) {
        // Without a manager and display view the stop is refused and returns false.
        if (this.mManager == null || this.mManager.getDisplayView() == null) return false;

        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // apply is passed on to decide whether the edits take effect; a failure is only
                // logged and skips the redraw.
                boolean success = nStopEditMode(nativeHandle(),apply,animationDuration);
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "stop text edit mode fail.");
                }else{
                    if (reDraw){
                        processRender(true);
                    }
                }

                // Listener notified after both success and failure.
                doSetCallback();
            }
        }, getManagerContext());

        return true;
    }

    /*
     * set mask for pen texturing
     */
    public void setPenMaskPath(final String maskFilePath) {
        // Sets the pen mask file in an async task with no render request.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                nSetPenMaskPath(nativeHandle(),maskFilePath);
            }
        }, getManagerContext());
        return;
    }

    /*
     * MTIKSmearInterface imp
     */
    @Override
    public void startSmear(final int smearQueueSize) {
        // Queue size passed to native code; the START event reaches the listener only when native
        // start succeeds and a listener exists.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                boolean success = nStartSmear(nativeHandle(),smearQueueSize);
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "text call nStartSmear return false.");
                } else {
                    if (mManager != null && mManager.getListener()!=null) {
                        mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                                MTIKEventType.MTIK_TEXT_SMEAR_EVENT.START_SMEAR);
                    }
                }
            }
        }, getManagerContext());
    }

    @Override
    public void stopSmear() {
        // The STOP event is sent only when native stop succeeds.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                boolean success = nStopSmear(nativeHandle());
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "text call nStopSmear return false.");
                } else {
                    if (mManager != null && mManager.getListener()!=null) {
                        mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                                MTIKEventType.MTIK_TEXT_SMEAR_EVENT.STOP_SMEAR);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * Not implemented for text filters; only logs an error.
     */
    @Override
    public void enableFirstFramebufferForCancel(boolean useCache) {
        MTIKLog.e("MTIKTextFilter", "no implete");
    }

    @Override
    public boolean canRedo() {
        // Read directly on the caller's thread, without MTIKFunc.
        return this.nCanRedo(this.nativeHandle());
    }

    @Override
    public boolean canUndo() {
        // Read directly on the caller's thread, without MTIKFunc.
        return this.nCanUndo(this.nativeHandle());
    }

    @Override
    public void redoSmear() {
        // Renders and notifies the listener after the native redo whatever its result, since the
        // boolean is not checked.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                nRedoSmear(nativeHandle());
                processRender(true);
                if (mManager != null && mManager.getListener()!=null) {
                    mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                            MTIKEventType.MTIK_TEXT_SMEAR_EVENT.REDO_SMEAR);
                }
            }
        }, getManagerContext());
    }

    @Override
    public void undoSmear() {
        // Same flow as redoSmear: native undo, render, then an UNDO event.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                nUndoSmear(nativeHandle());
                processRender(true);
                if (mManager != null && mManager.getListener()!=null) {
                    mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                            MTIKEventType.MTIK_TEXT_SMEAR_EVENT.UNDO_SMEAR);
                }
            }
        }, getManagerContext());
    }

    @Override
    public float getSmearSize() {
        // Read directly on the caller's thread.
        return this.nGetSmearSize(nativeHandle());
    }

    @Override
    public void setSmearSize(float size) {
        // Written directly on the caller's thread, with no render request.
        this.nSetSmearSize(nativeHandle(),size);
    }

    @Override
    public void setSmearHardness(float Hardness) {
        // Written directly on the caller's thread, with no render request.
        this.nSetSmearHardness(nativeHandle(),Hardness);
    }

    @Override
    public float getSmearHardness() {
        // Read directly on the caller's thread.
        return this.nGetSmearHardness(nativeHandle());
    }

    @Override
    public void setSmearType(final MTIKSmearType type) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    // Sent as the enum ordinal, which getSmearType later uses as an index into
                    // values().
                    nSetSmearType(nativeHandle(),type.ordinal());
                }
            }
        }, getManagerContext());

    }

    @Override
    public MTIKSmearType getSmearType() {
        // The native int is used as an index into the enum values, matching the ordinal that
        // setSmearType writes.
        int index = this.nGetSmearType(nativeHandle());
        return MTIKSmearType.values()[index];
    }

    @Override
    public boolean didSmearThisTime() {
        // Read directly on the caller's thread.
        return this.nDidSmearThisTime((nativeHandle()));
    }

    @Override
    public boolean hasSmear() {
        // Read directly on the caller's thread.
        return this.nHasSmear((nativeHandle()));
    }


    /**
     * 是否处于喷涂状态
     * @return 喷涂状态
     */
    @Override
    public boolean isSmearing() {
        // Read directly on the caller's thread, without a handle check.
        return nGetIsSmearing(nativeHandle());
    }

    /**
     * 获取最后的喷涂点
     * @return 喷涂点的视图坐标
     */
    @Override
    public ArrayList<Float> getLastSmearViewPoint() {
        // The first two native floats are returned as the point's x and y view coordinates; the
        // native array must hold at least two.
        int len = 2;
        float[] list = nGetLastSmearViewPoint(nativeHandle());
        ArrayList<Float> lastSmearViewPoint = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            lastSmearViewPoint.add(list[i]);
        }
        return lastSmearViewPoint;
    }

    /**
     * 设置喷涂笔大小
     * @param size 大小半径
     */
    @Override
    public void setSmearPenHalfSize(float size) {
        // Half size, a radius, written directly on the caller's thread.
        nSetSmearPenHalfSize(nativeHandle(),size);
    }

    /**
     * 清除喷涂，同步操作
     * @param needRender 是否进行刷新
     */
    public void clearSmear(boolean needRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The clear runs through runSync so the optional render below sees no smear.
                nClearSmear(nativeHandle());
            }
        },getManagerContext());

        // Direct render, with no touch filtering and no listener callback.
        if (needRender) {
            processRender(true);
        }
    }


    /**
     *  返回文字的混合模式
     * @return 混合模式
     */
    public MTIKStickerBlendMode getBlendMode() {
        // The native int is used as an index into MTIKStickerBlendMode.values().
        return   MTIKStickerBlendMode.values()[nGetBlendMode(nativeHandle())];
    }

    /**
     * 返回是否为 spot 模式
     * @return spot 模式
     */
    public boolean getSpotMode() {
        // Read directly on the caller's thread.
        return  nGetSpotMode(nativeHandle());
    }

    /**
     * 设置水印模式下全屏模式
     * @param s 是否是全屏模式
     */
    public void setFullscreen(final boolean s) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Written through runSync with no render request, so the change shows at the next
                // render.
                nSetFullscreen(nativeHandle(),s);
            }
        },getManagerContext());
    }

    /**
     * 返回是否为全屏模式
     * @return true: 全屏，false: 非全屏
     */
    public boolean getFullscreen() {
        // False when the handle is 0.
        final boolean[] results =new boolean[1];
        results[0] = false;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetFullscreen(nativeHandle(false));
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 设置水印模式下单行模式
     * @param single 是否为单行模式
     */
    public void setSingleLine(final boolean single) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Written through runSync with no render request.
                nSetSingleLine(nativeHandle(),single);
            }
        },getManagerContext());
    }

    /**
     * 返回是否为单行模式
     * @return true: 单行，false: 多行
     */
    public boolean getSingleLine() {
        // False when the handle is 0.
        final boolean[] results =new boolean[1];
        results[0] = false;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetSingleLine(nativeHandle(false));
            }
        },getManagerContext());

        return results[0];

    }

    /**
     * 设置水印模式下宽度占比
     * @param ratio 宽度占比
     */
    @Override
    public void setWidthRatio(final float ratio){
        // Written through runSync with no render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWidthRatio(nativeHandle(),ratio);
            }
        },getManagerContext());

    }

    /**
     * 获取水印模式下的宽度占比
     * @return 宽度占比
     */
    public float getWidthRatio(){
        // 0 when the handle is 0.
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetWidthRatio(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置字与字的横向间距
     * @param  spacingx 字间的横向间距
     */
    public void setSpacingX(final float spacingx){
        // Written in an async task with no render request.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpacingX(nativeHandle(),spacingx);
            }
        },getManagerContext());
    }

    /**
     * 获取字与字横向间距
     * @return 字间的横向间距
     */
    public float getSpacingX(){
        // 0 when the handle is 0.
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetSpacingX(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置字与字的纵向间距
     * @param spacingy 字间的纵向间距
     */
    public void setSpacingY(final float spacingy){
        // Written in an async task with no render request.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpacingY(nativeHandle(),spacingy);
            }
        },getManagerContext());
    }

    /**
     * 获取字与字纵向间距
     * @return 字间的纵向间距
     */
    public float getSpacingY(){
        // 0 when the handle is 0.
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetSpacingY(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置字的旋转
     * @param rotate 字的旋转角度
     */
    public void setMonadRotate(final float rotate) {
        // Written through runSync with no render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMonadRotate(nativeHandle(),rotate);
            }
        },getManagerContext());
    }

    /**
     * 获取字的旋转
     * @return 字的旋转角度
     */
    public float getMonadRotate() {
        // 0 when the handle is 0.
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetMonadRotate(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     *  设置水印模式交错属性
     * @param staggered 交错比例
     */
    public void setStaggered(final float staggered){
        // Written through runSync with no render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStaggered(nativeHandle(),staggered);
            }
        },getManagerContext());
    }

    /**
     * 获取水印模式交错属性
     * @return 交错属性系数
     */
    public float getStaggered(){
        // 0 when the handle is 0.
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetStaggered(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     *  获取水印模式属性配置
     * @return MTIKWaterMarkInfo
     */
    public MTIKWaterMarkInfo getWaterMarkInfo(){
        // Returns a new default MTIKWaterMarkInfo when the handle is 0; otherwise the native
        // object replaces it.
        final MTIKWaterMarkInfo[] results =new MTIKWaterMarkInfo[1];
        results[0] = new MTIKWaterMarkInfo();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetWaterMarkInfo(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置水印模式属性配置
     * @param staggered 水印属性配置
     */
    @Deprecated
    public void setWaterMarkInfo(final MTIKWaterMarkInfo staggered){
        // Passes false for render, so nothing is redrawn after the watermark info changes.
        setWaterMarkInfo( staggered, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
    }

    /**
     * 设置水印模式属性配置
     * @param staggered 水印属性配置
     * @param type 触摸事件
     * @param render 是否渲染
     */
    public void setWaterMarkInfo(final MTIKWaterMarkInfo staggered, MTIKOutTouchType type, boolean render){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The whole info object goes to native code in one call, followed by the optional
                // render.
                nSetWaterMarkInfo(nativeHandle(),staggered);
            }
        },getManagerContext());

        processRenderDependStatus(render, type);
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        // Null when the handle is 0; otherwise the native text model serves as the filter data
        // model.
        final MTIKFilterDataModel[] results = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nFilter2Model(nativeHandle(false));
            }
        },getManagerContext());

        return  results[0];
    }

    /**
     * 获取文字描边信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字描边配置
     */
    public TextPathConfig getTextPathConfig(final int textIndex){
        // Returns a default TextPathConfig when the handle is 0; the index is used raw.
        final TextPathConfig[] results = {new TextPathConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextPathConfig(nativeHandle(false),textIndex);
            }
        },getManagerContext());
        return results[0];
    }
    
    /**
     * 设置文字描边
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textPathConfig 文字描边配置
     * @param needGen 是否重新生成图片
     */
    public void setTextPathConfig(final int textIndex, final TextPathConfig textPathConfig, boolean needGen){
        // Short form that always uses an up touch.
        setTextPathConfig(textIndex, textPathConfig, MTIKOutTouchType.MTIKOutTouchTypeUp, needGen);
    }

    /**
     * 设置文字描边
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textPathConfig 文字描边配置
     * @param needGen 是否重新生成图片
     */
    public void setTextPathConfig(final int textIndex, final TextPathConfig textPathConfig, MTIKOutTouchType type, boolean needGen){

        // Written through runSync, so the render request that follows sees the new path config.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextPathConfig(nativeHandle(), textIndex ,textPathConfig);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 设置文字描边
     *
     * @param textPath 花字 plist 路径
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     */
    public void setTextPlistPath(final String textPath, final int textIndex, MTIKOutTouchType type, boolean needGen){
        // Plist path written in an async task with a raw index, then the optional render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextPlistPath(nativeHandle(),textIndex,textPath);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 通过 MTIKFilterDataModel 设置 MTIKFilter 的配置
     *
     * @param filterData 配置信息的结构体
     */
    @Override
    public void setFilterData(final MTIKFilterDataModel filterData) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // With a handle of 0 nothing is applied, including the base class data.
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                // The base class data is applied inside the task, before the text fields.
                MTIKTextFilter.super.setFilterData(filterData);
                // The cast requires the data to be an MTIKTextModel; any other model type throws a
                // ClassCastException inside the task.
                MTIKTextModel model = (MTIKTextModel) filterData;
                nSetFilterData(nativeHandle(false),model);
            }
        },getManagerContext());

    }

    /**
     * 获取文字描边信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字描边路径
     */
    public String getTextPlistPath(final int textIndex){
        // Empty string when the handle is 0.
        final String[] results = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextPlistPath(nativeHandle(false),textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    public static TextPathConfig parseTextPlistFromPath(String plistPath){
        // Static parse of a text plist file into a path config; needs no filter instance.
        return nParseTextPlistFromPath(plistPath);
    }

    /**
     * 获取文字彩蛋信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字彩蛋配置
     */
    public TextWarpConfig getTextWarpConfig(final int textIndex){
        // Returns a default TextWarpConfig when the handle is 0.
        final TextWarpConfig[] results = {new TextWarpConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextWarpConfig(nativeHandle(false), textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 设置文字彩蛋
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textWarpConfig 文字彩蛋配置
     * @param needGen 是否重新生成图片
     */
    public void setTextWarpConfig(final int textIndex,TextWarpConfig textWarpConfig, boolean needGen){
        // Short form that always uses an up touch.
        setTextWarpConfig(textIndex, textWarpConfig, MTIKOutTouchType.MTIKOutTouchTypeUp, needGen);

    }

    /**
     * 设置文字彩蛋
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textWarpConfig 文字彩蛋配置
     * @param needGen 是否重新生成图片
     */
    public void setTextWarpConfig(final int textIndex, final TextWarpConfig textWarpConfig, MTIKOutTouchType type, boolean needGen){
        // Written through runSync before the render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextWarpConfig(nativeHandle(), textIndex ,textWarpConfig);
            }
        },getManagerContext());


        processRenderDependStatus(needGen, type);

    }

    /**
     * 设置文字彩蛋
     *
     * @param textPath textWarpPlistPath, 彩蛋 plist 路径
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     */
    public void setTextWarpPlistPath(final String textPath, final int textIndex, MTIKOutTouchType type, boolean needGen){
        // Written in an async task with a raw index, then the optional render.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextWarpPlistPath(nativeHandle(), textIndex, textPath);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 获取文字彩蛋信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return String 文字彩蛋 plist 路径
     */
    public String getTextWarpPlistPath(final int textIndex){
        // Empty string when the handle is 0.
        final String[] results = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextWarpPlistPath(nativeHandle(false), textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 解析 warp plist 信息
     *
     * @param plistPath 彩蛋 plist 路径
     * @return TextWarpConfig 文字彩蛋信息
     */
    public static TextWarpConfig parseTextWarpPlistFromPath(String plistPath){
        // Static parse; needs no filter instance.
        return nParseTextWarpPlistFromPath(plistPath);
    }

    /**
     * 获取文字遮罩动画信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字遮罩动画信息
     */
    public MTIKTextSpecialTextConfig getTextSpecialConfig(final int textIndex){
        // Returns a default config when the handle is 0; getTextInteractionStruts uses its
        // validity to decide whether to read path and warp configs.
        final MTIKTextSpecialTextConfig[] results = {new MTIKTextSpecialTextConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextSpecialConfig(nativeHandle(false), textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 设置遮罩动画
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textSpecialConfig 文字遮罩动画信息
     * @param needGen 是否重新生成图片
     */
    public void setTextSpecialConfig(final int textIndex, MTIKTextSpecialTextConfig textSpecialConfig, boolean needGen){
        // Short form that always uses an up touch.
        setTextSpecialConfig(textIndex, textSpecialConfig, MTIKOutTouchType.MTIKOutTouchTypeUp, needGen);
    }

    /**
     * 设置遮罩动画
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textSpecialConfig 文字遮罩动画信息
     * @param needGen 是否重新生成图片
     */
    public void setTextSpecialConfig(final int textIndex, final MTIKTextSpecialTextConfig textSpecialConfig, MTIKOutTouchType type, boolean needGen){
        // Written through runSync before the render request.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextSpecialConfig(nativeHandle(), textIndex, textSpecialConfig);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 设置遮罩动画
     *
     * @param textSpecialPlistPath 遮罩动画 plist 路径
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列
     * @param effectType effectType, 遮罩动画的形式
     */
    public void setTextSpecialPlistPath(final String textSpecialPlistPath, final int textIndex, final TEXT_SPECIAL_TYPE effectType, MTIKOutTouchType type, boolean needGen){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The effect type is sent as its enum value along with the path.
                int value = effectType.getValue();
                nSetTextSpecialPlistPath(nativeHandle(), textIndex, textSpecialPlistPath, value);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);

    }

    /**
     * 获取文字遮罩动画信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param effectType 动画的形式
     * @return 文字动画 plist 地址
     */
    public String getTextSpecialPlistPath(final int textIndex,final TEXT_SPECIAL_TYPE effectType){
        // Empty string when the handle is 0; the effect type picks which plist path is returned.
        final String[] results = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextSpecialPlistPath(nativeHandle(false), textIndex,effectType.getValue());
            }
        },getManagerContext());

        return results[0];
    }

    public static MTIKTextSpecialTextConfig parseTextSpecialPlistFromPath(String plistPath,TEXT_SPECIAL_TYPE effectType){
        // Static parse that sends the effect type's enum value.
        return nParseTextSpecialPlistFromPath(plistPath,effectType.getValue());
    }

    /**
     * 解析文字选择笔记配置 plist
     *
     * @param plistPath plist 文件路径
     * @return MTIKTextSelectNoteConfig
     */
    public static MTIKTextSelectNoteConfig parseTextNotePlistConfig(String plistPath){
        // Parses from a plist path by passing true to parseTextNoteConfig.
        return parseTextNoteConfig(plistPath, true);
    }

    /**
     * 解析文字选择笔记配置 json
     *
     * @param jsonConfig json 配置文字
     * @return MTIKTextSelectNoteConfig
     */
    public static MTIKTextSelectNoteConfig parseTextNoteJsonConfig(String jsonConfig){
        // Parses a JSON string by passing false to parseTextNoteConfig.
        return parseTextNoteConfig(jsonConfig, false);
    }

    public static MTIKTextSelectNoteConfig parseTextNoteConfig(String config, boolean isPlist){
        // The flag tells native code whether the string is a plist path or JSON content.
        return nParseTextNoteConfig(config, isPlist);
    }

    /**
     * 清除选择的效果
     *
     * @param textIndex textIndex, 一段话可能会含有多段文字
     * 清除选择效果, 不刷新图片
     */
    public void clearTextSelectEffect(final int textIndex){
        // Cleared through runSync with no render request, so the image is not refreshed until the
        // next render.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                nClearTextSelectEffect(nativeHandle(),textIndex);
            }
        },getManagerContext());
    }

    /**
     * 设置选择效果是否生效
     *
     * @param isEnabled 是否生效
     * @param needRemove 是否移除当前选择
     */
    public void setCurrentSelectStatusEnable(boolean isEnabled,boolean needRemove){
        // Called directly on the caller's thread with no render request.
        nSetCurrentSelectStatusEnable(nativeHandle(),isEnabled, needRemove);
    }

    /**
     * 获取当前选择的文字位置信息
     *
     * @param textIndex textIndex, 一段话可能会含有多段文字
     * @return MTIKTextLocation
     */
    public MTIKTextLocation[] getCurrentTextLocations(final int textIndex){
        // Returns null when the handle is 0; the index is used raw.
        final MTIKTextLocation[][] ret = new MTIKTextLocation[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                ret[0] = nGetCurrentTextLocations(nativeHandle(),textIndex);
            }
        },getManagerContext());

        return ret[0];
    }

    /**
     * 设置查询到的文字位置信息，用于重现
     *
     * @param textIndex textIndex, 一段话可能会含有多段文字
     * @param locationArray locationArray 文字位置信息
     * @param needGen 是否重新生成图片
     */
    public void setCurrentTextLocations(final int textIndex, final MTIKTextLocation[] locationArray, MTIKOutTouchType type, boolean needGen){
        // Written in an async task, then the optional render with the given touch type.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCurrentTextLocations(nativeHandle(),textIndex,locationArray);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 设置当前选择区域列表
     * @param tag <type-of-value: int> <key-SetCurrentTextSelect: textIndex>
     * @param locationArray <type-of-value: MTIKTextInteractionStruct.MTIKTextLocation[]> <key-SetCurrentTextSelect: locationArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setCurrentTextLocations(final int tag, final MTIKTextInteractionStruct.MTIKTextLocation[] locationArray, boolean renderDepend)
    {
        // Short form that always uses an up touch.
        setCurrentTextLocations(tag, locationArray, MTIKOutTouchType.MTIKOutTouchTypeUp, renderDepend);
    }

    /**
     * 获取当前选中备注编辑框的信息
     * @param tag <type-of-value: int>
     * @return MTIKTextSelectNoteConfig
     */
    public MTIKTextInteractionStruct.MTIKTextSelectNoteConfig getCurrentSelectNoteConfig(int tag)
    {
        final int textIndex = tag;
        // Returns null when the handle is 0.
        final MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] ret = new MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[1];
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                ret[0] = MTIKTextFilter.this.nGetCurrentSelectNoteConfig(nativeHandle(), textIndex);
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * 设置当前选中备注编辑框的信息
     * @param textIndex <type-of-value: int> <upStreamInput>
     * @param selectNoteConfig <type-of-value: MTIKTextInteractionStruct.MTIKTextSelectNoteConfig> <upStreamInput>
     * @param outTouchType 触摸类型
     * @param renderDepend 是否要重新渲染
     */
    public void setCurrentSelectNoteConfig(final int textIndex, final MTIKTextInteractionStruct.MTIKTextSelectNoteConfig selectNoteConfig, MTIKOutTouchType outTouchType, boolean renderDepend) {
        // Written in an async task, then the optional render with the given touch type.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKTextFilter.this.nSetCurrentSelectNoteConfig(nativeHandle(), textIndex, selectNoteConfig);
            }
        }, getManagerContext());
        processRenderDependStatus(renderDepend, outTouchType);
    }

    /**
     * 设置当前选中备注编辑框的信息
     * @param tag <type-of-value: int> <upStreamInput>
     * @param selectNoteConfig <type-of-value: MTIKTextInteractionStruct.MTIKTextSelectNoteConfig> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setCurrentSelectNoteConfig(final int tag, MTIKTextInteractionStruct.MTIKTextSelectNoteConfig selectNoteConfig, boolean renderDepend)
    {
        // Short form that always uses an up touch.
        setCurrentSelectNoteConfig(tag, selectNoteConfig, MTIKOutTouchType.MTIKOutTouchTypeUp, renderDepend);
    }

    /**
     * 获取一组文字选择信息，包括文字选择位置、编辑框、高亮、文字背景色<br/>
     * 推荐使用此接口获取
     * @param tag <type-of-value: int>
     * @return MTIKTextSelectUnionConfigArray
     */
    public MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] getTextSelectUnionConfigs(final int tag)
    {
        // Read without a handle check; null if the native side returns none.
        final int textIndex = tag;
        final MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[][] ret = new MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[1][];
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                ret[0] = MTIKTextFilter.this.nGetTextSelectUnionConfigs(nativeHandle(), textIndex);
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 设置一系列文字选择信息，包括文字选择位置、编辑框、高亮、文字背景色<br/>
     * 推荐使用此接口设置
     * @param tag <type-of-value: int> <upStreamInput>
     * @param  unionConfigArr <type-of-value: MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[]> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setTextSelectUnionConfigs(final int tag, final MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] unionConfigArr, boolean renderDepend)
    {
        // Short form: up touch and an async write.
        setTextSelectUnionConfigs(tag, unionConfigArr, MTIKOutTouchType.MTIKOutTouchTypeUp, renderDepend, false);
    }

    /**
     * 设置一系列文字选择信息，包括文字选择位置、编辑框、高亮、文字背景色<br/>
     * 推荐使用此接口设置
     * @param textIndex <type-of-value: int> <upStreamInput>
     * @param  configArray <type-of-value: MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[]> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     * @param isSync 是否同步设置
     */
    public void setTextSelectUnionConfigs(final int textIndex, final MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] configArray, MTIKOutTouchType outTouchType, boolean renderDepend, boolean isSync)
    {
        // With isSync the arrays are applied before this method returns; otherwise the write may
        // still be pending when the render is requested.
        if (isSync) {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    funcSetTextSelectUnionConfigs(textIndex, configArray, isSync);
                }
            }, getManagerContext());
        } else {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    funcSetTextSelectUnionConfigs(textIndex, configArray, isSync);
                }
            }, getManagerContext());
        }
        processRenderDependStatus(renderDepend, outTouchType);
    }

    /**
     * Splits union configs into parallel note and highlight arrays and writes both; it asks for no
     * render itself, leaving that to setTextSelectUnionConfigs.
     */
    private void funcSetTextSelectUnionConfigs(int textIndex, final MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] unionConfigArr, boolean isSync) {
        // A null or empty array sends null note and highlight arrays, clearing both selections.
        if (unionConfigArr == null || unionConfigArr.length == 0)
        {
            MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] noteArray = null;
            MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] highlightArray = null;
            // Move touch type and render false are passed so these inner calls never request a
            // render.
            setSelectNoteConfigs(textIndex, noteArray, MTIKOutTouchType.MTIKOutTouchTypeMove, false, isSync);
            setSelectHighlightConfigs(textIndex, highlightArray, MTIKOutTouchType.MTIKOutTouchTypeMove, false, isSync);
            return;
        }
        // Each union entry yields one note and one highlight at the same position.
        int count = unionConfigArr.length;
        MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] noteArray = new MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[count];
        MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] highlightArray = new MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[count];
        for (int i = 0; i < count; ++i)
        {
            MTIKTextInteractionStruct.MTIKTextSelectNoteConfig unionNote = unionConfigArr[i].noteConfig;
            MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig unionHighlight = unionConfigArr[i].highlightConfig;
            MTIKTextInteractionStruct.MTIKTextLocation unionTS = unionConfigArr[i].location;

            // A fresh note config is made even when the union has none, so the array holds no null
            // entries.
            noteArray[i] = new MTIKTextInteractionStruct.MTIKTextSelectNoteConfig();
            if (unionNote != null)
            {
                noteArray[i].copyFrom(unionNote);
                // A note with no length takes its range from the union's location. Example: note
                // length 0 with location index 4 and length 3 gives a note at index 4 with length
                // 3.
                if (noteArray[i].length <= 0 && unionTS != null)
                {
                    noteArray[i].index = unionTS.index;
                    noteArray[i].length = unionTS.length;
                }
            }

            // Highlights get the same treatment: a fresh object, copied when present, with the
            // range filled from the location when its length is not positive.
            highlightArray[i] = new MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig();
            if (unionHighlight != null)
            {
                highlightArray[i].copyFrom(unionHighlight);
                if (highlightArray[i].length <= 0 && unionTS != null)
                {
                    highlightArray[i].index = unionTS.index;
                    highlightArray[i].length = unionTS.length;
                }
            }

            if (noteArray[i] != null && highlightArray[i] != null)
            {
                // The note's font size is overwritten with the highlight's, so a union without a
                // highlight gives the note the default highlight font size.
                noteArray[i].fontSize = highlightArray[i].fontSize;
            }
        }
        // Notes are written before highlights, both with the same sync mode as the caller.
        setSelectNoteConfigs(textIndex, noteArray, MTIKOutTouchType.MTIKOutTouchTypeMove, false, isSync);
        setSelectHighlightConfigs(textIndex, highlightArray, MTIKOutTouchType.MTIKOutTouchTypeMove, false, isSync);
    }

    /**
     * 获取选中编辑框容器
     * @param tag <type-of-value: int> <key-GetSelectNoteConfigs: textIndex>
     * @return MTIKTextSelectNoteConfigArray
     */
    public MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] getSelectNoteConfigs(final int tag)
    {
        // Returns null when the handle is 0.
        final MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[][] ret = new MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[1][];
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                ret[0] = MTIKTextFilter.this.nGetSelectNoteConfigs(nativeHandle(), tag);
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * 设置选中编辑框容器
     * @param tag <type-of-value: int> <key-SetSelectNoteConfigs: textIndex> <upStreamInput>
     * @param configArray <type-of-value: MTIKTextSelectNoteConfigArray> <key-SetSelectNoteConfigs: configArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setSelectNoteConfigs(final int tag, final MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] configArray, boolean renderDepend)
    {
        // Short form: up touch and an async write.
        setSelectNoteConfigs(tag, configArray, MTIKOutTouchType.MTIKOutTouchTypeUp, renderDepend, false);
    }

    /**
     * 设置选中编辑框容器
     * @param textIndex <type-of-value: int> <key-SetSelectNoteConfigs: textIndex> <upStreamInput>
     * @param configArray <type-of-value: MTIKTextSelectNoteConfigArray> <key-SetSelectNoteConfigs: configArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     * @param isSync 是否同步设置
     */
    public void setSelectNoteConfigs(final int textIndex, final MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] configArray, MTIKOutTouchType outTouchType, boolean renderDepend, boolean isSync)
    {
        // With isSync the write finishes before the render request; otherwise both go out from
        // here in turn.
        if (isSync) {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    nSetSelectNoteConfigs(nativeHandle(), textIndex, configArray);
                }
            }, getManagerContext());
        } else {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    nSetSelectNoteConfigs(nativeHandle(), textIndex, configArray);
                }
            }, getManagerContext());
        }
        processRenderDependStatus(renderDepend, outTouchType);
    }

    /**
     * 获取选中高亮容器
     * @param tag <type-of-value: int> <key-GetSelectNoteConfigs: textIndex>
     * @return MTIKTextSelectHighlightConfigArray
     */
    public MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] getSelectHighlightConfigs(final int tag)
    {
        // Returns null when the handle is 0.
        final MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[][] ret = new MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[1][];
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                ret[0] = MTIKTextFilter.this.nGetSelectHighlightConfigs(nativeHandle(), tag);
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * 设置选中高亮容器
     * @param textIndex <type-of-value: int> <key-SetSelectNoteConfigs: textIndex> <upStreamInput>
     * @param configArray <type-of-value: MTIKTextSelectHighlightConfigArray> <key-SetSelectNoteConfigs: configArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setSelectHighlightConfigs(final int textIndex, final MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] configArray, boolean renderDepend)
    {
        // Short form: up touch and an async write.
        setSelectHighlightConfigs(textIndex, configArray, MTIKOutTouchType.MTIKOutTouchTypeUp, renderDepend, false);
    }

    /**
     * 设置选中高亮容器
     * @param textIndex <type-of-value: int> <key-SetSelectNoteConfigs: textIndex> <upStreamInput>
     * @param configArray <type-of-value: MTIKTextSelectHighlightConfigArray> <key-SetSelectNoteConfigs: configArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     * @param isSync 是否同步设置
     */
    public void setSelectHighlightConfigs(final int textIndex, final MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] configArray, MTIKOutTouchType outTouchType, boolean renderDepend, boolean isSync)
    {
        // Same sync or async choice as setSelectNoteConfigs, followed by the render request.
        if (isSync) {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    nSetSelectHighlightConfigs(nativeHandle(), textIndex, configArray);
                }
            }, getManagerContext());
        } else {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    nSetSelectHighlightConfigs(nativeHandle(), textIndex, configArray);
                }
            }, getManagerContext());
        }
        processRenderDependStatus(renderDepend, outTouchType);
    }

    /**
     * 获取选中文字背景色容器
     * @param tag <type-of-value: int> <key-GetSelectTextBGConfigs: textIndex>
     * @return MTIKTextSelectTextBGConfigArray
     */
    public MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[] getSelectTextBGConfigs(final int tag)
    {
        // Returns null when the handle is 0.
        final MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[][] ret = new MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[1][];
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                ret[0] = MTIKTextFilter.this.nGetSelectTextBGConfigs(nativeHandle(), tag);
            }
        }, getManagerContext());

        return ret[0];
    }

    /**
     * 设置选中文字背景色容器
     * @param tag <type-of-value: int> <key-GetSelectTextBGConfigs: textIndex> <upStreamInput>
     * @param configArray <type-of-value: MTIKTextSelectTextBGConfigArray> <key-GetSelectTextBGConfigs: configArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setSelectTextBGConfigs(final int tag, final MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[] configArray, boolean renderDepend)
    {
        // Short form that always uses an up touch.
        setSelectTextBGConfigs(tag, configArray, MTIKOutTouchType.MTIKOutTouchTypeUp, renderDepend);
    }

    /**
     * 设置选中文字背景色容器
     * @param tag <type-of-value: int> <key-GetSelectTextBGConfigs: textIndex> <upStreamInput>
     * @param configArray <type-of-value: MTIKTextSelectTextBGConfigArray> <key-GetSelectTextBGConfigs: configArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setSelectTextBGConfigs(final int tag, final MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[] configArray, MTIKOutTouchType outTouchType, boolean renderDepend)
    {
        // Written in an async task, then the optional render.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nSetSelectTextBGConfigs(nativeHandle(), tag, configArray);
            }
        }, getManagerContext());
        processRenderDependStatus(renderDepend, outTouchType);
    }

    /**
     * 设置动画
     * @param animPath <type-of-value: string>
     */
    @Deprecated
    public void setAnimation(final String animPath)
    {
        // A null path is ignored, and nothing is queued.
        if (animPath == null)
        {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nSetAnimation(nativeHandle(), animPath);
            }
        }, getManagerContext());
    }

    /**
     * 设置动画信息
     * @param infos <type-of-value: MTIKAnimationInfo[]> <upStreamInput>
     */
    public void setAnimationInfos(final ArrayList<MTIKAnimationInfo> infos)
    {
        // The list is passed to native code as is, with no render request.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nSetAnimationInfos(nativeHandle(), infos);
            }
        }, getManagerContext());
    }

    /**
     * 获取动画信息
     * @return MTIKAnimationInfos
     */
    public MTIKAnimationInfo[] getAnimationInfos()
    {
        // Read without a handle check; null if the native side gives none.
        final MTIKAnimationInfo[][] ret = new MTIKAnimationInfo[1][];
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                ret[0] = MTIKTextFilter.this.nGetAnimationInfos(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 设置循环播放标记
     * @param cycle <type-of-value: bool>
     */
    public void setCycle(final boolean cycle)
    {
        // Cycle flag written in an async task with no render request.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nSetCycle(nativeHandle(), cycle);
            }
        }, getManagerContext());
    }

    /**
     * 获取循环播放标记
     * @return bool
     */
    public boolean getCycleStatus()
    {
        // Starts as true, which is what is returned if the runnable never assigns a value.
        final boolean[] result = {true};
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                result[0] = MTIKTextFilter.this.nGetCycleStatus(nativeHandle());
            }
        }, getManagerContext());

        return result[0];
    }

    /**
     * 设置缩略图渲染标记
     * @param render <type-of-value: bool>
     * @param renderDepend 是否要重新渲染
     */
    public void setRenderThumbnail(final boolean render, boolean renderDepend)
    {
        // This runAsync call has no manager context argument, unlike the other calls here; the
        // optional render follows.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nSetRenderThumbnail(nativeHandle(), render);
            }
        });
        processRenderDependStatus(renderDepend, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 获取缩略图渲染标记
     * @return bool
     */
    public boolean getRenderThumbnail()
    {
        final boolean[] ret = {false};
        // Read through runSync without a manager context argument.
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                ret[0] = MTIKTextFilter.this.nGetRenderThumbnail(nativeHandle());
            }
        });
        return ret[0];
    }

    /**
     * 获取总时长
     * @return long
     */
    public long getDuration()
    {
        // 0 when the handle is 0.
        final long[] ret = {0};

        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                if (nativeHandle() == 0) {
                    return;
                }
                ret[0] = MTIKTextFilter.this.nGetDuration(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 获取Timestamp时间点的动画帧的图片
     * @param opt <type-of-value: MTIKFilterGetResultOption>
     * @param msTimestamp <type-of-value: long>
     * @return NativeBitmap
     */
    public NativeBitmap getResultNativeBitmapAtTimestamp(final MTIKFilterGetResultOption opt, final long msTimestamp)
    {
        final NativeBitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns null when the handle is 0.
                if (nativeHandle() == 0) {
                    return;
                }
                // The native bitmap is created here and recycled if the native call fails, so only
                // a filled bitmap leaves the method.
                NativeBitmap nbmp = NativeBitmap.createBitmap();
                boolean succ = MTIKTextFilter.this.nGetResultNativeBitmapAtTimestamp(nativeHandle(), opt, msTimestamp, nbmp.nativeInstance());
                if (succ)
                {
                    bitmaps[0] = nbmp;
                }
                else
                {
                    nbmp.recycle();
                }
            }
        }, getManagerContext());
        return bitmaps[0];
    }

    /**
     * 设置是否需要播放
     * @param playing <type-of-value: bool>
     */

    public void enablePlaying(final boolean playing, final long msStopAt)
    {
        // msStopAt goes along with the playing flag; no render is requested.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nEnablePlaying(nativeHandle(), playing, msStopAt);
            }
        }, getManagerContext());
    }

    /**
     * 获取是否需要播放
     * @return bool
     */
    public boolean getEnablePlaying()
    {
        // Starts as true, returned if the runnable never assigns a value.
        final boolean[] ret = {true};
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                ret[0] = MTIKTextFilter.this.nGetEnablePlaying(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 播放一次
     */
    public void playOnce()
    {
        // Starts a single play in an async task.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nPlayOnce(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 获取文字框间距信息（取前4个值）
     * @param shareSceneCleanStroke <type-of-value: bool>
     * @param shareSceneCleanShadow <type-of-value: bool>
     * @param shareSceneCleanGlow <type-of-value: bool>
     * @param shareSceneCleanBg <type-of-value: bool>
     * @param shareSceneCleanCharBg <type-of-value: bool>
     * @return array<float>
     */
    public ArrayList<Float> getTextBoxSpacing(boolean shareSceneCleanStroke, boolean shareSceneCleanShadow, boolean shareSceneCleanGlow, boolean shareSceneCleanBg, boolean shareSceneCleanCharBg)
    {
        // Copied into finals for capture by the runnable.
        final boolean cleanStroke = shareSceneCleanStroke;
        final boolean cleanShadow = shareSceneCleanShadow;
        final boolean cleanGlow = shareSceneCleanGlow;
        final boolean cleanBg = shareSceneCleanBg;
        final boolean cleanCharBg = shareSceneCleanCharBg;
        final ArrayList<Float> spacing = new ArrayList<Float>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only the first four floats are kept, so the native array must hold at least
                // four; a null result leaves the list empty.
                float[] floats = MTIKTextFilter.this.nGetTextBoxSpacing(nativeHandle(), cleanStroke, cleanShadow, cleanGlow, cleanBg, cleanCharBg);
                if (floats != null) {
                    for (int i = 0; i < 4; i++)
                    {
                        spacing.add(floats[i]);
                    }
                }
            }
        }, getManagerContext());
        return spacing;
    }

    /**
     * 切割文字（根据unicode规则切割）
     * @param content <type-of-value: string>
     * @return array<string>
     */
    public static String[] getGraphemeSplitResult(String content)
    {
        // Static split of the string into grapheme clusters by native code.
        return nGetGraphemeSplitResult(content);
    }

    /**
     * 转换实际索引到视图索引
     * @param content <type-of-value: string>
     * @param locArray <type-of-value: array<MTIKTextLocation>>
     * @return array<MTIKTextLocation>
     */
    static public MTIKTextInteractionStruct.MTIKTextLocation[] convertActualIndexToVisualIndex(String content, MTIKTextInteractionStruct.MTIKTextLocation[] locArray)
    {
        // Static conversion of locations from actual to visual indexes; a null entry in the result
        // means that location could not be converted.
        return nConvertActualIndexToVisualIndex(content, locArray);
    }

    /**
     * 转换实际索引到视图索引（原地修改传入的数组）
     * @param content <type-of-value: string> <upStreamInput>
     * @param configArray <type-of-value: array<MTIKTextSelectUnionConfig>>
     */
    static public void convertActualIndexToVisualIndex(String content, MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] configArray)
    {
        // Null or empty input leaves the array untouched.
        if (configArray == null || configArray.length == 0)
        {
            return;
        }
        // Locations are gathered at matching positions, with a null config giving a null location.
        MTIKTextInteractionStruct.MTIKTextLocation[] locArray = new MTIKTextInteractionStruct.MTIKTextLocation[configArray.length];
        for (int i = 0; i < configArray.length; ++i)
        {
            MTIKTextInteractionStruct.MTIKTextSelectUnionConfig config = configArray[i];
            if (config != null)
            {
                locArray[i] = config.location;
            }
            else
            {
                locArray[i] = null;
            }
        }
        // Calls the array form of this method for the real conversion.
        MTIKTextInteractionStruct.MTIKTextLocation[] retLocArray = MTIKTextFilter.convertActualIndexToVisualIndex(content, locArray);
        if (retLocArray != null)
        {
            // Converted locations replace each config's location in place; a null result turns the
            // whole config entry into null. Example: results of loc, null, loc keep entries 0 and
            // 2 and drop entry 1.
            for (int i = 0; i < retLocArray.length; ++i)
            {
                MTIKTextInteractionStruct.MTIKTextLocation retTS = retLocArray[i];
                if (retTS != null)
                {
                    configArray[i].location = retTS;
                }
                else
                {
                    configArray[i] = null;
                }
            }
        }
    }

    /**
     * 转换视图索引到实际索引
     * @param content <type-of-value: string>
     * @param locArray <type-of-value: array<MTIKTextLocation>>
     * @return array<MTIKTextLocation>
     */
    public static MTIKTextInteractionStruct.MTIKTextLocation[] convertVisualIndexToActualIndex(String content, MTIKTextInteractionStruct.MTIKTextLocation[] locArray)
    {
        // Static conversion of locations from visual to actual indexes by native code.
        return nConvertVisualIndexToActualIndex(content, locArray);
    }

    /**
     * 转换视图索引到实际索引（原地修改传入的数组）
     * @param content <type-of-value: string> <upStreamInput>
     * @param configArray <type-of-value: array<MTIKTextSelectUnionConfig>>
     */
    public static void convertVisualIndexToActualIndex(String content, MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] configArray)
    {
        // Same in-place flow as convertActualIndexToVisualIndex, in the other direction.
        if (configArray == null || configArray.length == 0)
        {
            return;
        }
        MTIKTextInteractionStruct.MTIKTextLocation[] locArray = new MTIKTextInteractionStruct.MTIKTextLocation[configArray.length];
        for (int i = 0; i < configArray.length; ++i)
        {
            MTIKTextInteractionStruct.MTIKTextSelectUnionConfig config = configArray[i];
            if (config != null)
            {
                locArray[i] = config.location;
            }
            else
            {
                locArray[i] = null;
            }
        }
        // A null result for a position sets that config entry to null, as in the opposite
        // conversion.
        MTIKTextInteractionStruct.MTIKTextLocation[] retLocArray = MTIKTextFilter.convertVisualIndexToActualIndex(content, locArray);
        if (retLocArray != null)
        {
            for (int i = 0; i < retLocArray.length; ++i)
            {
                MTIKTextInteractionStruct.MTIKTextLocation retTS = retLocArray[i];
                if (retTS != null)
                {
                    configArray[i].location = retTS;
                }
                else
                {
                    configArray[i] = null;
                }
            }
        }
    }


    @Override
    public void setCachePath(final String path) {
        // Written through runSync, so the path is set before the method returns.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * Deliberately empty for text filters; the flag has no effect here.
     */
    @Override
    public void setUseSrcAlpha(boolean useSrcAlpha) {
    }

    public void setLiveCoverEnabled(boolean enabled) {
        // Written in an async task; copyFromFilter uses this to carry the state across.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLiveCoverEnabled(nativeHandle(), enabled);
            }
        }, getManagerContext());
    }

    public boolean isLiveCoverEnabled() {
        // False is the starting value; read without a handle check.
        final boolean[] enabled = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                enabled[0] = nIsLiveCoverEnabled(nativeHandle());
            }
        }, getManagerContext());
        return enabled[0];
    }


    //---------------JNI interface---------------
    private native long nCreate();

    /**
     * Read on the caller's thread by getTextPlist, whose result is then checked and cached.
     */
    private native MTIKTextPlist nGetTextPlist(long handle);

    private native MTIKTextAllData nGetTextAllData(long handle);

    private native void nSetCachePath(long jFilter, String jCachePath);

    private native void nSetLiveCoverEnabled(long jFilter, boolean jEnable);

    private native boolean nIsLiveCoverEnabled(long jFilter);

    private native void nSetFilterData(long jFilter, MTIKTextModel jTextModel);

    private native MTIKTextModel nFilter2Model(long jFilter);

    private native void nSetWidthRatio(long jFilter, float jWidthRatio);

    private native void nSetSpacingX(long jFilter, float jSpacingX);

    private native void nSetSpacingY(long jFilter, float jSpacingY);

    private native void nSetStaggered(long jFilter, float jStaggered);

    private native float nGetSpacingX(long jFilter);

    private native float nGetSpacingY(long jFilter);

    private native float nGetStaggered(long jFilter);

    /**
     * Third argument receives the mask path from setMaterialPath.
     */
    private native boolean nSetMaterialPath(long jFilter, String jMaterialPath, String jMaterialName);

    private native String nGetMaterialPath(long jFilter);

    private native void nSetRenderMode(long jFilter, int jCompIndex, int jRenderMode);

    private native int nGetRenderMode(long jFilter, int jCompIndex);

    private native void nSetFullscreen(long jFilter, boolean jFullscreen);

    private native boolean nGetFullscreen(long jFilter);

    private native void nSetSingleLine(long jFilter, boolean jSingleLine);

    private native boolean nGetSingleLine(long jFilter);

    private native void nSetCycle(long jFilter, boolean jCycle);

    private native boolean nGetCycleStatus(long jFilter);

    private native Bitmap nGetMask(long jFilter);

    private native void nSetRenderThumbnail(long jFilter, boolean jRender);

    private native boolean nGetRenderThumbnail(long jFilter);

    private native boolean nSetBgMirror(long jFilter, boolean jMirror);

    private native boolean nGetBgMirror(long jFilter);

    private native boolean nSetMaskPath(long jFilter, String jMaskPath);

    private native void nEnablePlaying(long jFilter, boolean jEnable, long jTime);

    private native boolean nGetEnablePlaying(long jFilter);

    private native void nPlayOnce(long jFilter);

    private native void nSetAnimation(long jFilter, String jAnimation);

    private native void nSetAnimationInfos(long jFilter, ArrayList<MTIKAnimationInfo> jAnimationInfos);

    private native MTIKAnimationInfo[] nGetAnimationInfos(long jFilter);

    private native boolean nSetKnockoutBg(long jFilter, String jKnockoutBg);

    private native long nGetDuration(long jFilter);

    private native void nSetWaterMarkInfo(long jFilter, MTIKWaterMarkInfo jEncryptionInfo);

    /**
     * Used both by getTextPlist, to attach watermark info to the plist, and by getWaterMarkInfo.
     */
    private native MTIKWaterMarkInfo nGetWaterMarkInfo(long jFilter);

    public native void nClearTextSelectEffect(long jFilter, int jType);

    private native float nGetWidthRatio(long jFilter);

    private native String nGetInputFlag(long jFilter, int jType);

    private native int nGetBlendMode(long jFilter);

    private native int nGetBgImageLocateMode(long jFilter, int imageType);

    /**
     * Used by setBgImageLocateMode with the raw character index, -1 meaning all characters.
     */
    native boolean nSetBgImageLocateMode(long jFilter, int imageType, int mode);

    private native void nSetLoadAndSetLocate(long jFilter, boolean isLoad);

    private native void nOnly4ParsePlist(long jFilter, String plistPath);

    /**
     * Count behind getLayerTextsCount and getTextStringAll; convertIndexDependType relies on it
     * for range checks.
     */
    private native int nGetLayerTextsCount(long nativeHandle);

    private native boolean nGetResultNativeBitmapWithoutSmear(long jFilter, int jTextIndex, long jBitmap);

    private native boolean nGetResultNativeBitmapAtTimestamp(long jFilter,
                                                             MTIKFilterGetResultOption jFrameOption,
                                                             long jBitmap,
                                                             long jTimeStamp);

    /**
     * Four floats read by getTextRectOnLayer as left, top, right, bottom.
     */
    private native float[] nGetTextRect(long nativeHandle, int index);

    private native int nGetTextEnum(long nativeHandle, int index);

    native boolean nSetTextWrap(long jFilter, int jTextIndex, boolean jWrap);

    private native boolean nGetTextWrap(long jFilter, int jTextIndex);

    private static native String[] nGetGraphemeSplitResult(String jString);

    private native boolean nGetTextPinyin(long nativeHandle, int index);

    private native float nGetTextActualRenderFontSize(long nativeHandle, int index);

    private native boolean nSetTextActualRenderFontSize(long nativeHandle, int index, float jRenderFontSize);

    private native int nConvertActualRenderFontSizeToFontSize(long nativeHandle, int index, int jRenderFontSize);

    native boolean nSetTextString(long nativeHandle, int index, String jString);

    private native String nGetTextString(long nativeHandle, int index);

    native boolean nSetTextFont(long nativeHandle, int index, String jFont, boolean jIsSpecialText2);

    private native String nGetTextFont(long nativeHandle, int index, boolean jIsSpecialText2);

    native boolean nSetTextSize(long nativeHandle, int index, int jSize, boolean isSpecialText2);

    private native int nGetTextSize(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextSpacing(long nativeHandle, int index, float jSpacing);

    private native float nGetTextSpacing(long nativeHandle, int index);

    private native boolean nGetTextHorizontal(long nativeHandle, int index);

    native boolean nSetTextHorizontal(long nativeHandle, int index, boolean jHorizontal);

    private native boolean nGetTextLeftToRight(long nativeHandle, int index);

    native boolean nSetTextLeftToRight(long nativeHandle, int index, boolean jLeftToRight);

    private native int nGetTextJustify(long nativeHandle, int index);

    native boolean nSetTextJustify(long nativeHandle, int index, int jJustify);

    private native MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig nGetTextIconSequenceStyle(long nativeHandle, int index);

    native boolean nSetTextIconSequenceStyle(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig config);

    private native float[] nGetTextBackgroundColorRGBA(long nativeHandle, int index, boolean isSpecialText2);

    private native int nGetTextBackgroundColorFillType(long nativeHandle, int index, boolean isSpecialText2);

    private native int nGetTextBackgroundColorMargin(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorMargin(long nativeHandle, int index, int jMargin, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorFillType(long nativeHandle, int index, int jFillType, boolean isSpecialText2);

    private native boolean nSetTextBackgroundColorMarginExtends(long nativeHandle, int index, float[] extend, boolean isSpecialText2);

    private native float[] nGetTextBackgroundColorMarginExtends(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nSetTextBackgroundColorMarginShifts(long nativeHandle, int index, float[] shifts, boolean isSpecialText2);

    private native float[] nGetTextBackgroundColorMarginShifts(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    private native float nGetTextBackgroundColorRoundWeight(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColorRoundWeight(long nativeHandle, int index, float round, boolean isSpecialText2);

    private native boolean nIsEnableTextBackgroundColor(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextBackgroundColor(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    /**
     * getTextORGBA needs at least five floats from this call.
     */
    private native float[] nGetTextORGBA(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextORGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, float jW, boolean isSpecialText2);

    private native int nGetTextSequenceStyle(long nativeHandle, int index);

    native boolean nSetTextSequenceStyle(long nativeHandle, int index, int sequenceStyle);

    private native float nGetTextLineSpacing(long nativeHandle, int index);

    native boolean nSetTextLineSpacing(long nativeHandle, int index, float spacing);

    private native float nGetTextHardLineSpacing(long nativeHandle, int index);

    native boolean nSetTextHardLineSpacing(long nativeHandle, int index, float spacing);

    native boolean nSetTextStroke(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float[] nGetTextStrokeRGBA(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextStrokeRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    native boolean nSetTextShadow(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float nGetTextShadowBlur(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextShadowBlur(long nativeHandle, int index, float jBlur, boolean isSpecialText2);

    private native float[] nGetTextShadowOffset(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextShadowOffset(long nativeHandle, int index, float jOffsetX, float jOffsetY, boolean isSpecialText2);

    private native float[] nGetTextShadowRGBA(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextShadowRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    native boolean nSetTextGlow(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float nGetTextGlowBlur(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextGlowBlur(long nativeHandle, int index, float jBlur, boolean isSpecialText2);

    private native float[] nGetTextGlowRGBA(long nativeHandle, int index, boolean isSpecialText2);

    private native float nGetTextGlowStrokeWidth(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextGlowStrokeWidth(long nativeHandle, int index, float width, boolean isSpecialText2);

    native boolean nSetTextGlowRGBA(long nativeHandle, int index, float jR, float jG, float jB, float jA, boolean isSpecialText2);

    private native float nGetTextStrokeSize(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nSetTextStrokeSize(long nativeHandle, int index, float width, boolean isSpecialText2);

    native boolean nSetTextItalic(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    native boolean nSetTextBold(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    native boolean nSetTextUnderline(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    native boolean nSetTextStrikeThrough(long nativeHandle, int index, boolean enable, boolean isSpecialText2);

    private native float nGetTextGradientAngle(long nativeHandle, int index);

    private native float[] nGetTextGradientColor(long nativeHandle, int index);

    private native float[] nGetTextGradientPoints(long nativeHandle, int index);

    native boolean nSetTextGradient(long nativeHandle, int index, float[] colors, float[] points, float angle, int gradientType);

    private native float[] nGetTextBoxSpacing(long nativeHandle, boolean isEnableBackground, boolean isEnableGlow, boolean isEnableStroke, boolean isEnableShadow,
                                              boolean isSpecialText2);

    private native String nGetKnockoutBgPath(long nativeHandle);

    /**
     * Border floats wrapped by getTextBorderOnTex into FEBorder; null means no border was
     * returned.
     */
    private native float[] nGetTextBorder(long nativeHandle, int index);

    private native boolean nGetTextShrink(long nativeHandle, int index);

    native boolean nSetTextShrink(long nativeHandle, int index, boolean enable);

    /**
     * getTextEditableConfig reads the first six booleans of this array.
     */
    private native boolean[] nGetTextEditableConfig(long nativeHandle, int index);

    private native boolean nIsBubbleBoxEnabled(long nativeHandle, int index);

    private native float nGetMonadRotate(long nativeHandle);

    private native void nSetMonadRotate(long nativeHandle, float rotate);

    private native boolean nStartEditMode(long nativeHandle, float[] onInputRelativeViewPoint, float[] position, int scene);

    private native boolean nStopEditMode(long nativeHandle, boolean bEffective, int scene);

    private native boolean nIsEditingMode(long nativeHandle);

    private static native int nCheckConfigPlist(String jConfigPlistPath);

    private native int nCalculateActualFontSizeInTargetRatio(long nativeHandle, int minWidth, float oldFontSize);

    private native Bitmap nGetResultBitmapLimit4Knockout(long nativeHandle, int jLen);

    private native Bitmap nGetResultBitmapWithoutSmear(long nativeHandle, int width);

    private native boolean nStartSmear(long nativeHandle, int jCompIndex);

    private native boolean nStopSmear(long nativeHandle);

    private native boolean nGetIsSmearing(long nativeHandle);

    /**
     * getLastSmearViewPoint reads the first two floats as x and y.
     */
    private native float[] nGetLastSmearViewPoint(long nativeHandle);

    private native Bitmap nGetSmearMaskBitmap(long nativeHandle);

    private native boolean nIsEnableTextStroke(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextItalic(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextBold(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextShadow(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextGlow(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextGlowContainMask(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextContainMask(long nativeHandle, int index);

    private native boolean nIsEnableTextUnderline(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsEnableTextStrikeThrough(long nativeHandle, int index, boolean isSpecialText2);


    private native boolean nIsTextGlowEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsTextShadowEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsTextStrokeEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native boolean nIsTextBackgroundEditable(long nativeHandle, int index, boolean isSpecialText2);

    private native float nGetSmearSize(long nativeHandle);

    private native boolean nSetSmearSize(long nativeHandle, float radiusPixel);

    private native boolean nSetSmearPenHalfSize(long nativeHandle, float halfRadiusPixel);

    private native float nGetSmearHardness(long nativeHandle);

    private native boolean nSetSmearHardness(long nativeHandle, float hardness);

    private native int nGetCurSelectTextIndex(long nativeHandle);

    native boolean nSetCurSelectTextIndex(long nativeHandle, int index);

    native boolean nResetWatermarkTextureColor(long nativeHandle);

    /**
     * getWatermarkTextureColor needs at least five floats from this call.
     */
    private native float[] nGetWatermarkTextureColor(long nativeHandle);

    native boolean nGetWatermarkColorApplyToAll(long nativeHandle);

    native boolean nSetWatermarkColorApplyToAll(long nativeHandle, boolean enable);

    native boolean nSetWatermarkTextureColor(long nativeHandle, float r, float g, float b, float a, float limitScale);

    private native boolean nGetWatermarkTextureColorEnable(long nativeHandle);

    native boolean nSetTextSizeForce(long nativeHandle, int index, int size, boolean jIsSpecialText2);

    private native MTIKTextInteractionStruct.MTIKTextLocation[] nGetCurrentTextLocations(long nativeHandle, int index);

    private native MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] nGetSelectHighlightConfigs(long nativeHandle, int index);

    private native boolean nSetSelectHighlightConfigs(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] configs);

    private native MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] nGetSelectNoteConfigs(long nativeHandle, int index);

    private native boolean nSetSelectNoteConfigs(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] configs);

    private native MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[] nGetSelectTextBGConfigs(long nativeHandle, int index);

    private native boolean nSetSelectTextBGConfigs(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectTextBGConfig[] configs);

    private native MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] nGetTextSelectUnionConfigs(long nativeHandle, int index);

    private native boolean nSetCurrentTextLocations(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextLocation[] configs);

    private native boolean nSetCurrentSelectStatusEnable(long nativeHandle, boolean enable, boolean enableDisplay);

    private native MTIKTextInteractionStruct.MTIKTextSelectNoteConfig nGetCurrentSelectNoteConfig(long nativeHandle, int index);

    private native boolean nSetCurrentSelectNoteConfig(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectNoteConfig config);

    private native boolean nCreatTextNoteFontSize(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] configs);

    private static native MTIKTextInteractionStruct.MTIKTextLocation[] nConvertActualIndexToVisualIndex(String text, MTIKTextInteractionStruct.MTIKTextLocation[] configs);

    private static native MTIKTextInteractionStruct.MTIKTextLocation[] nConvertVisualIndexToActualIndex(String text, MTIKTextInteractionStruct.MTIKTextLocation[] configs);

    private native MTIKTextInteractionStruct.TextPathConfig nGetTextPathConfig(long nativeHandle, int index);

    private native boolean nSetTextPathConfig(long nativeHandle, int index, MTIKTextInteractionStruct.TextPathConfig config);

    private static native MTIKTextInteractionStruct.TextPathConfig nParseTextPlistFromPath(String plistPath);

    private native String nGetTextPlistPath(long nativeHandle, int index);

    private native boolean nSetTextPlistPath(long nativeHandle, int index, String plistPath);

    private native MTIKTextInteractionStruct.TextWarpConfig nGetTextWarpConfig(long nativeHandle, int index);

    private native boolean nSetTextWarpConfig(long nativeHandle, int index, MTIKTextInteractionStruct.TextWarpConfig config);

    private static native MTIKTextInteractionStruct.TextWarpConfig nParseTextWarpPlistFromPath(String plistPath);

    private native String nGetTextWarpPlistPath(long nativeHandle, int index);

    private native boolean nSetTextWarpPlistPath(long nativeHandle, int index, String plistPath);

    private native MTIKTextInteractionStruct.MTIKTextSpecialTextConfig nGetTextSpecialConfig(long nativeHandle, int index);

    private native boolean nSetTextSpecialConfig(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextSpecialTextConfig config);

    private static native MTIKTextInteractionStruct.MTIKTextSpecialTextConfig nParseTextSpecialPlistFromPath(String plistPath, int textIndex);

    private native String nGetTextSpecialPlistPath(long nativeHandle, int index, int replaceIndex);

    private native boolean nSetTextSpecialPlistPath(long nativeHandle, int index, String plistPath, int replaceIndex);

    private static native MTIKTextInteractionStruct.MTIKTextSelectNoteConfig nParseTextNoteConfig(String plistPath, boolean cleanTextForStatus);

    private native boolean nLoadMissGlyphText(long nativeHandle, int index, String text);

    private native void nClearKnockoutBg(long nativeHandle);

    private native void nSetPenMaskPath(long nativeHandle, String texturePath);

    private native boolean nSetSmearType(long nativeHandle, int smearType);

    private native int nGetSmearType(long nativeHandle);

    private native boolean nHasBackgroundImage(long jFilter);

    private native boolean nHasSmear(long nativeHandle);

    private native boolean nDidSmearThisTime(long nativeHandle);

    private native void nClearSmear(long nativeHandle);

    private native boolean nRedoSmear(long jFilter);

    private native boolean nUndoSmear(long jFilter);

    private native boolean nCanRedo(long jFilter);

    private native boolean nCanUndo(long jFilter);

    native MTIKTextInteractionStruct.StrokeConfig[] nGetTextStrokeConfigArray(long nativeHandle, int index, boolean isSpecialText2);

    native boolean nModifyTextStrokeConfigArrayAtIndex(long nativeHandle, int index, MTIKTextInteractionStruct.StrokeConfig config, int strokeIndex, boolean isSpecialText2);

    native boolean nSetTextStrokeConfigArray(long nativeHandle, int index, MTIKTextInteractionStruct.StrokeConfig[] configs, boolean isSpecialText2);

    private native String[] nGetTextFallbackFontLibraries(long nativeHandle, int index, boolean isSpecialText2);

    private native String[] nGetTextMissGlyph(long nativeHandle, int index);

    private native MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig nGetTextCharSVGBackgroundConfig(long nativeHandle, int index);

    native boolean nSetTextCharSVGBackgroundConfig(long nativeHandle, int index, MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig charSVGBackgroundConfig);

    native boolean nSetTextFallbackFontLibraries(long nativeHandle, int index, String[] libraries, boolean isSpecialText2);

    private native boolean nGetSpotMode(long nativeHandle);

    private native MTIKTextInteractionStruct.LineLayoutConfig[] nGetLineLayoutConfig(long nativeHandle, int index);

    /**
     * No-op for text filters; the completion callback is not invoked.
     */
    @Override
    public void undoSmear(boolean useSrcAlpha, MTIKComplete.completeWithVoid callback) {

    }

    /**
     * No-op for text filters; the completion callback is not invoked.
     */
    @Override
    public void redoSmear(boolean useSrcAlpha, MTIKComplete.completeWithVoid callback) {

    }

    /**
     * No-op for text filters.
     */
    @Override
    public void cancelSmear() {

    }

    /**
     * No-op for text filters; the bitmap is ignored.
     */
    @Override
    public void pushSmearQueue(Bitmap bitmap) {

    }
}
