package com.renvozo.mtimagekit.filters.specialFilters.textFilter;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.BgConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.EditableConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.LineLayoutConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.ORGBA;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.ShadowConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.StrokeConfig;

/**
 * Wraps the native text layers of one filter. Setters queue work on the manager context with
 * runAsync and return at once, while getters block in runSync. When the native handle is 0, the
 * guarded methods log and leave their defaults in place.
 */
public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {

    public enum TEXT_INDEX_TYPE {
        /**
         * 操作的是当前选中文字图层
         */
        CURRENT,
        /**
         * 操作的是指定索引的文字图层
         */
        INDEX,
        /**
         * 操作的是所有文字图层
         */
        ALL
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
        final String finalFontPath = fontPath;
        final String[] finalFallbackFontPath = fallbackFontPaths;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                // Setters use the three-argument form with false, and getters use the two-argument
                // form. Keep that split when adding methods here.
                int textIndex = convertIndexDependType(type, index, false);

                nSetTextFont(nativeHandle(false), textIndex,
                                      finalFontPath, true);

                // A null fallback list is sent as an empty array, so the native side always gets
                // an array. Passing null is the documented way to remove fallback fonts.
                String[] fallbackFonts = finalFallbackFontPath == null ? new String[]{} : finalFallbackFontPath;

                // -1 means the operation applies to every text layer
                if(textIndex == -1){
                    int textCount = getLayerTextsCount();
                    for(int i=0;i<textCount;i++){
                        nSetTextFallbackFontLibraries(nativeHandle(false), i, fallbackFonts, true);
                    }
                }else{
                    nSetTextFallbackFontLibraries(nativeHandle(false), textIndex, fallbackFonts, true);
                }
            }
        }, this.getManagerContext());

        // This runs on the calling thread right after the task is queued, not inside it. So the
        // render request is issued without waiting for the font change to finish.
        processRenderDependStatus(needRendering, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 某个文字层渲染模型
     */
    public int getRenderMode(final int index){
        // This uses a one-element array because the anonymous runnable cannot assign a captured
        // local. It stays 0 when the handle is 0.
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
        // Unlike the other accessors, this calls native code directly on the caller's thread. It
        // is not queued on the manager context and does not check for a zero handle.
        nSetRenderMode(nativeHandle(), renderMode, index);
    }
//</editor-fold>


//<editor-fold  desc="FontSize">

    public int getTextSize(TEXT_INDEX_TYPE type, final int index, final boolean isNeedSelectText) {
        // This stays 0 if the native handle is 0.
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
     * Defaults isNeedSelectText to true.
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
        final float[]   renderSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                // The layer index is fixed at 0 here.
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
        final float[]   renderSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Unlike the index-0 variant, there is no handle check before this native call.
                renderSize[0] = nGetTextActualRenderFontSize(nativeHandle(), index);
            }
        }, this.getManagerContext());

        return renderSize[0];
    }

    public void setText0ActualRenderFontSize(final float size, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Always targets layer 0. There is no handle check inside the task.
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
        // The index is used as given, with no TEXT_INDEX_TYPE conversion.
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
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Conversion happens inside the queued task, so CURRENT resolves to the layer that
                // is selected when the task runs.
                int textIndex = convertIndexDependType(type, index, false);
                nSetTextSize(nativeHandle(),
                                    textIndex,
                                    value, true);
            }
        }, this.getManagerContext());

        // The caller's touch type is passed on so the render step can tell a drag from a release.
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
        int[] textSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int textIndex = convertIndexDependType(type, index);
                // There is no handle check, so the result is whatever the native call returns for
                // this index.
                textSize[0] = nCalculateActualFontSizeInTargetRatio(nativeHandle(), textIndex, ratio);
            }
        }, this.getManagerContext());

        return textSize[0];
    }

    public int convertActualRenderFontSizeToFontSize(TEXT_INDEX_TYPE type, final int index, final int actualRenderFontSize) {
        final int[] textSize = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int textIndex = convertIndexDependType(type, index);
                // This converts a size from the actual render scale back to the layer's font-size
                // value for the resolved index.
                textSize[0] = nConvertActualRenderFontSizeToFontSize(nativeHandle(), textIndex, actualRenderFontSize);
            }
        }, this.getManagerContext());

        return textSize[0];
    }
//</editor-fold>

    public ORGBA getTextORGBA(TEXT_INDEX_TYPE type, final int index, final boolean isNeedSelectText) {
        // The default ORGBA is returned when the handle is 0 or the native data is too short.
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
                // Five floats are needed for o, r, g, b, a. A null or shorter result keeps the
                // default ORGBA set up before the task ran.
                if(fields == null || fields.length < 5) {
                    return;
                }
                ORGBA temp = new ORGBA(fields);
                orgba[0] = temp;
            }
        }, this.getManagerContext());

        return orgba[0];
    }

    public ORGBA getTextORGBA(TEXT_INDEX_TYPE type, int index) {
        // Defaults isNeedSelectText to true.
        return getTextORGBA(type, index, true);
    }

    /**
     * This always uses the Up touch type. Call the overload that takes a touch type to report
     * drags.
     */
    @Deprecated
    public void setTextORGBA(TEXT_INDEX_TYPE type, int index, ORGBA orgba, boolean needRendering) {
        setTextORGBA(type, index, orgba, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

    public void setTextORGBA(TEXT_INDEX_TYPE type, final int index, final ORGBA orgba, final MTIKOutTouchType touchType, final boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int textIndex = convertIndexDependType(type, index, false);
                // The orgba fields are read when the queued task runs, not when this method is
                // called. Changing the object afterwards changes what is applied.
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
        final EditableConfig[] textEditableConfig = {new EditableConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                // The native result must hold at least six flags, because elements 0 to 5 are read
                // without a length check.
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

    public StrokeConfig[] getTextStrokeConfigArray(final int index, final boolean isNeedSelectText) {
        // The holder starts as null, so this returns null when the handle is 0. Most other getters
        // return a default object instead.
        final StrokeConfig[][] configs = new StrokeConfig[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                // The index is passed through as given. No TEXT_INDEX_TYPE conversion is applied
                // here.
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
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The whole stroke array is handed to native code for this layer.
                nSetTextStrokeConfigArray(nativeHandle(), index, configArray, isNeedSelectText);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

    public void modifyTextStrokeConfigArrayAtIndex(final int textIndex, final StrokeConfig strokeConfig, final int strokeIndex, MTIKOutTouchType touchType, boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The stroke entry at strokeIndex is replaced inside the layer's stroke array. The
                // layer index is used as given.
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
        // The default StrokeConfig is returned unchanged when the handle is 0.
        final StrokeConfig[] textStroke = {new StrokeConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int textIndex = convertIndexDependType(type, index);

                // Each stroke property is read by a separate native call in the same synchronous
                // task, then combined into one config.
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

    public StrokeConfig getTextStroke(TEXT_INDEX_TYPE type, int index) {
        // Defaults isNeedSelectText to true.
        return getTextStroke(type, index, true);
    }

    public void setTextStroke(TEXT_INDEX_TYPE type, int index, StrokeConfig config, boolean needRendering) {
        // This always uses the Up touch type.
        setTextStroke(type, index, config, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

    public void setTextStroke(TEXT_INDEX_TYPE type, final int index, final StrokeConfig config, MTIKOutTouchType touchType, boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The resolved index is passed to the index-based setTextStroke overload inside
                // the same task.
                int textIndex = convertIndexDependType(type, index, false);
                setTextStroke(textIndex, config, true);
            }
        }, this.getManagerContext());

        processRenderDependStatus(needRendering, touchType);
    }

//</editor-fold>

//<editor-fold desc="TEXT_LINE_LAYOUT">

    public LineLayoutConfig[] getLineLayoutConfig(TEXT_INDEX_TYPE type, int index) {
        final LineLayoutConfig[][] lineLayoutConfig = new LineLayoutConfig[1][];
        // This runs on the caller's thread without runSync or a handle check. The parameter is
        // overwritten with the converted index before the native call.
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
        // The index is converted on the calling thread before runSync, while the other getters
        // convert inside the task.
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
        final BgConfig[] textBackground = {new BgConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int textIndex = convertIndexDependType(type, index);

                // The background config is built from eight separate native reads taken in the
                // same synchronous task.
                boolean isEnable = nIsEnableTextBackgroundColor(nativeHandle(), textIndex, isNeedSelectText);
                boolean isEditable = nIsTextBackgroundEditable(nativeHandle(false), textIndex, isNeedSelectText);
                float[] rgba = nGetTextBackgroundColorRGBA(nativeHandle(false), textIndex, isNeedSelectText);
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

    public BgConfig getTextBackground(TEXT_INDEX_TYPE type, int index) {
        // Defaults isNeedSelectText to true.
        return getTextBackground(type, index, true);
    }

    public void setTextBackground(TEXT_INDEX_TYPE type, int index, BgConfig config, boolean needRendering) {
        // This always uses the Up touch type.
        setTextBackground(type, index, config, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

    /**
     * 设置 当前文字图层 bg 属性
     */
    public void setTextBackground(TEXT_INDEX_TYPE type, final int index, final BgConfig config, MTIKOutTouchType touchType, final boolean needRendering) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int textIndex = convertIndexDependType(type, index, false);
                // The resolved index is passed to the index-based setTextBackground overload
                // inside the same task.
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
        // The default ShadowConfig is returned unchanged when the handle is 0.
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

    public ShadowConfig getTextShadow(TEXT_INDEX_TYPE type, int index) {
        // Defaults isNeedSelectText to true.
        return getTextShadow(type, index, true);
    }

    public void setTextShadow(TEXT_INDEX_TYPE type, int index, ShadowConfig config, boolean needRendering) {
        // This always uses the Up touch type.
        setTextShadow(type, index, config, MTIKOutTouchType.MTIKOutTouchTypeUp, needRendering);
    }

//</editor-fold>
}
