package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;

/**
 * Text style accessors for the native text filter. Getters run on the manager context through
 * runSync and return a preset default when there is no native object. Setters queue their native
 * write through runAsync, then pass needRender and touchType to processRenderDependStatus.
 */
public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {

    /**
     * Passed with textIndex to convertIndexDependType by every typed accessor. Getters use the
     * two-argument form and setters pass false as a third argument.
     */
    public enum TEXT_INDEX_TYPE {
        CURRENT,
        INDEX,
        ALL
    }


    public void setTextShadow(TEXT_INDEX_TYPE type,int textIndex, MTIKTextInteractionStruct.ShadowConfig shadowConfig, MTIKOutTouchType touchType, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int index = convertIndexDependType(type,textIndex,false);
                // shadowConfig is read when the queued task runs, not when this method returns.
                // Any change made to the object in between is what the native side receives.
                setTextShadow(index, shadowConfig, true);
            }
        }, getManagerContext());
        // The render request runs on the calling thread right after the task is queued. It does
        // not wait for the queued task to finish.
        processRenderDependStatus(needRender, touchType);
    }

    public MTIKTextInteractionStruct.GlowConfig getTextGlow(TEXT_INDEX_TYPE type,int textIndex) {
        // isNeedSelectText defaults to true in this overload.
        return getTextGlow(type,textIndex, true);
    }

    public boolean getTextContainMask(TEXT_INDEX_TYPE type, int textIndex) {
        // A one-element array carries the result out of the anonymous runnable, because captured
        // locals must be effectively final. Callers get false when the native handle is 0.
        boolean[] enableContainMask = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Each getter checks the handle before converting the index or calling native, so
                // a missing native object only logs and leaves the preset default.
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

    public MTIKTextInteractionStruct.GlowConfig getTextGlow(TEXT_INDEX_TYPE type,int textIndex, boolean isNeedSelectText) {
        MTIKTextInteractionStruct.GlowConfig[] glowConfig = new MTIKTextInteractionStruct.GlowConfig[1];
        // Pre-filled so that callers get an empty GlowConfig, never null, when the native handle
        // is 0.
        glowConfig[0] = new MTIKTextInteractionStruct.GlowConfig();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }

                int index = convertIndexDependType(type,textIndex);

                // All six glow properties are read inside one task with the same index and
                // isNeedSelectText, then combined into a single GlowConfig.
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

    public void setTextGlow(TEXT_INDEX_TYPE type, int textIndex, MTIKTextInteractionStruct.GlowConfig glowConfigList, boolean needRender) {
        // Overload that fixes the touch state to MTIKOutTouchTypeUp.
        setTextGlow(type,textIndex, glowConfigList, MTIKOutTouchType.MTIKOutTouchTypeUp, needRender);

    }

    public void setTextGlow(TEXT_INDEX_TYPE type,int textIndex, MTIKTextInteractionStruct.GlowConfig glowConfig, MTIKOutTouchType touchType, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int index = convertIndexDependType(type,textIndex,false);
                // glowConfig is read when the queued task runs, so later changes to the object
                // before then are what gets applied.
                setTextGlow(index, glowConfig, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    public MTIKTextInteractionStruct.GradientConfig getTextGradient(TEXT_INDEX_TYPE type,int textIndex) {
        MTIKTextInteractionStruct.GradientConfig[] gradientConfig = new MTIKTextInteractionStruct.GradientConfig[1];
        // Pre-filled so that an empty GradientConfig, not null, comes back when the native object
        // is missing.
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
                // Points arrive as two floats per point, so the count passed on is points.length /
                // 2. For example, 8 floats give 4 points.
                gradientConfig[0] = new MTIKTextInteractionStruct.GradientConfig(points, color, angle, points.length / 2);
            }
        }, getManagerContext());
        return gradientConfig[0];
    }

    public void setTextGradient(TEXT_INDEX_TYPE type, int textIndex,MTIKTextInteractionStruct.GradientConfig gradientConfigList, boolean needRender) {
        // Overload that fixes the touch state to MTIKOutTouchTypeUp.
        setTextGradient(type, textIndex,gradientConfigList, MTIKOutTouchType.MTIKOutTouchTypeUp, needRender);
    }

    public void setTextGradient(TEXT_INDEX_TYPE type, int textIndex,MTIKTextInteractionStruct.GradientConfig gradientConfigList, MTIKOutTouchType touchType, boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int index = convertIndexDependType(type,textIndex,false);
                // gradientConfigList is read only when the queued task runs, not at call time.
                setTextGradient(index,gradientConfigList);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }

    public MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE getTextSequenceStyle(TEXT_INDEX_TYPE type,int textIndex) {
        MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE[] style = new MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE[1];
        // Falls back to the style whose value is 0 when the native handle is 0.
        style[0] = MTIKTextInteractionStruct.TEXT_SEQUENCESTYLE.findEnumWithValue(0);
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                int index = convertIndexDependType(type,textIndex);
                // The native int is mapped back through findEnumWithValue, while the setter sends
                // style.getValue(). The two mappings must stay in step.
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
                int index = convertIndexDependType(type,textIndex,false);
                nSetTextSequenceStyle(nativeHandle(), index, style.getValue());
            }
        }, getManagerContext());
        // This setter has no touchType parameter and always reports MTIKOutTouchTypeUp.
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }


    public MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig getTextIconSequenceStyle(int textIndex) {
        MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig[] ret = new MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                // This getter passes textIndex to native as given, with no TEXT_INDEX_TYPE
                // conversion. If the native handle is 0, nothing is assigned and the method
                // returns null rather than a default config.
                ret[0] = nGetTextIconSequenceStyle(nativeHandle(), textIndex);
            }
        }, getManagerContext());
        return ret[0];
    }


    public void setTextIconSequenceStyle(int textIndex, MTIKTextInteractionStruct.MTIKTextIconSequenceStyleConfig config, MTIKOutTouchType touchType, boolean needRender) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // config is read by the queued task, and textIndex goes through unconverted, as in
                // the matching getter.
                nSetTextIconSequenceStyle(nativeHandle(), textIndex, config);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }


    public MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig getTextCharSVGBackgroundConfig(int textIndex) {
        MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig[] ret = new MTIKTextInteractionStruct.MTIKTextCharSVGBackgroundConfig[1];

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                // As with the icon sequence getter, the index is passed unconverted. A missing
                // native object makes this method return null.
                ret[0] = nGetTextCharSVGBackgroundConfig(nativeHandle(), textIndex);
            }
        }, getManagerContext());
        return ret[0];
    }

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
        // Stays false when the native handle is 0, which matches the documented default.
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


    public MTIKTextInteractionStruct.ORGBA getWatermarkTextureColor() {
        MTIKTextInteractionStruct.ORGBA[] result = new MTIKTextInteractionStruct.ORGBA[1];
        // Pre-filled so that callers get an ORGBA, not null, when native is missing or returns too
        // few values.
        result[0] = new MTIKTextInteractionStruct.ORGBA();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                    return;
                }
                float[] orgba = nGetWatermarkTextureColor(nativeHandle(false));
                // The native array must hold five values in o, r, g, b, a order, the same order
                // the setter below sends. A null or shorter array keeps the default ORGBA created
                // above.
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
                // The channels go out in o, r, g, b, a order, which is the order the getter reads
                // them back in.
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
        // Stays false when the native handle is 0, which matches the documented default.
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
        // This setter makes no processRenderDependStatus call, unlike the other setters, so the
        // change appears only after something else triggers a render.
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

    public boolean getTextBold(TEXT_INDEX_TYPE type,int textIndex) {
        // isNeedSelectText defaults to true in this overload.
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
                int convertedIndex = convertIndexDependType(type,index,false);
                nSetTextBold(nativeHandle(), convertedIndex, textBold, true);
            }
        }, getManagerContext());
        // Bold, italic and underline setters take no touchType and always report
        // MTIKOutTouchTypeUp.
        processRenderDependStatus(needRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 当前字的倾斜状态
     *
     * @param textIndex       索引值
     * @param isNeedSelectText 是否需要获取鼠标框选
     */
    public boolean getTextItalic(TEXT_INDEX_TYPE type,int textIndex, boolean isNeedSelectText) {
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

    public boolean getTextItalic(TEXT_INDEX_TYPE type,int textIndex) {
        // isNeedSelectText defaults to true in this overload.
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

    public boolean getTextUnderline(TEXT_INDEX_TYPE type,int textIndex) {
        // isNeedSelectText defaults to true in this overload.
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

    public boolean getTextStrikeThrough(TEXT_INDEX_TYPE type,int textIndex) {
        // isNeedSelectText defaults to true in this overload.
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
        // Overload that fixes the touch state to MTIKOutTouchTypeUp.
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
                int convertedIndex = convertIndexDependType(type,index,false);
                nSetTextStrikeThrough(nativeHandle(), convertedIndex, textStrikeThrough, true);
            }
        }, getManagerContext());
        processRenderDependStatus(needRender, touchType);
    }


}
