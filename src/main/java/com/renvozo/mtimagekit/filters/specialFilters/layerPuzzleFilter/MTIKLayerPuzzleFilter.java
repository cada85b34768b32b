/*
 * Drives a native puzzle filter through its handle: it sets the puzzle mode and config path,
 * background and foreground fills, frame sizes, corner radius, seamless template settings and
 * material info, and it exposes the child filters that native reports. Most setters queue a task
 * on the manager context with runAsync; methods that must return a value use runSync or call
 * native directly. Child handles are mapped to Java wrappers through mFilterChainDict, keyed by
 * identifier. getAllFilters refreshes that map and setFiltersReuse rebuilds it, so later lookups
 * hand back the same wrapper objects.
 */
package com.renvozo.mtimagekit.filters.specialFilters.layerPuzzleFilter;

import android.util.SizeF;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.business.formula.bean.MTIKStickerModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerInfoEditor;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKError;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgInfo;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgType;
import com.renvozo.mtimagekit.param.MTIKPuzzleFrameType;
import com.renvozo.mtimagekit.param.MTIKPuzzleIntelligentMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleViewMode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java wrappers for child filters are weak holders (setIsWeakHold(true)) over handles owned by the
 * native puzzle; setFiltersReuse is the place that clears that flag and disposes wrappers no
 * longer in use.
 */
public class MTIKLayerPuzzleFilter
        extends MTIKFilter
{
    private static final String TAG = "MTIKLayerPuzzleFilter";
    /**
     * Cache from identifier to child wrapper. The key comes from MTIKFilter.getIdentifier on the
     * native handle, so asking for the same native child twice returns one Java object and keeps
     * its Java-side state. getSelectFilter, getFilter and getAllFilters add to it; getAllFilters
     * and setFiltersReuse replace its whole contents.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict = new HashMap();
    
    public MTIKLayerPuzzleFilter()
    {
        // The no-argument constructor makes a new native instance, while the long constructor
        // below wraps a handle that already exists.
        mNativeInstance = nCreate();
    }
    
    public MTIKLayerPuzzleFilter(long nativeInstance)
    {
        super(nativeInstance);
    }
    
    public void setPuzzleConfig(final MTIKPuzzleMode mode, final String path, final MTIKPuzzleIntelligentMode intelligentMode, final boolean clearHistoryData, final MTIKPuzzleBgInfo bgInfo, final boolean isRender, final MTIKComplete.completeWithError complete)
    {
        // Rendering is interrupted on the calling thread, before the task is queued, but only when
        // a manager is attached and initJudge passes; otherwise the config task is simply queued.
        if ((this.mManager != null) && (this.mManager.initJudge())) {
            this.mManager.interruptRendering(true);
        }
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // Mode and intelligent mode cross JNI as enum ordinals, so the native side must
                // number them in the same order as the Java enums.
                int result = MTIKLayerPuzzleFilter.this.nSetPuzzleConfig(MTIKLayerPuzzleFilter.this.nativeHandle(), mode.ordinal(), path, intelligentMode.ordinal(), clearHistoryData, bgInfo);
                // The native int is used as an MTIKError ordinal; a code outside the enum's range
                // would throw ArrayIndexOutOfBoundsException here, inside the task.
                MTIKError error = MTIKError.values()[result];
                // Rendering follows only a successful config with isRender set; on any error the
                // callback still receives that error but nothing is redrawn.
                if ((error == MTIKError.MTIKError_No_Error) && (isRender)) {
                    MTIKLayerPuzzleFilter.this.processRender(true);
                }
                MTIKLog.i("MTIKLayerPuzzleFilter", "setPuzzleConfig result %d.", result);
                if (complete != null)
                {
                    complete.complete(error);
                    return;
                }
                // A null callback is allowed and only logged, so fire-and-forget callers get no
                // failure signal beyond the log line.
                MTIKLog.i("MTIKLayerPuzzleFilter", "setPuzzleConfig complete2 is null.");
            }
        }, getManagerContext());
    }
    
    public void setPuzzleBgInfo(final MTIKPuzzleMode mode, final MTIKPuzzleBgInfo bgInfo, boolean render, MTIKOutTouchType touchType, final MTIKComplete.completeWithVoid complete)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // A null or invalid bgInfo ends the task silently: the native state is left as it
                // was and complete is never called, so a caller waiting on the callback will not
                // be notified.
                if ((bgInfo == null) || (!bgInfo.isValid())) {
                    return;
                }
                // Both gradient arrays start with every channel at -1.0 and are filled only for
                // the color type, so image or other background types send -1.0 in all eight slots.
                float[] colorStart = { -1.0F, -1.0F, -1.0F, -1.0F };
                float[] colorEnd = { -1.0F, -1.0F, -1.0F, -1.0F };
                if (bgInfo.mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeColor)
                {
                    colorStart[0] = bgInfo.mColorStart.getRed();
                    colorStart[1] = bgInfo.mColorStart.getGreen();
                    colorStart[2] = bgInfo.mColorStart.getBlue();
                    colorStart[3] = bgInfo.mColorStart.getAlpha();
                    colorEnd[0] = bgInfo.mColorEnd.getRed();
                    colorEnd[1] = bgInfo.mColorEnd.getGreen();
                    colorEnd[2] = bgInfo.mColorEnd.getBlue();
                    colorEnd[3] = bgInfo.mColorEnd.getAlpha();
                }
                // bgInfo is changed in place: a null path becomes an empty string and a null type
                // becomes the color type, and these defaults stay visible to the caller's object
                // after the call.
                if (bgInfo.mPath == null) {
                    bgInfo.mPath = "";
                }
                if (bgInfo.mBgType == null) {
                    bgInfo.mBgType = MTIKPuzzleBgType.MTIKPuzzleBgTypeColor;
                }
                // The background type, ratio type and mode go over as ordinals, and the colors as
                // RGBA floats in red, green, blue, alpha order.
                MTIKLayerPuzzleFilter.this.nSetPuzzleBgInfo(MTIKLayerPuzzleFilter.this.nativeHandle(), mode.ordinal(), bgInfo.mBgType.ordinal(), bgInfo.mRatioType.ordinal(), bgInfo.mCustomBgRatio, colorStart, colorEnd, bgInfo.mRotate, bgInfo.mPath);
                if (complete != null)
                {
                    complete.complete();
                    return;
                }
            }
        }, getManagerContext());
        // The render request is issued from the calling thread right after the task is queued, not
        // from inside it, and processRenderDependStatus decides from render and touchType whether
        // to redraw.
        processRenderDependStatus(render, touchType);
    }
    
    public void setPuzzleFgInfo(final MTIKPuzzleMode mode, final MTIKPuzzleBgInfo fgInfo, boolean render, MTIKOutTouchType touchType, final MTIKComplete.completeWithVoid complete)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // Same flow as setPuzzleBgInfo with the same MTIKPuzzleBgInfo type: an invalid
                // input is dropped without calling complete, and defaults are written back into
                // fgInfo.
                if ((fgInfo == null) || (!fgInfo.isValid())) {
                    return;
                }
                float[] colorStart = { -1.0F, -1.0F, -1.0F, -1.0F };
                float[] colorEnd = { -1.0F, -1.0F, -1.0F, -1.0F };
                if (fgInfo.mBgType == MTIKPuzzleBgType.MTIKPuzzleBgTypeColor)
                {
                    colorStart[0] = fgInfo.mColorStart.getRed();
                    colorStart[1] = fgInfo.mColorStart.getGreen();
                    colorStart[2] = fgInfo.mColorStart.getBlue();
                    colorStart[3] = fgInfo.mColorStart.getAlpha();
                    colorEnd[0] = fgInfo.mColorEnd.getRed();
                    colorEnd[1] = fgInfo.mColorEnd.getGreen();
                    colorEnd[2] = fgInfo.mColorEnd.getBlue();
                    colorEnd[3] = fgInfo.mColorEnd.getAlpha();
                }
                if (fgInfo.mPath == null) {
                    fgInfo.mPath = "";
                }
                if (fgInfo.mBgType == null) {
                    fgInfo.mBgType = MTIKPuzzleBgType.MTIKPuzzleBgTypeColor;
                }
                // The foreground goes to nSetPuzzleFgInfo, whose parameter layout matches the
                // background call.
                MTIKLayerPuzzleFilter.this.nSetPuzzleFgInfo(MTIKLayerPuzzleFilter.this.nativeHandle(), mode.ordinal(), fgInfo.mBgType.ordinal(), fgInfo.mRatioType.ordinal(), fgInfo.mCustomBgRatio, colorStart, colorEnd, fgInfo.mRotate, fgInfo.mPath);
                if (complete != null)
                {
                    complete.complete();
                    return;
                }
            }
        }, getManagerContext());
        processRenderDependStatus(render, touchType);
    }
    
    public void setFrameSize(final float size, final MTIKPuzzleFrameType frameType, boolean render, MTIKOutTouchType touchType)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // frameType picks which frame side the size applies to (getLayerPuzzleEditor reads
                // both the outside and inside types); it is passed as its ordinal.
                MTIKLayerPuzzleFilter.this.nSetFrameSizeExactSide(MTIKLayerPuzzleFilter.this.nativeHandle(), size, frameType.ordinal());
            }
        }, getManagerContext());
        // The render decision is made on the caller's thread, as in the other frame setters, while
        // the size itself is applied in the queued task.
        processRenderDependStatus(render, touchType);
    }
    
    public void setFrameRadius(final float radius, boolean render, MTIKOutTouchType touchType)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nSetFrameRadius(MTIKLayerPuzzleFilter.this.nativeHandle(), radius);
            }
        }, getManagerContext());
        processRenderDependStatus(render, touchType);
    }
    
    public void setTemplateSeamlessMode(final boolean seamlessMode, final boolean isRender)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // Unlike the frame setters, this method renders from inside the task, right after
                // the native call, and only when isRender is true.
                MTIKLayerPuzzleFilter.this.nSetTemplateSeamlessMode(MTIKLayerPuzzleFilter.this.nativeHandle(), seamlessMode);
                if (isRender)
                {
                    MTIKLayerPuzzleFilter.this.processRender(true);
                    return;
                }
            }
        }, getManagerContext());
    }
    
    public void setTemplateSeamlessBorder(final float border, boolean render, MTIKOutTouchType touchType)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // The border value goes to native unchanged; getTemplateSeamlessBorder reads back
                // whatever native stores.
                MTIKLayerPuzzleFilter.this.nSetTemplateSeamlessBorder(MTIKLayerPuzzleFilter.this.nativeHandle(), border);
            }
        }, getManagerContext());
        processRenderDependStatus(render, touchType);
    }
    
    public MTIKFilter getSelectFilter()
    {
        // A one-element array lets the runSync task hand its result back to this method, since the
        // anonymous class can only capture final locals.
        final MTIKFilter[] result = { null };
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                long handle = MTIKLayerPuzzleFilter.this.nGetSelectFilter(MTIKLayerPuzzleFilter.this.nativeHandle());
                // A zero handle means native reported no selection, so null is returned and the
                // cache is left alone.
                if (handle != 0L)
                {
                    String identifier = MTIKFilter.getIdentifier(handle);
                    MTIKFilter cachedFilter = (MTIKFilter)MTIKLayerPuzzleFilter.this.mFilterChainDict.get(identifier);
                    if (cachedFilter != null)
                    {
                        // A cached wrapper is re-pointed at the handle just returned and flagged
                        // as a weak holder, so the same Java object keeps tracking the native
                        // child.
                        cachedFilter.setNativeFilter(handle);
                        cachedFilter.setIsWeakHold(true);
                        result[0] = cachedFilter;
                        return;
                    }
                    // An uncached handle gets a new weak wrapper from
                    // newSpecialFilterWithWeakNative; it is cached only when that factory returns
                    // non-null, so a null result leaves no map entry.
                    result[0] = MTIKFilter.newSpecialFilterWithWeakNative(handle, MTIKLayerPuzzleFilter.this.getMTIKManager());
                    if (result[0] != null) {
                        MTIKLayerPuzzleFilter.this.mFilterChainDict.put(result[0].getIdentifier(), result[0]);
                    }
                }
            }
        }, getManagerContext());
        return result[0];
    }
    
    public MTIKPuzzleBgInfo getPuzzleBgInfo()
    {
        // The info object is created in Java and native fills its fields in place, so the getter
        // always returns a non-null object, even if native writes nothing.
        final MTIKPuzzleBgInfo bgInfo = new MTIKPuzzleBgInfo();
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nGetPuzzleBgInfo(MTIKLayerPuzzleFilter.this.nativeHandle(), bgInfo);
            }
        }, getManagerContext());
        return bgInfo;
    }
    
    public MTIKPuzzleBgInfo getPuzzleFgInfo()
    {
        // Filled in place by native, the same way as getPuzzleBgInfo.
        final MTIKPuzzleBgInfo fgInfo = new MTIKPuzzleBgInfo();
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nGetPuzzleFgInfo(MTIKLayerPuzzleFilter.this.nativeHandle(), fgInfo);
            }
        }, getManagerContext());
        return fgInfo;
    }
    
    public float getFrameSize(MTIKPuzzleFrameType frameType)
    {
        // The scalar getters below call native directly, without runSync, so they run on the
        // caller's thread; getLayerPuzzleEditor calls them from inside its own runSync task.
        return nGetFrameSizeExactSide(nativeHandle(), frameType.ordinal());
    }
    
    public float getLimitFrameSize(MTIKPuzzleFrameType frameType)
    {
        return nGetLimitFrameSize(nativeHandle(), frameType.ordinal());
    }
    
    public float getFrameRadius()
    {
        return nGetFrameRadius(nativeHandle());
    }
    
    public float getTemplateSeamlessBorder()
    {
        return nGetTemplateSeamlessBorder(nativeHandle());
    }
    
    public boolean getTemplateSeamlessMode()
    {
        return nGetTemplateSeamlessMode(nativeHandle());
    }
    
    public void setPuzzleMaterialInfo(final ArrayList<MTIKMaterialInfo> materialInfos)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // The list is passed by reference to native inside the task, so changing it before
                // the task runs can change what native sees.
                MTIKLayerPuzzleFilter.this.nSetPuzzleMaterialInfo(MTIKLayerPuzzleFilter.this.nativeHandle(), materialInfos);
            }
        }, getManagerContext());
    }
    
    public ArrayList<MTIKFilter> getAllFilters()
    {
        final ArrayList<MTIKFilter> filters = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                // A null or empty handle array returns an empty list and leaves mFilterChainDict
                // untouched.
                long[] handles = MTIKLayerPuzzleFilter.this.nGetAllFilters(MTIKLayerPuzzleFilter.this.nativeHandle());
                if ((handles == null) || (handles.length == 0)) {
                    return;
                }
                // A new map is built so that only handles native reports now stay cached. For
                // example, if the cache holds A and B and native returns B and C, B's wrapper is
                // reused, C gets a new wrapper and A is dropped.
                HashMap<String, MTIKFilter> filterDict = new HashMap<>();
                int count = handles.length;
                int i = 0;
                while (i < count)
                {
                    long handle = handles[i];
                    String identifier = MTIKFilter.getIdentifier(handle);
                    MTIKFilter filter = (MTIKFilter)MTIKLayerPuzzleFilter.this.mFilterChainDict.get(identifier);
                    if (filter == null)
                    {
                        filter = MTIKFilter.newSpecialFilterWithWeakNative(handle, MTIKLayerPuzzleFilter.this.getMTIKManager());
                    }
                    else
                    {
                        filter.setNativeFilter(handle);
                        filter.setIsWeakHold(true);
                    }
                    // A null wrapper from the factory is skipped, so the returned list never holds
                    // null entries and its order follows the native handle order.
                    if (filter != null)
                    {
                        filters.add(filter);
                        filterDict.put(identifier, filter);
                    }
                    i += 1;
                }
                // The old cache is replaced in one step after the loop, so wrappers for children
                // no longer reported stop being reachable through this filter.
                MTIKLayerPuzzleFilter.this.mFilterChainDict.clear();
                MTIKLayerPuzzleFilter.this.mFilterChainDict.putAll(filterDict);
            }
        }, getManagerContext());
        return filters;
    }
    
    public MTIKPuzzleMode getPuzzleMode()
    {
        int index = nGetPuzzleMode(nativeHandle());
        // The native int is read as an MTIKPuzzleMode ordinal; any value outside the enum throws
        // ArrayIndexOutOfBoundsException.
        return MTIKPuzzleMode.values()[index];
    }
    
    public String getPuzzleConfigPath()
    {
        return nGetConfigPath(nativeHandle());
    }
    
    public MTIKFilterLocateStatus convertLocate(MTIKFilterLocateStatus locateStatus, boolean flag)
    {
        // Pass-through to native; the returned locate status comes straight from nConvertLocate.
        return nConvertLocate(nativeHandle(), locateStatus, flag);
    }
    
    public void recoverWithoutConfig(final MTIKPuzzleMode mode, final ArrayList<MTIKFilterLocateStatus> locates)
    {
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                // Runs synchronously, so native has applied the mode and the locate list by the
                // time this method returns.
                MTIKLayerPuzzleFilter.this.nRecoverWithoutConfig(MTIKLayerPuzzleFilter.this.nativeHandle(), mode.ordinal(), locates);
            }
        }, getManagerContext());
    }
    
    public MTIKLayerPuzzleFilterEditor getLayerPuzzleEditor()
    {
        // Builds a snapshot editor of the puzzle's current settings and child layout, all read
        // inside one runSync task.
        final MTIKLayerPuzzleFilterEditor editor = new MTIKLayerPuzzleFilterEditor(this);
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                editor.mFrameScale = MTIKLayerPuzzleFilter.this.getFrameScale();
                editor.mFrameSizeOutside = MTIKLayerPuzzleFilter.this.getFrameSize(MTIKPuzzleFrameType.MTIKPuzzleFrameTypeOutside);
                editor.mFrameSizeInside = MTIKLayerPuzzleFilter.this.getFrameSize(MTIKPuzzleFrameType.MTIKPuzzleFrameTypeInside);
                editor.mFrameSizeRadius = MTIKLayerPuzzleFilter.this.getFrameRadius();
                editor.mFgInfo = MTIKLayerPuzzleFilter.this.getPuzzleFgInfo();
                editor.mBgInfo = MTIKLayerPuzzleFilter.this.getPuzzleBgInfo();
                editor.mConfigPath = MTIKLayerPuzzleFilter.this.getPuzzleConfigPath();
                editor.mMode = MTIKLayerPuzzleFilter.this.getPuzzleMode();
                editor.mIntelligentMode = MTIKLayerPuzzleFilter.this.getPuzzleIntelligentMode();
                editor.mLocateStatus = MTIKLayerPuzzleFilter.this.getLocateStatus();
                // getAllFilters also refreshes mFilterChainDict, so taking a snapshot changes
                // which child wrappers stay cached.
                ArrayList<MTIKFilter> allFilters = MTIKLayerPuzzleFilter.this.getAllFilters();
                ArrayList<MTIKFilterInfoEditor> infoList = new ArrayList<>();
                for (MTIKFilter filter : allFilters)
                {
                    if (filter == null)
                    {
                        MTIKLog.e("MTIKLayerPuzzleFilter", "filter is null.");
                    }
                    else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer)
                    {
                        MTIKContainerFilter containerFilter = (MTIKContainerFilter)filter;
                        MTIKContainerFilterInfoEditor containerEditor = new MTIKContainerFilterInfoEditor(containerFilter);
                        // In Template mode the container's inner-frame locate status is stored; in
                        // every other mode the container's own locate status is stored.
                        if (editor.mMode == MTIKPuzzleMode.Template) {
                            containerEditor.mLocateStatus = containerFilter.getInnerFrameLocateStatus();
                        } else {
                            containerEditor.mLocateStatus = containerFilter.getLocateStatus();
                        }
                        containerEditor.mCutRatio = containerFilter.getCutRatio();
                        MTIKFilter innerFilter = containerFilter.getInnerFilter();
                        // An editor is attached only when the inner filter is a sticker; other
                        // inner types leave mFilterEditor unset on the container editor.
                        if ((innerFilter != null) && (innerFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker))
                        {
                            MTIKStickerFilter stickerFilter = (MTIKStickerFilter)innerFilter;
                            MTIKStickerInfoEditor stickerEditor = new MTIKStickerInfoEditor(stickerFilter);
                            // The sticker's model data is taken from filterToModel and then gets
                            // the live effect chain and chain order from the filter, so the
                            // snapshot includes sticker effects.
                            stickerEditor.data = ((MTIKStickerModel)stickerFilter.filterToModel()).data;
                            stickerEditor.data.mAddToEffectGroup = stickerFilter.getEffectChain();
                            stickerEditor.data.mEffectChainOrder = stickerFilter.getEffectChainOrder();
                            containerEditor.mFilterEditor = stickerEditor;
                        }
                        infoList.add(containerEditor);
                    }
                }
                editor.mFilterInfoList = infoList;
                // Seamless mode and border are read last, inside the same task as the rest of the
                // snapshot.
                editor.mSeamless = MTIKLayerPuzzleFilter.this.getTemplateSeamlessMode();
                editor.mSeamlessBorder = MTIKLayerPuzzleFilter.this.getTemplateSeamlessBorder();
            }
        }, getManagerContext());
        return editor;
    }
    
    public boolean contentISFullScreen(MTIKPuzzleMode mode)
    {
        // The mode is passed as an ordinal, so the answer is for the given mode, not necessarily
        // the current one.
        return nContentISFullScreen(nativeHandle(), mode.ordinal());
    }
    
    public void setFrameScale(float scale)
    {
        // Set directly on the caller's thread with no task and no render; getFrameScale reads the
        // value back, and getLayerPuzzleEditor snapshots it.
        nSetFrameScale(nativeHandle(), scale);
    }
    
    public float getFrameScale()
    {
        return nGetFrameScale(nativeHandle());
    }
    
    public void setLocateStatus(final MTIKFilterLocateStatus locateStatus, final float preWidth, final float preHeight)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // A null status ends the task without calling native, and no callback reports it.
                if (locateStatus == null) {
                    return;
                }
                MTIKLayerPuzzleFilter.this.nSetLocateStatus(MTIKLayerPuzzleFilter.this.nativeHandle(), locateStatus, preWidth, preHeight);
            }
        }, getManagerContext());
    }
    
    public void setSelectFilter(MTIKFilter filter, boolean isRender)
    {
        final MTIKFilter target = filter;
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                long handle;
                // A null target becomes handle 0 for native.
                if (target != null) {
                    handle = target.nativeHandle();
                } else {
                    handle = 0L;
                }
                MTIKLayerPuzzleFilter.this.nSetSelectFilter(MTIKLayerPuzzleFilter.this.nativeHandle(), handle);
                // Rendering needs isRender and also an attached manager with a display view;
                // without a view the selection changes but nothing is redrawn.
                if ((MTIKLayerPuzzleFilter.this.mManager != null) && (MTIKLayerPuzzleFilter.this.mManager.getDisplayView() != null) && (isRender)) {
                    MTIKLayerPuzzleFilter.this.processRender(true);
                }
            }
        }, getManagerContext());
    }
    
    public void replaceMaterials(final ArrayList<MTIKMaterialInfo> materialInfos, boolean render)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nReplaceMaterialInfo(MTIKLayerPuzzleFilter.this.nativeHandle(), materialInfos);
            }
        }, getManagerContext());
        // The render is requested from the calling thread after the replacement task is queued,
        // not from inside that task.
        if (render) {
            processRender(true);
        }
    }
    
    public MTIKFilter getFilter(final long filterUUID)
    {
        // Looks up a child by UUID and returns a wrapper for it, reusing the cached wrapper for
        // that identifier when there is one.
        final MTIKFilter[] result = { null };
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                long handle = MTIKLayerPuzzleFilter.this.nGetFilter(MTIKLayerPuzzleFilter.this.nativeHandle(), filterUUID);
                String identifier = MTIKFilter.getIdentifier(handle);
                MTIKFilter filter = (MTIKFilter)MTIKLayerPuzzleFilter.this.mFilterChainDict.get(identifier);
                if (filter == null)
                {
                    filter = MTIKFilter.newSpecialFilterWithWeakNative(handle, MTIKLayerPuzzleFilter.this.getMTIKManager());
                    // A new wrapper is cached under the identifier of the handle native returned.
                    MTIKLayerPuzzleFilter.this.mFilterChainDict.put(identifier, filter);
                }
                else
                {
                    filter.setNativeFilter(handle);
                    filter.setIsWeakHold(true);
                }
                if (filter != null)
                {
                    result[0] = filter;
                    // When the match is a container whose inner filter carries the requested UUID,
                    // the inner filter is returned instead. For example, asking for UUID 7 when
                    // container C wraps inner filter 7 returns the inner filter, not C.
                    if ((filter instanceof MTIKContainerFilter))
                    {
                        MTIKFilter innerFilter = ((MTIKContainerFilter)filter).getInnerFilter();
                        if ((innerFilter != null) && (innerFilter.getFilterUUID() == filterUUID)) {
                            result[0] = innerFilter;
                        }
                    }
                }
            }
        }, getManagerContext());
        return result[0];
    }
    
    public void selectFilter(final long filterUUID)
    {
        // The search runs in a queued task and then calls setSelectFilter, which queues a second
        // task for the native selection and the render.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKFilter selected = null;
                // Top-level children are checked in getAllFilters order, and the first match ends
                // the search.
                for (MTIKFilter filter : MTIKLayerPuzzleFilter.this.getAllFilters())
                {
                    // A direct UUID match on a top-level child selects that child.
                    if (filter.getFilterUUID() == filterUUID)
                    {
                        selected = filter;
                        break;
                    }
                    if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                    {
                        MTIKEntityGroupFilter groupFilter = (MTIKEntityGroupFilter)filter;
                        selected = groupFilter.getFilter(filterUUID);
                        if (selected != null)
                        {
                            groupFilter.setSelectFilter(filterUUID);
                            // the group itself is selected when it holds the filter
                            selected = filter;
                            break;
                        }
                    }
                    // Children that are neither a direct match nor a matching entity group
                    // continue here; only containers go on to check their inner filter.
                    if (filter.getFilterType() != MTIKFilterType.MTIKFilterTypeContainer) {
                        continue;
                    }
                    MTIKFilter innerFilter = ((MTIKContainerFilter)filter).getInnerFilter();
                    if ((innerFilter == null) || (innerFilter.getFilterUUID() != filterUUID)) {
                        continue;
                    }
                    // When an inner filter matches, its container is selected rather than the
                    // inner filter, so for UUID 7 inside container C, C becomes the selection.
                    selected = filter;
                    break;
                }
                // With no match, selected stays null, so setSelectFilter sends handle 0 and still
                // asks for a render.
                MTIKLayerPuzzleFilter.this.setSelectFilter(selected, true);
            }
        }, getManagerContext());
    }
    
    /**
     * Replaces the current filters with the given list. Every old filter, inner filter and sticker
     * effect filter whose UUID is not among the top-level UUIDs of filters or the UUIDs of their
     * inner filters is disposed. Only container filters from the list are handed to native.
     */
    public void setFiltersReuse(final ArrayList<MTIKFilter> filters)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // Inner filters of the incoming containers are recorded first, keyed by container
                // identifier, so they can be matched and re-attached after the old containers are
                // emptied below.
                HashMap<String, MTIKFilter> innerFilters = new HashMap<>();
                for (MTIKFilter filter : filters)
                {
                    if ((filter instanceof MTIKContainerFilter))
                    {
                        MTIKContainerFilter containerFilter = (MTIKContainerFilter)filter;
                        MTIKFilter innerFilter = containerFilter.getInnerFilter();
                        innerFilters.put(containerFilter.getIdentifier(), innerFilter);
                    }
                }
                ArrayList<MTIKFilter> oldFilters = new ArrayList<>();
                // Every old top-level child is collected along with its inner filter and, for
                // sticker inners, the sticker's effect chain, so all of them go through the same
                // reuse check.
                for (MTIKFilter filter : MTIKLayerPuzzleFilter.this.getAllFilters())
                {
                    if (filter != null)
                    {
                        oldFilters.add(filter);
                        if ((filter instanceof MTIKContainerFilter))
                        {
                            MTIKContainerFilter containerFilter = (MTIKContainerFilter)filter;
                            MTIKFilter innerFilter = containerFilter.getInnerFilter();
                            // The inner filter is detached before the reuse check runs; a
                            // container that is kept gets its inner filter set again further down.
                            containerFilter.setInnerFilter(null, true);
                            if (innerFilter != null) {
                                oldFilters.add(innerFilter);
                            }
                            if ((innerFilter instanceof MTIKStickerFilter))
                            {
                                MTIKStickerFilter stickerFilter = (MTIKStickerFilter)innerFilter;
                                oldFilters.addAll(stickerFilter.getEffectChain());
                                // The sticker's effect chain is cleared after its effects are
                                // copied into oldFilters, so each effect filter is then either
                                // kept or disposed on its own.
                                stickerFilter.clearEffectChain(true, false);
                            }
                        }
                    }
                }
                // Reuse is decided by UUID, matched against the top-level entries of filters and
                // the recorded inner filters of incoming containers.
                for (MTIKFilter oldFilter : oldFilters)
                {
                    boolean reused = false;
                    for (MTIKFilter filter : filters) {
                        if (oldFilter.getFilterUUID() == filter.getFilterUUID())
                        {
                            reused = true;
                            break;
                        }
                    }
                    if (!reused) {
                        for (MTIKFilter innerFilter : innerFilters.values()) {
                            if ((innerFilter != null) && (oldFilter.getFilterUUID() == innerFilter.getFilterUUID()))
                            {
                                reused = true;
                                break;
                            }
                        }
                    }
                    if (!reused)
                    {
                        // The weak-hold flag is cleared before dispose, so the wrapper is treated
                        // as owning its native object when it is disposed.
                        oldFilter.setIsWeakHold(false);
                        oldFilter.dispose();
                    }
                    else if ((oldFilter instanceof MTIKContainerFilter))
                    {
                        ((MTIKContainerFilter)oldFilter).setInnerFilter((MTIKFilter)innerFilters.get(oldFilter.getIdentifier()), false);
                    }
                }
                // The cache is rebuilt from the incoming list alone, and only containers are
                // cached, marked weak-hold and sent to native. For example, an incoming list of
                // container C and sticker S sends only C's handle.
                MTIKLayerPuzzleFilter.this.mFilterChainDict.clear();
                ArrayList<Long> handles = new ArrayList<>();
                for (MTIKFilter filter : filters)
                {
                    if ((filter instanceof MTIKContainerFilter))
                    {
                        filter.setIsWeakHold(true);
                        String identifier = MTIKFilter.getIdentifier(filter.nativeHandle());
                        MTIKLayerPuzzleFilter.this.mFilterChainDict.put(identifier, filter);
                        handles.add(filter.nativeHandle());
                    }
                }
                // Native receives the handles in the order the containers appear in the incoming
                // list.
                MTIKLayerPuzzleFilter.this.nSetFilters(MTIKLayerPuzzleFilter.this.nativeHandle(), handles);
            }
        }, getManagerContext());
    }
    
    public void resetTemplateLayout(final boolean isRender)
    {
        // Runs synchronously with the render inside the task, so both the layout reset and the
        // render request have run by the time this method returns.
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nResetTemplateLayout(MTIKLayerPuzzleFilter.this.nativeHandle());
                if (isRender) {
                    MTIKLayerPuzzleFilter.this.processRender(true);
                }
            }
        }, getManagerContext());
    }
    
    public void setLoadImageUI(String path)
    {
        // Uses 0.4 as the default minimum side ratio.
        setLoadImageUI(path, 0.4F);
    }
    
    public void setLoadImageUI(final String path, final float minSideRatio)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nSetLoadImageUI(MTIKLayerPuzzleFilter.this.nativeHandle(), path, minSideRatio);
            }
        }, getManagerContext());
    }
    
    public void setBoundAdjustUI(String path)
    {
        // Uses 30 by 30 as the default size for the bound-adjust UI.
        setBoundAdjustUI(path, new SizeF(30.0F, 30.0F));
    }
    
    public void setBoundAdjustUI(final String path, final SizeF size)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // A null size would throw inside the queued task when getWidth is called, not at
                // the call site.
                MTIKLayerPuzzleFilter.this.nSetBoundAdjustUI(MTIKLayerPuzzleFilter.this.nativeHandle(), path, size.getWidth(), size.getHeight());
            }
        }, getManagerContext());
    }
    
    public void setPuzzleViewMode(final MTIKPuzzleViewMode viewMode)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nSetPuzzleViewMode(MTIKLayerPuzzleFilter.this.nativeHandle(), viewMode.ordinal());
                // This method renders whenever a manager with a display view is attached; it has
                // no flag to skip the render.
                if ((MTIKLayerPuzzleFilter.this.mManager != null) && (MTIKLayerPuzzleFilter.this.mManager.getDisplayView() != null)) {
                    MTIKLayerPuzzleFilter.this.processRender(true);
                }
            }
        }, getManagerContext());
    }
    
    public void setIsBeautyPlusMode(final boolean isBPMode)
    {
        // Unlike most setters, this one runs synchronously, so the native flag is set before the
        // method returns.
        MTIKFunc.runSync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nSetIsBeautyPlusMode(MTIKLayerPuzzleFilter.this.nativeHandle(), isBPMode);
            }
        }, getManagerContext());
    }
    
    public void setEnableDashLine(final boolean enable)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                MTIKLayerPuzzleFilter.this.nSetEnableDashLine(MTIKLayerPuzzleFilter.this.nativeHandle(), enable);
            }
        }, getManagerContext());
    }
    
    public MTIKPuzzleIntelligentMode getPuzzleIntelligentMode()
    {
        int index = nGetPuzzleIntelligentMode(nativeHandle());
        // The native int is read as an MTIKPuzzleIntelligentMode ordinal, the same ordinal scheme
        // setPuzzleConfig uses to send it.
        return MTIKPuzzleIntelligentMode.values()[index];
    }
    
    public void setConfigPath(final String path)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            public void run()
            {
                // Only the stored path changes here; setPuzzleConfig is the method that also
                // applies the mode and background with a path.
                MTIKLayerPuzzleFilter.this.nSetConfigPath(MTIKLayerPuzzleFilter.this.nativeHandle(), path);
            }
        }, getManagerContext());
    }
    
    /**
     * Every int mode, type or frame parameter in these native methods is a Java enum ordinal, and
     * every handle argument is this filter's native handle unless the parameter is named
     * otherwise.
     */
    private native boolean nContentISFullScreen(long handle, int mode);
    
    private native MTIKFilterLocateStatus nConvertLocate(long handle, MTIKFilterLocateStatus locateStatus, boolean flag);
    
    private native long nCreate();
    
    private native long[] nGetAllFilters(long handle);
    
    private native String nGetConfigPath(long handle);
    
    private native long nGetFilter(long handle, long filterUUID);
    
    private native float nGetFrameRadius(long handle);
    
    private native float nGetFrameScale(long handle);
    
    private native float nGetFrameSizeExactSide(long handle, int frameType);
    
    private native float nGetLimitFrameSize(long handle, int frameType);
    
    private native void nGetPuzzleBgInfo(long handle, MTIKPuzzleBgInfo bgInfo);
    
    private native void nGetPuzzleFgInfo(long handle, MTIKPuzzleBgInfo fgInfo);
    
    private native int nGetPuzzleIntelligentMode(long handle);
    
    private native int nGetPuzzleMode(long handle);
    
    private native long nGetSelectFilter(long handle);
    
    private native float nGetTemplateSeamlessBorder(long handle);
    
    private native boolean nGetTemplateSeamlessMode(long handle);
    
    private native void nRecoverWithoutConfig(long handle, int mode, ArrayList<MTIKFilterLocateStatus> locates);
    
    private native void nReplaceMaterialInfo(long handle, ArrayList<MTIKMaterialInfo> materialInfos);
    
    private native void nResetTemplateLayout(long handle);
    
    private native void nSetBoundAdjustUI(long handle, String path, float width, float height);
    
    private native void nSetConfigPath(long handle, String path);
    
    private native void nSetEnableDashLine(long handle, boolean enable);
    
    /**
     * Takes only the container handles gathered by setFiltersReuse, in list order.
     */
    private native void nSetFilters(long handle, ArrayList<Long> filterHandles);
    
    private native boolean nSetFrameRadius(long handle, float radius);
    
    private native void nSetFrameScale(long handle, float scale);
    
    private native boolean nSetFrameSizeExactSide(long handle, float size, int frameType);
    
    private native void nSetIsBeautyPlusMode(long handle, boolean isBPMode);
    
    private native void nSetLoadImageUI(long handle, String path, float minSideRatio);
    
    private native void nSetLocateStatus(long handle, MTIKFilterLocateStatus locateStatus, float preWidth, float preHeight);
    
    private native void nSetPuzzleBgInfo(long handle, int mode, int bgType, int ratioType, float customBgRatio, float[] colorStart, float[] colorEnd, float rotate, String path);
    
    /**
     * The return value is an MTIKError ordinal that setPuzzleConfig turns back into the enum.
     */
    private native int nSetPuzzleConfig(long handle, int mode, String path, int intelligentMode, boolean clearHistoryData, MTIKPuzzleBgInfo bgInfo);
    
    private native void nSetPuzzleFgInfo(long handle, int mode, int bgType, int ratioType, float customBgRatio, float[] colorStart, float[] colorEnd, float rotate, String path);
    
    private native void nSetPuzzleMaterialInfo(long handle, ArrayList<MTIKMaterialInfo> materialInfos);
    
    private native void nSetPuzzleViewMode(long handle, int viewMode);
    
    /**
     * A filterHandle of 0 is what setSelectFilter sends when it is given null.
     */
    private native void nSetSelectFilter(long handle, long filterHandle);
    
    private native boolean nSetTemplateSeamlessBorder(long handle, float border);
    
    private native boolean nSetTemplateSeamlessMode(long handle, boolean seamlessMode);
}
