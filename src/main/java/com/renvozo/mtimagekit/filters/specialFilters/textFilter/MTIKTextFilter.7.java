package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKAnimationInfo;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;

import java.util.ArrayList;

/**
 * Text filter that forwards text selection, note, highlight, background, animation and playback
 * settings to a native object via nativeHandle(). Setters queue their native call on the manager
 * context; getters block until the native value is read.
 */
public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface
{
    /**
     * 设置当前选择区域列表
     * @param tag <type-of-value: int> <key-SetCurrentTextSelect: textIndex>
     * @param locationArray <type-of-value: MTIKTextInteractionStruct.MTIKTextLocation[]> <key-SetCurrentTextSelect: locationArray> <upStreamInput>
     * @param renderDepend 是否要重新渲染
     */
    public void setCurrentTextLocations(final int tag, final MTIKTextInteractionStruct.MTIKTextLocation[] locationArray, boolean renderDepend)
    {
        // Defaults the touch type to Up.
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
        // One-element array so the anonymous runnable can write a result back to this method. It
        // stays null when there is no native handle.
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
        // Queued without a native-handle check, unlike the getters.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKTextFilter.this.nSetCurrentSelectNoteConfig(nativeHandle(), textIndex, selectNoteConfig);
            }
        }, getManagerContext());
        // Runs on the calling thread after the set has been queued. When the set is async, it may
        // not have run yet.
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
        // Defaults the touch type to Up.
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
        final int textIndex = tag;
        // Holder for the runnable's result. There is no native-handle check here, so a handle of 0
        // is passed straight to native.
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
        // Defaults to Up touch type and async setting.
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
        // isSync chooses whether this call waits for the split-and-send work. The same flag is
        // passed on to the note and highlight setters.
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
        // Called once for the whole union update; the inner per-array setters are told not to
        // render.
        processRenderDependStatus(renderDepend, outTouchType);
    }

    /**
     * Splits each union config into a note config and a highlight config at the same index, then
     * sends both arrays. Only the note, highlight and location parts of each union config are read
     * here.
     */
    private void funcSetTextSelectUnionConfigs(int textIndex, final MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] unionConfigArr, boolean isSync) {
        // A null or empty array clears notes and highlights by sending null for both, instead of
        // sending empty arrays.
        if (unionConfigArr == null || unionConfigArr.length == 0)
        {
            MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] noteArray = null;
            MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] highlightArray = null;
            // These inner calls pass Move and renderDepend false, so they request no render
            // themselves. The public caller does the render handling once, after this work has
            // been queued.
            setSelectNoteConfigs(textIndex, noteArray, MTIKOutTouchType.MTIKOutTouchTypeMove, false, isSync);
            setSelectHighlightConfigs(textIndex, highlightArray, MTIKOutTouchType.MTIKOutTouchTypeMove, false, isSync);
            return;
        }
        int count = unionConfigArr.length;
        MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[] noteArray = new MTIKTextInteractionStruct.MTIKTextSelectNoteConfig[count];
        MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] highlightArray = new MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[count];
        for (int i = 0; i < count; ++i)
        {
            MTIKTextInteractionStruct.MTIKTextSelectNoteConfig unionNote = unionConfigArr[i].noteConfig;
            MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig unionHighlight = unionConfigArr[i].highlightConfig;
            MTIKTextInteractionStruct.MTIKTextLocation unionTS = unionConfigArr[i].location;

            // Every slot gets a new config, even when the union has no note. The arrays sent to
            // native therefore never contain null entries and always have the same length as the
            // input.
            noteArray[i] = new MTIKTextInteractionStruct.MTIKTextSelectNoteConfig();
            if (unionNote != null)
            {
                noteArray[i].copyFrom(unionNote);
                // A note with no positive length takes its range from the union's location. For
                // example, a note of length 0 with location index 3 and length 5 ends up covering
                // index 3, length 5. A note with a positive length keeps its own range.
                if (noteArray[i].length <= 0 && unionTS != null)
                {
                    noteArray[i].index = unionTS.index;
                    noteArray[i].length = unionTS.length;
                }
            }

            highlightArray[i] = new MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig();
            if (unionHighlight != null)
            {
                highlightArray[i].copyFrom(unionHighlight);
                // Uses the same fallback as the note: a non-positive length takes index and length
                // from the location.
                if (highlightArray[i].length <= 0 && unionTS != null)
                {
                    highlightArray[i].index = unionTS.index;
                    highlightArray[i].length = unionTS.length;
                }
            }

            // Both entries were just created, so this branch always runs. The note's fontSize is
            // always replaced by the highlight's fontSize, which is 0 or default when the union
            // had no highlight.
            if (noteArray[i] != null && highlightArray[i] != null)
            {
                noteArray[i].fontSize = highlightArray[i].fontSize;
            }
        }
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
        // Null is returned when the native handle is 0.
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
        // Defaults to Up touch type and async setting.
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
        // Render handling is skipped when this is called from the union split, because that path
        // passes false.
        processRenderDependStatus(renderDepend, outTouchType);
    }

    /**
     * 获取选中高亮容器
     * @param tag <type-of-value: int> <key-GetSelectNoteConfigs: textIndex>
     * @return MTIKTextSelectHighlightConfigArray
     */
    public MTIKTextInteractionStruct.MTIKTextSelectHighlightConfig[] getSelectHighlightConfigs(final int tag)
    {
        // Null is returned when the native handle is 0.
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
        // Defaults to Up touch type and async setting.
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
        // Null is returned when the native handle is 0.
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
        // Defaults the touch type to Up.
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
        // Always async; this setter has no sync option.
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
        // A null path is ignored and nothing is queued.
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
        // Holder for the native result. There is no handle check, so 0 is passed through to
        // native.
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
        // Starts as true, and that value is returned only if the runnable does not assign it.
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
        // Unlike the other setters, this call passes no manager context.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                MTIKTextFilter.this.nSetRenderThumbnail(nativeHandle(), render);
            }
        });
        // Render handling always uses the Up touch type here.
        processRenderDependStatus(renderDepend, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * 获取缩略图渲染标记
     * @return bool
     */
    public boolean getRenderThumbnail()
    {
        final boolean[] ret = {false};
        // Also runs without a manager context.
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
        // Returns 0 when there is no native handle.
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
        // Null is returned when there is no native handle or the native render reports failure.
        final NativeBitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    return;
                }
                // The bitmap is created before the call so native can fill it through its
                // instance. It is returned only when native reports success.
                NativeBitmap nbmp = NativeBitmap.createBitmap();
                boolean succ = MTIKTextFilter.this.nGetResultNativeBitmapAtTimestamp(nativeHandle(), opt, msTimestamp, nbmp.nativeInstance());
                if (succ)
                {
                    bitmaps[0] = nbmp;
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
        // msStopAt is passed to native together with the playing flag.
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
        // Starts as true, and that value is returned only if the runnable does not assign it.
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
        // Final copies of the flags for capture by the runnable.
        final boolean cleanStroke = shareSceneCleanStroke;
        final boolean cleanShadow = shareSceneCleanShadow;
        final boolean cleanGlow = shareSceneCleanGlow;
        final boolean cleanBg = shareSceneCleanBg;
        final boolean cleanCharBg = shareSceneCleanCharBg;
        // Stays empty when the native call returns null, so callers must check the size before
        // reading four values.
        final ArrayList<Float> spacing = new ArrayList<Float>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] floats = MTIKTextFilter.this.nGetTextBoxSpacing(nativeHandle(), cleanStroke, cleanShadow, cleanGlow, cleanBg, cleanCharBg);
                if (floats != null) {
                    // Only the first four floats are copied, whatever length the native array has.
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
        // Static call that needs no native filter handle.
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
        // Static call that needs no filter instance; the conversion is done entirely by native
        // code.
        return nConvertActualIndexToVisualIndex(content, locArray);
    }

    /**
     * 转换实际索引到视图索引（原地修改传入的数组）
     * @param content <type-of-value: string> <upStreamInput>
     * @param configArray <type-of-value: array<MTIKTextSelectUnionConfig>>
     */
    static public void convertActualIndexToVisualIndex(String content, MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] configArray)
    {
        // A null or empty array is left untouched.
        if (configArray == null || configArray.length == 0)
        {
            return;
        }
        // Builds a location array parallel to configArray. A null config gives a null location at
        // the same index, so the native result lines up with the configs by position.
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
        MTIKTextInteractionStruct.MTIKTextLocation[] retLocArray = MTIKTextFilter.convertActualIndexToVisualIndex(content, locArray);
        if (retLocArray != null)
        {
            for (int i = 0; i < retLocArray.length; ++i)
            {
                MTIKTextInteractionStruct.MTIKTextLocation retTS = retLocArray[i];
                if (retTS != null)
                {
                    // Replaces the location object rather than editing its fields. Any other
                    // reference to the old location keeps the actual-index values.
                    configArray[i].location = retTS;
                }
                else
                {
                    // A null converted location drops the whole config from the array. Callers
                    // must expect null slots after this call.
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
        // Static call that needs no filter instance; the conversion is done entirely by native
        // code.
        return nConvertVisualIndexToActualIndex(content, locArray);
    }

    /**
     * 转换视图索引到实际索引（原地修改传入的数组）
     * @param content <type-of-value: string> <upStreamInput>
     * @param configArray <type-of-value: array<MTIKTextSelectUnionConfig>>
     */
    public static void convertVisualIndexToActualIndex(String content, MTIKTextInteractionStruct.MTIKTextSelectUnionConfig[] configArray)
    {
        // A null or empty array is left untouched.
        if (configArray == null || configArray.length == 0)
        {
            return;
        }
        // Mirror of the actual-to-visual overload. A null config gives a null location, keeping
        // positions aligned with configArray.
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
        MTIKTextInteractionStruct.MTIKTextLocation[] retLocArray = MTIKTextFilter.convertVisualIndexToActualIndex(content, locArray);
        if (retLocArray != null)
        {
            for (int i = 0; i < retLocArray.length; ++i)
            {
                MTIKTextInteractionStruct.MTIKTextLocation retTS = retLocArray[i];
                if (retTS != null)
                {
                    // Replaces the location object in place; a null result removes the whole
                    // config by setting its slot to null.
                    configArray[i].location = retTS;
                }
                else
                {
                    // The config is dropped when the native conversion returns no location for it.
                    configArray[i] = null;
                }
            }
        }
    }
}
