/*
 * Keeps a Java-side cache of filter wrappers in step with the native filter chain held by the
 * manager's inner object, and exposes add, remove, copy, select, group and watermark operations on
 * that chain. Reads rebuild the cache from the native list through getAllFilters, while mutations
 * go through MTIKFunc on the manager's private context, change the native chain and the cache
 * together, then may refresh the view's selection and re-render through processEffect. setManager
 * must first accept an initialized manager; until then each public operation that checks initJudge
 * does nothing or returns its default. setFilters and setFiltersReuse replace the whole chain and
 * differ in how they decide which old wrappers to dispose.
 */
package com.renvozo.mtimagekit;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.layerPuzzleFilter.MTIKLayerPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.makeupFilter.MTIKMakeupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKAlignLine;
import com.renvozo.mtimagekit.param.MTIKCapabilityType;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterLayerType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateInfos;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterMoveType;
import com.renvozo.mtimagekit.param.MTIKFilterSelectMode;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMockGroupState;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;
import com.renvozo.mtimagekit.param.MTIKWatermarkType;
import com.renvozo.mtimagekit.util.MTIKContext;
import com.renvozo.pug.core.Pug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class MTIKFilterChain extends NativeBaseClass implements MTIKFilterChainInterface
{
    private final static String TAG = "MTIKFilterChain";

    /**
     * Stays null until setManager is given a manager whose initJudge passes; every initJudge check
     * here reads it, and getPrivateContext returns null while it is null.
     */
    private MTIKManager mManager = null;

    /**
     * Keyed by each wrapper's getIdentifier string. getAllFilters replaces its contents on every
     * call, and the add paths put entries while the remove paths take them out. Because the values
     * are reused across rebuilds, Java-side state held in a wrapper survives as long as its native
     * filter stays in the chain.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict = new HashMap<>();

    public MTIKFilterChain()
    {
        super();
    }

    //region Manager纠缠
    //////////////////////////////////
    ////////// Manager纠缠 ///////////
    //////////////////////////////////
    public void setManager(MTIKManager manager)
    {

        MTIKLog.i(TAG, "chain(%s) set manager(%s) enter.", toString(), manager == null?"null":manager.toString());

        // Passing the current manager again returns at once, so it does not wipe a chain that is
        // already attached.
        if (manager == mManager)
            return;

        // Before a different manager is taken, the old chain's wrappers are disposed through
        // removeFilter's REMOVE_ALL_FILTERS path while the old manager is still the current one.
        if (mManager != null)
        {
            MTIKLog.i(TAG, "chain(%s) has manager(%s), goto remove all filter.", toString(), mManager.toString());

            //删除所有Filter
            removeFilter(MTIKFilter.REMOVE_ALL_FILTERS, false);
        }

        // Cleared before the new manager is checked. A manager that fails its own initJudge leaves
        // the chain detached, so later calls see initJudge false and do nothing.
        mManager = null;

        if (manager != null)
        {
            boolean bInit = manager.initJudge();
            if (bInit)
            {
                mManager = manager;
            }
        }

        MTIKLog.i(TAG, "chain(%s) set manager(%s) leave.", toString(), manager==null?"null":manager.toString());
    }

    public MTIKManager getManager()
    {
        return mManager;
    }

    /**
     * Counts only top-level entries of the native chain. Filters held inside groups are not
     * counted on their own, and the call also rebuilds the cache as a side effect of
     * getAllFilters.
     */
    public int getFilterChainSize()
    {
        return getAllFilters().size();
    }

    //endregion Manager纠缠

    //region 获取Filter
    //////////////////////////////////
    //////////// 获取Filter /////////
    ////////////////////////////////
    @Override
    public ArrayList<MTIKFilter> getAllFilters()
    {
        // Builds the top-level list in native chain order and resyncs mFilterChainDict to match
        // it. The result is filled inside the runnable and read after runSync returns, so an
        // uninitialized chain gives an empty list.
        final ArrayList<MTIKFilter> ret = new ArrayList<>();

        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {

                        if (!initJudge())
                            return;

                        // Native handles come back in chain order, and that order is kept in both
                        // the returned list and the new map.
                        long[] nativeFilterArray = mManager.getManagerInner().getAllFilters();

                        /////////////////////////////////////////////////////////////////////
                        // 准备 newFilterArray、newFilterDic
                        ArrayList<MTIKFilter> newFilterArray = new ArrayList<>();
                        HashMap<String, MTIKFilter> newFilterDic = new HashMap<>();

                        for(long nativeFilter : nativeFilterArray)
                        {
                            // The identifier read from the native handle is the key that ties a
                            // native filter to its cached Java wrapper across calls.
                            String filterIdentifer = MTIKFilter.getIdentifier(nativeFilter);

                            //1.获取Java层的Filter
                            MTIKFilter tmpFilter = mFilterChainDict.get(filterIdentifer);

                            MTIKFilter newFilter = null;
                            // The cached wrapper is reused, with its native handle refreshed and
                            // marked weak, unless none exists or the native filter has switched
                            // between the sticker and text types. In that case the wrapper's class
                            // no longer matches, so a fresh wrapper is made by
                            // newSpecialFilterWithWeakNative. Example: a cached MTIKTextFilter
                            // whose native type now reads Sticker is replaced by a new wrapper.
                            if (tmpFilter == null || (tmpFilter instanceof MTIKTextFilter && MTIKFilter.getFilterType(nativeFilter) == MTIKFilterType.MTIKFilterTypeSticker)
                                    || ((tmpFilter instanceof MTIKStickerFilter) && MTIKFilter.getFilterType(nativeFilter) == MTIKFilterType.MTIKFilterTypeText))
                            {
                                //2.1 如果没有，那么我们创建新的Filter
                                newFilter = MTIKFilter.newSpecialFilterWithWeakNative(nativeFilter, mManager);
                            }
                            else
                            {
                                //2.2 否则，我们用原有的Filter
                                newFilter = tmpFilter;

                                //2.2.1 设置Filter中的native对象
                                newFilter.setNativeFilter(nativeFilter);

                                //2.2.2 更新状态信息
                                newFilter.setIsWeakHold(true);
                            }

                            //3.填充新的数组
                            newFilterDic.put(filterIdentifer, newFilter);
                            // newFilterArray keeps the chain order for the caller, and
                            // newFilterDic is the lookup that becomes the cache.
                            newFilterArray.add(newFilter);
                        }

                        /////////////////////////////////////////////////////////////////////
                        // set mFilterChainDict
                        mFilterChainDict.clear();
                        // The whole map is replaced. Wrappers whose native filter has left the
                        // chain drop out of the cache here without being disposed.
                        mFilterChainDict.putAll(newFilterDic);

                        ret.addAll(newFilterArray);
                    }
                }
                ,
                getPrivateContext()
        );

        return ret;
    }

    /**
     * Flattens the locate infos of each top-level filter in chain order. Example: two filters
     * reporting 1 and 3 infos give a list of 4, the first filter's entry first.
     */
    public ArrayList<MTIKFilterLocateInfos> getAllFiltersInfos()
    {
        final ArrayList<MTIKFilterLocateInfos> ret = new ArrayList<>();

        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        ArrayList<MTIKFilterLocateInfos> allFiltersInfos = new ArrayList<>();
                        for (MTIKFilter filter : getAllFilters())
                        {
                            ArrayList<MTIKFilterLocateInfos> filterInfos = filter.getLocateInfos();
                            allFiltersInfos.addAll(filterInfos);
                        }
                        ret.addAll(allFiltersInfos);
                    }
                }
                ,
                getPrivateContext()
        );

        return ret;
    }

    @Override
    public MTIKFilter getSelectFilter()
    {
        // A one-element array carries the result out of the anonymous runnable, which can only
        // capture final locals. It stays null when initJudge fails or the UUID does not resolve.
        final MTIKFilter retArr[] = new MTIKFilter[1];

        retArr[0] = null;

        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        // The native side answers with a UUID, and getFilter maps it back to a
                        // wrapper. A selected child of a plain group therefore comes back as its
                        // group.
                        long nativeFilterUUID = mManager.getManagerInner().getSelectFilter();

                        MTIKFilter retFilter = getFilter(nativeFilterUUID);

                        retArr[0] = retFilter;
                    }
                }
                ,
                getPrivateContext()
        );

        return retArr[0];
    }

    public MTIKFilter getHoverFilter()
    {
        // Same pattern as getSelectFilter, using the native hover UUID; null when nothing resolves
        // or the chain is uninitialized.
        final MTIKFilter retArr[] = new MTIKFilter[1];

        retArr[0] = null;

        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        long nativeFilterUUID = mManager.getManagerInner().getHoverFilter();

                        MTIKFilter retFilter = getFilter(nativeFilterUUID);

                        retArr[0] = retFilter;
                    }
                }
                ,
                getPrivateContext()
        );

        return retArr[0];
    }

    /**
     * Queued, so the change is not visible to a getHoverFilter that runs before it.
     * processFilterCallback passes -1 here to clear the hover after a touch ends.
     */
    public void setHoverFilter(final long filterUUID)
    {
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setHoverFilter(filterUUID);
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public ArrayList<MTIKFilter> getSelectFilters()
    {
        final ArrayList<MTIKFilter> ret = new ArrayList<>();

        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        // UUIDs that getFilter cannot resolve are dropped. Since a child of a
                        // plain group resolves to its group, the same group wrapper can appear
                        // more than once when several of its children are selected. Each getFilter
                        // call rebuilds the cache through getAllFilters.
                        long[] mNativeFilterArray = mManager.getManagerInner().getSelectFilters();
                        for (long uuid : mNativeFilterArray)
                        {
                            if (getFilter(uuid) != null)
                                ret.add(getFilter(uuid));
                        }
                    }
                }
                ,
                getPrivateContext()
        );

        return ret;
    }

    /**
     * The native selection changes first, then the display view, if any, is told to redraw its
     * selection state. Callers in this class pass -1 when no filter should be selected.
     */
    @Override
    public void selectFilter(final long filterUUID)
    {
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setSelectFilter(filterUUID);

                        if (mManager.getDisplayView() != null)
                        {
                            mManager.getDisplayView().refreshViewSelectFilter();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    /**
     * Mirrors selectFilter: the native selection is dropped first, then the display view, if any,
     * refreshes its selection state.
     */
    @Override
    public void unSelectFilter(final long filterUUID)
    {
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().unSelectFilter(filterUUID);

                        if (mManager.getDisplayView() != null)
                        {
                            mManager.getDisplayView().refreshViewSelectFilter();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    /**
     * Runs getFilterD on the private context and returns its result. No separate initJudge is
     * needed because getFilterD checks it and returns null.
     */
    @Override
    public MTIKFilter getFilter(final long filterUUID)
    {
        final MTIKFilter retArr[] =  new MTIKFilter[1];
        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        retArr[0] = getFilterD(filterUUID);
                    }
                }
                ,
                getPrivateContext()
        );
        return retArr[0];
    }

    @Deprecated
    @Override
    public MTIKFilter getFilterD(long filterUUID)
    {
        if (!initJudge())
            return null;

        ArrayList<MTIKFilter> allFilters = getAllFilters();
        for (MTIKFilter filter: allFilters)
        {
            if (filter.getFilterUUID() == filterUUID)
            {
                return filter;
            }
            else
            {
                //一级有分组
                if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
                {
                    MTIKGroupFilter groupFilter = (MTIKGroupFilter) filter;
                    MTIKFilter secFilter = groupFilter.getFilter(filterUUID);
                    if (secFilter != null)
                    {
                        //二级
                        return groupFilter;
                    }
                }
                else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)   //分组内有单个素材+批量实体(比如光影)
                {
                    MTIKEntityGroupFilter groupFilter = (MTIKEntityGroupFilter) filter;
                    MTIKFilter secFilter = groupFilter.getFilter(filterUUID);
                    if (secFilter != null)
                    {
                        //二级
                        return secFilter;
                    }
                }
                else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeMakeup)
                {
                    MTIKMakeupFilter makeUpFilter = (MTIKMakeupFilter) filter;
                    MTIKFilter secgFilter = makeUpFilter.getFilter(filterUUID);
                    if (secgFilter != null)
                    {
                        //二级
                        return secgFilter;
                    }
                }
                else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeLayerPuzzle)
                {
                    MTIKLayerPuzzleFilter layerPuzzleFilter = (MTIKLayerPuzzleFilter) filter;
                    MTIKFilter secgFilter = layerPuzzleFilter.getFilter(filterUUID);
                    if (secgFilter != null)
                    {
                        //二级
                        return secgFilter;
                    }
                }
            }

        }

        return null;
    }

    /**
     * Matches by identifier with the same first-match rules as getFilterD, but looks inside plain
     * groups and entity groups only. A makeup or layer puzzle child is not found by identifier,
     * and the result is null.
     */
    public MTIKFilter getFilter(final String identifer)
    {
        final MTIKFilter retArr[] =  new MTIKFilter[1];
        retArr[0] = null;

        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        ArrayList<MTIKFilter> allFilters = getAllFilters();
                        for (MTIKFilter filter: allFilters)
                        {
                            if (filter.getIdentifier().equals(identifer))
                            {
                                retArr[0] = filter;
                                return;
                            }
                            else
                            {
                                //一级有分组
                                if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
                                {
                                    MTIKGroupFilter groupFilter = (MTIKGroupFilter) filter;
                                    MTIKFilter secFilter = groupFilter.getFilter(identifer);
                                    if (secFilter != null)
                                    {
                                        //二级
                                        retArr[0] = groupFilter;
                                        return;
                                    }
                                }
                                //分组内有单个素材+批量实体(比如光影)
                                else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                                {
                                    MTIKEntityGroupFilter groupFilter = (MTIKEntityGroupFilter) filter;
                                    MTIKFilter secFilter = groupFilter.getFilter(identifer);
                                    if (secFilter != null)
                                    {
                                        //二级
                                        retArr[0] = secFilter;
                                        return;
                                    }
                                }

                            }
                        }

                    }
                }
                ,
                getPrivateContext()
        );

        return retArr[0];
    }
    //endregion 获取Filter

    //region 操作Filter
    //////////////////////////////////
    //////////// 操作Filter /////////
    ////////////////////////////////
    @Override
    public void removeFilter(final long filterUUID, final boolean reDraw)
    {
        // Logged before queuing, so the entry log appears even when the queued work later finds
        // the chain uninitialized.
        MTIKLog.i(TAG, "chain(%s) remove filter uuid %d, enter.", toString(), filterUUID);

        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        // The map is cloned so entries can be removed from the copy while the
                        // original is being iterated, which avoids modifying a HashMap during its
                        // own iteration.
                        HashMap<String, MTIKFilter> filterChainDictCopy = (HashMap<String, MTIKFilter>) mFilterChainDict.clone();

                        for (MTIKFilter filter : mFilterChainDict.values())
                        {
                            String identifier = filter.getIdentifier();

                            // REMOVE_ALL_FILTERS disposes every cached wrapper. Any other UUID
                            // disposes only the first cached wrapper whose UUID matches, then
                            // stops. A UUID that is only a group child is not in the cache and is
                            // not disposed here, but it is still passed to the native removeFilter
                            // below.
                            if (MTIKFilter.REMOVE_ALL_FILTERS == filterUUID)
                            {
                                filterChainDictCopy.remove(identifier);

                                // The mock group update is given the UUID before dispose, while
                                // the wrapper can still report it.
                                mManager.getManagerInner().updateMockGroupFilter(MTIKMockGroupState.RemoveSingle, filter.getFilterUUID());

                                // Marked weak before dispose, the same state the add paths set
                                // after handing a filter to the native chain. The native removal
                                // itself is the removeFilter(uuid) call further down.
                                filter.setIsWeakHold(true);
                                filter.dispose();
                            }
                            else
                            {
                                if (filter.getFilterUUID() == filterUUID)
                                {
                                    filterChainDictCopy.remove(identifier);

                                    mManager.getManagerInner().updateMockGroupFilter(MTIKMockGroupState.RemoveSingle, filter.getFilterUUID());

                                    filter.setIsWeakHold(true);
                                    filter.dispose();

                                    //不用在继续遍历了
                                    break;
                                }
                            }

                        }

                        //修改map
                        mFilterChainDict.clear();
                        // The copy, now without the removed entries, becomes the cache before the
                        // native chain is changed.
                        mFilterChainDict.putAll(filterChainDictCopy);

                        //从C层删除Filter
                        if (mManager.getManagerInner() == null){
                            MTIKLog.e(TAG,"inner is null.");
                        }else {
                            mManager.getManagerInner().removeFilter(filterUUID);
                        }


                        //各个Filter中的Selected状态清空
                        if (mManager.getDisplayView() != null)
                        {
                            mManager.getDisplayView().refreshViewSelectFilter();
                        }

                        //是否重绘
                        if (reDraw)
                        {
                            mManager.processEffect();
                        }


                    }
                }
                ,
                getPrivateContext()
        );
    }

    @Override
    public void removeFilters(final ArrayList<Long> filterUUIDs, final boolean reDraw)
    {
        // Each UUID goes through removeFilter with reDraw false, so no per-filter render is
        // requested. The optional redraw here calls processRender on the inner object rather than
        // processEffect as single removal does.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {

                        if (!initJudge())
                            return;

                        for (long filterUUID : filterUUIDs)
                        {
                            removeFilter(filterUUID, false);
                        }

                        if (reDraw)
                        {
                            mManager.getManagerInner().processRender();
                        }

                    }
                }
                ,
                getPrivateContext()
        );
    }

    @Override
    public void removeFilter(MTIKFilter filter, boolean reDraw)
    {
        // Checked on the calling thread before queuing: a null filter or one whose native handle
        // is already 0 is treated as already removed, logged with a stack trace, and nothing is
        // queued.
        if(filter == null || filter.nativeHandle() == 0L){
            MTIKLog.e(TAG,"filter(@" + (filter != null ? filter.hashCode() : 0) + ") is already be remove.");
            Pug.logStack(TAG,"removeFilter");
            return;
        }
        // Final copies let the anonymous runnable capture the non-final parameters.
        final MTIKFilter select_filter = filter;
        final boolean is_draw = reDraw;
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {

                        if (!initJudge())
                            return;
                        // UUID and identifier are read before dispose, and the saved UUID is what
                        // the native removal uses afterwards.
                        long filterUUID = select_filter.getFilterUUID();
                        String identifier = select_filter.getIdentifier();

                        //修改map
                        mFilterChainDict.remove(identifier);

                        select_filter.setIsWeakHold(true);

                        //从C层删除Filter
                        select_filter.dispose();
                        mManager.getManagerInner().removeFilter(filterUUID);

                        //各个Filter中的Selected状态清空
                        if (mManager.getDisplayView() != null)
                        {
                            mManager.getDisplayView().refreshViewSelectFilter();
                        }

                        //是否重绘
                        if (is_draw)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );

    }

    @Override
    public void removeFiltersWithFilters(final ArrayList<MTIKFilter> filterUUIDs, final boolean reDraw)
    {
        // The parameter holds filters, not UUIDs. Each goes through removeFilter(MTIKFilter), so a
        // null or already released filter is skipped with an error log instead of stopping the
        // loop.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {

                        if (!initJudge())
                            return;

                        for (MTIKFilter filter : filterUUIDs)
                        {
                            removeFilter(filter, false);
                        }

                        if (reDraw)
                        {
                            mManager.getManagerInner().processRender();
                        }

                    }
                }
                ,
                getPrivateContext()
        );
    }

    /**
     * Disposes the given wrappers and empties the caller's list through the iterator. It does not
     * check initJudge, does not touch the native chain or mFilterChainDict, and requests no
     * render.
     */
    public void removeFilters(final ArrayList<MTIKFilter> filters)
    {
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        Iterator<MTIKFilter> it = filters.iterator();
                        while(it.hasNext()){
                            MTIKFilter filter = it.next();
                            //从C层删除Filter
                            MTIKLog.d(TAG,"dispose filter uuid %d.", filter.getFilterUUID());
                            filter.dispose();
                            it.remove();
                        }

                    }
                }
                ,
                getPrivateContext()
        );

    }

    /**
     * Order matters: the filter gets the manager and is appended to the native chain before the
     * editors run, so each editor acts on a filter that already exists there. Each editor is
     * applied, base-applied and disposed, so editors cannot be reused afterwards. The list is
     * iterated without a null check, so callers pass a list, possibly empty. If newFilter is null
     * the runnable returns without calling complete; on an uninitialized chain complete is still
     * called.
     */
    public void addFilterEditor(final MTIKFilter newFilter, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray, final MTIKComplete.completeWithVoid complete)
    {

        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                        {
                            if (complete != null)
                                complete.complete();

                            return;
                        }

                        if (newFilter != null)
                        {

                            newFilter.setManager(mManager);
                            mManager.getManagerInner().addFilter(newFilter, MTIKFilter.LAST_FILTER, false);

                            for(MTIKFilterInfoEditor filterInfo : filterInfoEditorArray)
                            {
                                filterInfo.apply(mManager);
                                filterInfo.applyBase();
                                filterInfo.dispose();
                            }

                            //设置中心点
                            MTIKFilterLocateStatus filterLocateStatus = newFilter.getLocateStatus();
                            // The centre is forced to 0.5, 0.5 after the editors have run, so it
                            // overrides any centre an editor set.
                            filterLocateStatus.mCenterX = 0.5f;
                            filterLocateStatus.mCenterY = 0.5f;
                            newFilter.setLocateStatus(filterLocateStatus);

                            //修改map
                            String identifier = newFilter.getIdentifier();
                            MTIKFilter existFilter = mFilterChainDict.get(identifier);
                            // A duplicate identifier is only logged; the put below replaces the
                            // old entry in the cache anyway.
                            if (existFilter != null)
                            {
                                MTIKLog.e(TAG, "此处不应该存在Filter");
                            }

                            mFilterChainDict.put(identifier, newFilter);

                            //初始化了Filter之后，Java层将生命周期交由C层控制
                            newFilter.setIsWeakHold(true);


                            //强制刷新各个Filter的Selected状态
                            selectFilter(newFilter.getFilterUUID());

                            // Rendering follows the queued selectFilter call, and complete is
                            // called only after processEffect returns.
                            mManager.processEffect();

                            if (complete != null)
                                complete.complete();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void addFilterEditor(final MTIKFilter newFilter, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray, final MTIKComplete.completeWithVoid complete,boolean isCenter)
    {
        // Delegates with isSelect and isRender both true, so only the centring becomes optional
        // compared with the three-argument form.
        addFilterEditor(newFilter,filterInfoEditorArray,complete,isCenter,true,true);
    }
    /**
     * Same sequence as the three-argument addFilterEditor, but centring, selection and rendering
     * are each optional. With isRender false the filter is in the chain and the cache but not
     * drawn until a later render.
     */
    public void addFilterEditor(final MTIKFilter newFilter, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray, final MTIKComplete.completeWithVoid complete,boolean isCenter,boolean isSelect,boolean isRender)
    {
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if(!initJudge())
                        {
                            if (complete != null)
                                complete.complete();

                            return;
                        }

                        if(newFilter != null)
                        {
                            newFilter.setManager(mManager);
                            mManager.getManagerInner().addFilter(newFilter, MTIKFilter.LAST_FILTER, false);
                            for(MTIKFilterInfoEditor filterInfo : filterInfoEditorArray)
                            {
                                filterInfo.apply(mManager);
                                filterInfo.applyBase();
                                filterInfo.dispose();
                            }

                            //设置中心点
                            if (isCenter)
                            {
                                MTIKFilterLocateStatus filterLocateStatus = newFilter.getLocateStatus();
                                filterLocateStatus.mCenterX = 0.5f;
                                filterLocateStatus.mCenterY = 0.5f;
                                newFilter.setLocateStatus(filterLocateStatus);
                            }

                            //修改map
                            String identifier = newFilter.getIdentifier();
                            MTIKFilter existFilter = mFilterChainDict.get(identifier);
                            if (existFilter != null)
                            {
                                MTIKLog.e(TAG, "此处不应该存在Filter");
                            }

                            mFilterChainDict.put(identifier, newFilter);

                            //初始化了Filter之后，Java层将生命周期交由C层控制
                            newFilter.setIsWeakHold(true);

                            //强制刷新各个Filter的Selected状态
                            if (isSelect)
                            {
                                selectFilter(newFilter.getFilterUUID());
                            }
                            if (isRender)
                            {
                                mManager.processEffect();
                            }

                            if (complete != null)
                                complete.complete();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    //添加新的Filter
    @Override
    public void addFilter(final MTIKFilter newFilter, final boolean reDraw)
    {
        // Runs synchronously, so the filter is in the cache and the native chain when this call
        // returns, while the selection change it requests is queued.
        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {

                        if (!initJudge() || newFilter == null)
                            return;

                        // Members of a group being added are taken out of the native chain first,
                        // so they do not stay as top-level entries alongside the group that now
                        // holds them.
                        if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
                        {
                            MTIKGroupFilter group = (MTIKGroupFilter) newFilter;
                            ArrayList<MTIKFilter> groupFilters = group.getGroupFilters();
                            for (MTIKFilter temFilter : groupFilters)
                            {
                                mManager.getManagerInner().removeFilterOrDelete(temFilter.getFilterUUID(), false);
                            }
                        }
                        else if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                        {
                            MTIKEntityGroupFilter group = (MTIKEntityGroupFilter) newFilter;
                            ArrayList<MTIKFilter> groupFilters = group.getGroupFilters();
                            for (MTIKFilter temFilter : groupFilters)
                            {
                                mManager.getManagerInner().removeFilterOrDelete(temFilter.getFilterUUID(), false);
                            }
                        }

                        //修改map
                        String identifier = newFilter.getIdentifier();
					    // Only logged; the put below replaces any existing wrapper with the same
					    // identifier.
					    MTIKFilter existFilter = mFilterChainDict.get(identifier);
					    if (existFilter != null) {
					        MTIKLog.e(TAG, "此处不应该存在Filter");
                        }

					    mFilterChainDict.put(identifier, newFilter);

                        //初始化了Filter之后，Java层将生命周期交由C层控制
                        newFilter.setIsWeakHold(true);

                        // The manager is attached before the native add, matching the other add
                        // paths.
                        newFilter.setManager(mManager);

                        //把Filter添加到C层的filter chain
                        mManager.getManagerInner().addFilter(newFilter, MTIKFilter.LAST_FILTER, false);

                        // Fourteen listed types become selected once added. Any other type clears
                        // the selection with -1, so adding, for example, a plain adjustment filter
                        // deselects whatever was selected.
                        if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeText
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeWatermark
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSlimFace
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeBgBeautify
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSVG
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeAiFill
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeQRCode
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeCanvasEdit
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeProduceMasks
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeCollage
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeCollageOverlay)
                        {
                            selectFilter(newFilter.getFilterUUID());
                        }
                        else
                        {
                            selectFilter(-1);
                        }


                        //是否重绘
                        if (reDraw)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void addFilter(final MTIKFilter newFilter, final boolean reDraw, final boolean isSelect)
    {

        // Same steps as addFilter(filter, reDraw) except for the selection rule below.
        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {

                        if (!initJudge() || newFilter == null)
                            return;

                        if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
                        {
                            MTIKGroupFilter group = (MTIKGroupFilter) newFilter;
                            ArrayList<MTIKFilter> groupFilters = group.getGroupFilters();
                            for (MTIKFilter temFilter : groupFilters)
                            {
                                mManager.getManagerInner().removeFilterOrDelete(temFilter.getFilterUUID(), false);
                            }
                        }
                        else if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                        {
                            MTIKEntityGroupFilter group = (MTIKEntityGroupFilter) newFilter;
                            ArrayList<MTIKFilter> groupFilters = group.getGroupFilters();
                            for (MTIKFilter temFilter : groupFilters)
                            {
                                mManager.getManagerInner().removeFilterOrDelete(temFilter.getFilterUUID(), false);
                            }
                        }

                        //修改map
                        String identifier = newFilter.getIdentifier();
					    MTIKFilter existFilter = mFilterChainDict.get(identifier);
					    if (existFilter != null) {
					        MTIKLog.e(TAG, "此处不应该存在Filter");
                        }

					    mFilterChainDict.put(identifier, newFilter);

                        //初始化了Filter之后，Java层将生命周期交由C层控制
                        newFilter.setIsWeakHold(true);

                        newFilter.setManager(mManager);

                        //把Filter添加到C层的filter chain
                        mManager.getManagerInner().addFilter(newFilter, MTIKFilter.LAST_FILTER, false);


                        // This list has twelve types and lacks Collage and CollageOverlay, so
                        // those types clear the selection here. For listed types isSelect false
                        // leaves the current selection as it was, while unlisted types clear it
                        // regardless of isSelect.
                        if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeText
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeWatermark
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSlimFace
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeBgBeautify
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSVG
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeAiFill
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeQRCode
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeCanvasEdit
                                || newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeProduceMasks)
                        {
                            if (isSelect)
                            {
                                selectFilter(newFilter.getFilterUUID());
                            }
                        }
                        else
                        {
                            selectFilter(-1);
                        }


                        //是否重绘
                        if (reDraw)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );

    }

    @Override
    public void moveFilter(final long filterUUID, final MTIKFilterMoveType moveType, final boolean reDraw)
    {
        // The native chain handles the reordering. Because the cache is keyed by identifier, not
        // position, it needs no change until the next getAllFilters rebuild.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().moveFilter(filterUUID, moveType);

                        if (reDraw)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );

    }

    /**
     * getFilter resolves the UUID first; only a plain group or an entity group is split, and any
     * other type is left untouched. Each child from unGroup is added to the native chain with the
     * group's UUID in the position slot where other calls pass LAST_FILTER or a neighbour's UUID,
     * then the group itself is removed by UUID.
     */
    public void unGroupFilter(final long filterUUID, final boolean reDraw)
    {
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        //拆分组合
                        MTIKFilter filter = getFilter(filterUUID);
                        if (filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
                        {
                            MTIKGroupFilter group = (MTIKGroupFilter) filter;
                            ArrayList<MTIKFilter> allFilters = group.unGroup();

                            if (allFilters != null && allFilters.size() > 0)
                            {
                                for (MTIKFilter filter1 : allFilters)
                                {
                                    //添加到c层
                                    mManager.getManagerInner().addFilter(filter1, filterUUID, true);
                                }
                            }

                            removeFilter(filterUUID, reDraw);

                        }
                        else if (filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                        {
                            MTIKEntityGroupFilter group = (MTIKEntityGroupFilter) filter;

                            // The end-selected child is read before unGroup and selected again
                            // afterwards, so the child picked inside the entity group remains
                            // selected once it is top-level.
                            MTIKFilter selectFilter = group.getEndSelectFilter();

                            ArrayList<MTIKFilter> allFilters = group.unGroup();

                            if (allFilters != null && allFilters.size() > 0)
                            {
                                for (MTIKFilter filter1 : allFilters)
                                {
                                    //添加到c层
                                    mManager.getManagerInner().addFilter(filter1, filterUUID, true);
                                }
                            }

                            if (selectFilter != null)
                            {
                                selectFilter(selectFilter.getFilterUUID());
                            }

                            removeFilter(filterUUID, reDraw);
                        }
                    }
                }
                ,
                getPrivateContext()
        );

    }

    /**
     * Returns null when uninitialized, when filter is null, or when newFilterByType has no wrapper
     * for the type. Otherwise the copy is inserted next to the last filter sharing its layer type,
     * or appended when there is none, registered in the cache, selected, and the source
     * unselected.
     */
    @Override
    public MTIKFilter copyFilter(final MTIKFilter filter, final boolean reDraw)
    {
        final MTIKFilter retFilter[] =  new MTIKFilter[1];
        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    public void run()
                    {
                        if (!initJudge() || filter == null)
                            return;

                        MTIKFilter newFilter = MTIKFilter.newFilterByType(filter.getFilterType());
                        if (newFilter == null)
                            return;

                        newFilter.copyFromFilter(filter);
                        newFilter.setIsWeakHold(true);
                        MTIKFilterLayerType layerType = newFilter.getFilterLayerType();
                        // A Bg2 copy is moved to the Common layer only when the manager reports
                        // the common-layer capability as 1. The insertion point is then looked up
                        // with the changed layer type.
                        if(layerType == MTIKFilterLayerType.MTIKFilterLayerTypeBg2) {
                           int capabilityValue = mManager.getCapability(MTIKCapabilityType.MTIKCapabilityTypeCommonLayer);
                           if(capabilityValue == 1){
                               newFilter.setFilterLayerType(MTIKFilterLayerType.MTIKFilterLayerTypeCommon);
                               layerType = MTIKFilterLayerType.MTIKFilterLayerTypeCommon;
                           }
                        }
                        // isFirst false scans from the end. Example: chain [A Common, B Bg2, C
                        // Common], copying B with the capability at 1 gives layer Common and
                        // anchor C; with any other value it stays Bg2 and the anchor is B.
                        MTIKFilter aboveFilter = getFilter(layerType,false);
                        if(aboveFilter != null){
                            mManager.getManagerInner().addFilter(newFilter, aboveFilter.getFilterUUID(), false);
                        }else {
                            mManager.getManagerInner().addFilter(newFilter, MTIKFilter.LAST_FILTER, false);
                        }

                        //修改map
                        String identifier = newFilter.getIdentifier();
					    MTIKFilter existFilter = mFilterChainDict.get(identifier);
					    if (existFilter != null) {
					        MTIKLog.e(TAG, "此处不应该存在Filter");
                        }

					    mFilterChainDict.put(identifier, newFilter);

                        selectFilter(newFilter.getFilterUUID());
                        unSelectFilter(filter.getFilterUUID());
                        //是否重绘
                        if (reDraw) {
                            mManager.processEffect();
                        }
                        retFilter[0] = newFilter;

                    }
                },
                getPrivateContext()
        );

        return retFilter[0];
    }

    /**
     * Returns the first (isFirst true) or last (false) top-level filter whose layer type matches,
     * in chain order, or null when none matches or the chain is uninitialized.
     */
    private MTIKFilter getFilter(final MTIKFilterLayerType layerType,final boolean isFirst){
        final MTIKFilter retFilter[] =  new MTIKFilter[1];
        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        ArrayList<MTIKFilter> allFilters = getAllFilters();
                        MTIKFilter result = null;
                        if(isFirst) {
                            for (MTIKFilter filter : allFilters) {
                                if (filter.getFilterLayerType() == layerType) {
                                    result = filter;
                                    break;
                                }
                            }
                        }else{
                            for(int i = allFilters.size() - 1 ; i >= 0 ; --i){
                                MTIKFilter filter =   allFilters.get(i);
                                if(filter.getFilterLayerType() == layerType){
                                    result = filter;
                                    break;
                                }

                            }
                        }

                        retFilter[0] = result;

                    }
                }
                ,
                getPrivateContext()
        );

        return retFilter[0];
    }

    /**
     * Copies follow chain order, not the input order, and inputs that getAllFilters does not
     * contain are skipped. Example: chain [A, B, C] and input [C, A] copy A then C. Each
     * copyFilter call runs with reDraw false so at most one render happens at the end; the list
     * may hold null where a copy failed. A null input list throws at isEmpty.
     */
    public ArrayList<MTIKFilter> copyFilters(final ArrayList<MTIKFilter> filters, final boolean reDraw)
    {
        final ArrayList<MTIKFilter> ret =  new ArrayList<>();
        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    public void run()
                    {
                        if (!initJudge() || filters.isEmpty())
                            return;

                        ArrayList<MTIKFilter> orderedFilters = new ArrayList<>();

                        // 元素排序
                        ArrayList<MTIKFilter> allFilters = getAllFilters();
                        for (MTIKFilter filter : allFilters)
                        {
                            if (filters.contains(filter))
                                orderedFilters.add(filter);
                        }

                        for (MTIKFilter filter : orderedFilters)
                        {
                            MTIKFilter newFilter = copyFilter(filter, false);
                            ret.add(newFilter);
                        }

                        //是否重绘
                        if (reDraw)
                        {
                            mManager.processEffect();
                        }

                    }
                }
                ,
                getPrivateContext()
        );

        return ret;
    }


    @Override
    public void setFilters(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray, final MTIKComplete.completeWithVoid complete) {
        // Delegates with isDraw true, so a full replacement always renders.
        setFilters(filters, filterInfoEditorArray, true,complete);
    }


    @Override
    public void setFilters(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray,final Boolean isDraw, final MTIKComplete.completeWithVoid complete)
    {
        // Delegates without a timing callback, so the native timing info is neither reset nor
        // reported.
        setFilters(filters,filterInfoEditorArray,isDraw,  complete, null);
    }

    @Override
    public void setFilters(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray,final Boolean isDraw, final MTIKComplete.completeWithVoid complete, final MTIKComplete.completeWith<MTIKTimeConsumingInfo> timeConsumingInfoComplete)
    {
        // Replaces the whole chain with filters. Old top-level wrappers that are not reused are
        // disposed, the native chain is cleared and rebuilt in the given order, then the editors
        // run, the earlier selection is restored, and the chain may render. complete is called
        // before the timing callback. The call is queued and nothing is done until it runs.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                        {
                            if (complete != null)
                                complete.complete();

                            return;
                        }

                        //Java层分析（用于 分组 和 实体优化 ）
                        long startTime = System.currentTimeMillis();
                        // A snapshot of the current top-level chain; it also refreshes
                        // mFilterChainDict before the comparison.
                        ArrayList<MTIKFilter> javaFilterArray = getAllFilters();

                        /*****************************************Java层 oldFrames*****************************************/
                        // 1. oldArray 是 javaFilterArray  包含 C层, java层 分组内元素。
                        ArrayList<MTIKFilter> oldFrames = new ArrayList<>(javaFilterArray);

                        /*****************************************Java层 newFrames*****************************************/
                        //  newFrames 其中有分组（分组内元素）和实体（一部分）的帧 缺少的就是需要removeFilter()移除缓存的帧
                        ArrayList<MTIKFilter> newFrames = filters;

                        // 2. 找出javaFilterArray 里面有 但是 newFrames没有 的 Filter数组
                        for (int index = oldFrames.size() - 1; index >= 0; index--)
                        {
                            // Walking indexes from the end lets remove(index) run without shifting
                            // entries not yet visited. Example: old [1, 2, 3] and new [2] leave
                            // old as [1, 3]; these are the removal candidates.
                            MTIKFilter originData = oldFrames.get(index);

                            //在newFrames里寻找uuid是否在，如果在，就从origin数组里移除
                            for (MTIKFilter filter : newFrames)
                            {
                                if (originData.getFilterUUID() == filter.getFilterUUID())
                                {
                                    oldFrames.remove(index);
                                    break;
                                }
                            }
                        }

                        // 2. 再处理分组 和 实体的情况。 找出originFrames里面 元素是分组或者实体的的 里面元素  存在于 newFrames 中,就从originFrames 剔除掉这个元素 剩下就是不对应的元素
                        for (MTIKFilter filter: newFrames)
                        {
                            // An old top-level filter that is now a member of a group or entity
                            // group in the new list is kept, since it lives on inside that
                            // container.
                            if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
                            {
                                MTIKGroupFilter group = (MTIKGroupFilter) filter;
                                ArrayList<MTIKFilter> groupFilters = group.getGroupFilters();
                                for (int index = oldFrames.size() - 1; index >= 0; index--)
                                {
                                    MTIKFilter originData = oldFrames.get(index);
                                    for (int j = 0 ; j < groupFilters.size(); j++)
                                    {
                                        if (originData.getFilterUUID() == groupFilters.get(j).getFilterUUID())
                                        {
                                            oldFrames.remove(index);
                                            break;
                                        }
                                    }
                                }
                            }
                            else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                            {
                                MTIKEntityGroupFilter group = (MTIKEntityGroupFilter) filter;
                                ArrayList<MTIKFilter> groupFilters = group.getGroupFilters();
                                for (int index = oldFrames.size() - 1; index >= 0; index--)
                                {
                                    MTIKFilter originData = oldFrames.get(index);
                                    for (int j = 0 ; j < groupFilters.size(); j++)
                                    {
                                        if (originData.getFilterUUID() == groupFilters.get(j).getFilterUUID())
                                        {
                                            oldFrames.remove(index);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        //进入编辑模式的不删除
                        if (filterInfoEditorArray != null)
                        {
                            // Filters that an entity-group or group editor is about to add into a
                            // group are also kept, because the editor will still use them after
                            // the chain is rebuilt.
                            for (MTIKFilterInfoEditor editor: filterInfoEditorArray)
                            {
                                if(editor instanceof MTIKEntityGroupInfoEditor){
                                    MTIKEntityGroupInfoEditor infoEditor = (MTIKEntityGroupInfoEditor) editor;
                                    if (infoEditor.mAddToFilterGroup != null)
                                    {
                                        for (int index = oldFrames.size() - 1; index >= 0; index--)
                                        {
                                            MTIKFilter originData = oldFrames.get(index);
                                            for (int j = 0 ; j < infoEditor.mAddToFilterGroup.size(); j++)
                                            {
                                                if (originData.getFilterUUID() == infoEditor.mAddToFilterGroup.get(j).getFilterUUID())
                                                {
                                                    oldFrames.remove(index);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                else if(editor instanceof MTIKGroupInfoEditor)
                                {
                                    MTIKGroupInfoEditor groupInfoEditor = (MTIKGroupInfoEditor) editor;
                                    if (groupInfoEditor.mAddToFilterGroup != null)
                                    {
                                        for (int index = oldFrames.size() - 1; index >= 0; index--)
                                        {
                                            MTIKFilter originData = oldFrames.get(index);
                                            for (int j = 0 ; j < groupInfoEditor.mAddToFilterGroup.size(); j++)
                                            {
                                                if (originData.getFilterUUID() == groupInfoEditor.mAddToFilterGroup.get(j).getFilterUUID())
                                                {
                                                    oldFrames.remove(index);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // 实体分组的子filter若仍存在于新数组中，则不随分组一起销毁
                        for (MTIKFilter filter: oldFrames)
                        {
                            // For an entity group that is being dropped, a child whose identifier
                            // also appears in the new list keeps it from disposing its children.
                            // Example: dropped group G with children x and y, where y is in
                            // filters, gets setDisposeSubFilters(false). A group with no surviving
                            // child disposes them.
                            if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                            {
                                MTIKEntityGroupFilter group = (MTIKEntityGroupFilter) filter;
                                ArrayList<MTIKFilter> groupFilters = group.getGroupFilters();

                                boolean willDestroy = true;
                                for (MTIKFilter groupFilter: groupFilters)
                                {
                                    boolean isStayHere = false;
                                    for (MTIKFilter filter2: filters)
                                    {
                                        if (filter2.getIdentifier().equals(groupFilter.getIdentifier()))
                                        {
                                            isStayHere = true;
                                            break;
                                        }

                                    }

                                    if (isStayHere)
                                    {
                                        willDestroy = false;
                                        break;
                                    }

                                }

                                group.setDisposeSubFilters(willDestroy);
                            }
                        }

                        //移除无用的Filter 这里可能crash 在没有清除掉group的情况下：需要先从父filter清除，移除引用。（分组内的filter需要保存参数，切忌移除）
                        for (MTIKFilter filter: oldFrames)
                        {
                            // Each remaining candidate leaves the cache, is marked not weak, and
                            // is disposed, before the native chain is cleared below.
                            mFilterChainDict.remove(filter.getIdentifier());
                            //销毁时：分组需要先把子filter移除，native生命周期转内部引用
                            filter.setIsWeakHold(false);
                            filter.dispose();
                        }

                        //记录选中filter
                        ArrayList<MTIKFilter> filterSelectArray = getSelectFilters();
                        ArrayList<Long> filterSelectUUIDArray = new ArrayList<>();
                        // The selection is recorded before the native chain is cleared. An entity
                        // group with an end-selected child records the child's UUID, and an empty
                        // selection records -1 so that selectFilter(-1) clears the selection after
                        // the rebuild.
                        if (filterSelectArray != null && filterSelectArray.size() > 0)
                        {
                            for (MTIKFilter filter: filterSelectArray)
                            {
                                if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                                {
                                    MTIKEntityGroupFilter entityGroup = (MTIKEntityGroupFilter)filter;
                                    if (entityGroup.getEndSelectFilter() != null)
                                    {
                                        filterSelectUUIDArray.add(entityGroup.getEndSelectFilter().getFilterUUID());
                                        continue;
                                    }
                                }
                                filterSelectUUIDArray.add(filter.getFilterUUID());
                            }
                        }
                        else
                        {
                            filterSelectUUIDArray.add((long) -1);
                        }

//2.清空镜像层
                        oldFrames.clear();

                        // The native timing info is reset only when a timing callback will read it
                        // at the end.
                        if (timeConsumingInfoComplete != null)
                        {
                            mManager.getManagerInner().resetMTIKTimeConsumingInfo();
                        }
                        //3.清除层级
                        mManager.getManagerInner().removeFilterOrDelete(MTIKFilter.REMOVE_ALL_FILTERS, false);
                        //4.初始化新的层级
                        for (MTIKFilter frame : newFrames)
                        {
                            // Each new frame gets the manager, is appended in list order and is
                            // put in the cache by identifier. The list is iterated without a null
                            // check.
                            frame.setManager(mManager);
                            mManager.getManagerInner().addFilter(frame, MTIKFilter.LAST_FILTER, false);
                            //手动设置字典
                            mFilterChainDict.put(frame.getIdentifier(),frame);
                        }
                        // Editors run after all frames are in the native chain, so an editor can
                        // refer to any filter in the new set; each editor is disposed after use.
                        if(filterInfoEditorArray!=null){
                            for(MTIKFilterInfoEditor filterInfo : filterInfoEditorArray)
                            {
                                filterInfo.apply(mManager);
                                filterInfo.applyBase();
                                filterInfo.dispose();
                            }
                        }


                        // Each recorded UUID, including -1, goes to selectFilter, which is queued,
                        // so the selection is restored after this runnable has queued it.
                        if (filterSelectUUIDArray.size() > 0)
                        {
                            for (Long uuid : filterSelectUUIDArray)
                            {
                                selectFilter(uuid);
                            }
                        }


                        //开始渲染
						if(isDraw){
							// isDraw is a Boolean and is auto-unboxed here, so a null value throws
							// at this point.
							mManager.processEffect();
						}

                        // The reported time spans the whole replacement, including the render when
                        // isDraw is true.
                        long consume = System.currentTimeMillis() - startTime;
                        MTIKLog.i(TAG, "setFilters cost %d ms.", consume);

                        if (complete != null)
                            complete.complete();

                        if (timeConsumingInfoComplete != null)
                        {
                            MTIKTimeConsumingInfo timeConsumingInfo = mManager.getMTIKTimeConsumingInfo();
                            timeConsumingInfoComplete.complete(timeConsumingInfo);
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setFiltersReuse(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray,final Boolean isDraw, final MTIKComplete.completeWithVoid complete)
    {
        // Delegates without a timing callback.
        setFiltersReuse(filters,filterInfoEditorArray,isDraw,  complete, null);
    }

    public void setFiltersReuse(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditorArray,final Boolean isDraw, final MTIKComplete.completeWithVoid complete, final MTIKComplete.completeWith<MTIKTimeConsumingInfo> timeConsumingInfoComplete)
    {
        // Also replaces the whole chain, but decides what to destroy by comparing flattened trees
        // by UUID. Every old filter, including group members and sticker effects, is marked weak
        // before the native chain is cleared. After the new chain and editors are in place, only
        // old tree entries absent from the new tree are released through removeFiltersInStrong.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                        {
                            if (complete != null)
                                complete.complete();

                            return;
                        }

                        //Java层分析（用于 分组 和 实体优化 ）
                        long startTime = System.currentTimeMillis();

                        // The current top-level chain, read before anything is changed.
                        ArrayList<MTIKFilter> oldFrames = getAllFilters();

                        /*****************************************Java层 newFrames*****************************************/
                        ArrayList<MTIKFilter> newFrames = filters;

                        /***************************** 旧树和新树的元素都放到List里 **********************************/

                        ArrayList<MTIKFilter> oldTreeFilterArray = new ArrayList<>();
                        ArrayList<MTIKFilter> newTreeFilterArray = new ArrayList<>();
                        // removeTreeFilterArray is the same list object as oldTreeFilterArray, so
                        // once the new tree's UUIDs are removed from it, the old tree list holds
                        // exactly the filters to destroy.
                        ArrayList<MTIKFilter> removeTreeFilterArray = oldTreeFilterArray;
                        // Flattens the old chain into a UUID-deduplicated list of top-level
                        // filters, group members and sticker effect chains.
                        getFilterTreeList(oldTreeFilterArray, oldFrames);
                        printFilterId(oldTreeFilterArray, "oldTreeFilterArray");

                        //1.把旧的Filter设置为弱引用
                        setFiltersToWeak(oldTreeFilterArray);

                        //记录选中filter
                        ArrayList<MTIKFilter> filterSelectArray = getSelectFilters();
                        ArrayList<Long> filterSelectUUIDArray = new ArrayList<>();
                        // Same selection capture as setFilters: an entity group records its
                        // end-selected child, and an empty selection records -1.
                        if (filterSelectArray != null && filterSelectArray.size() > 0)
                        {
                            for (MTIKFilter filter: filterSelectArray)
                            {
                                if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
                                {
                                    MTIKEntityGroupFilter entityGroup = (MTIKEntityGroupFilter)filter;
                                    if (entityGroup.getEndSelectFilter() != null)
                                    {
                                        filterSelectUUIDArray.add(entityGroup.getEndSelectFilter().getFilterUUID());
                                        continue;
                                    }
                                }
                                filterSelectUUIDArray.add(filter.getFilterUUID());
                            }
                        }
                        else
                        {
                            filterSelectUUIDArray.add((long) -1);
                        }

                        // The native timing info is reset only when a timing callback will read it
                        // at the end.
                        if (timeConsumingInfoComplete != null)
                        {
                            mManager.getManagerInner().resetMTIKTimeConsumingInfo();
                        }

                        //3.清除层级
                        mManager.getManagerInner().removeFilterOrDelete(MTIKFilter.REMOVE_ALL_FILTERS, false);
                        //4.初始化新的层级
                        for (MTIKFilter frame : newFrames)
                        {
                            // Per-frame timing is measured for logging only, and only frames that
                            // take more than 10 ms are logged.
                            long startTimeS = System.currentTimeMillis();

                            frame.setManager(mManager);

                            //添加到C层
                            mManager.getManagerInner().addFilter(frame, MTIKFilter.LAST_FILTER, false);
                            //手动设置字典
                            mFilterChainDict.put(frame.getIdentifier(),frame);

                            long consumeSeconds = System.currentTimeMillis() - startTimeS;
                            MTIKFilterType filterType = frame.getFilterType();
                            if(consumeSeconds > 10) {
                                MTIKLog.d(TAG, "setFiltersReuse apply filters type = %s cost %d ms.",filterType.toString(), consumeSeconds);
                            }
                        }

                        if(filterInfoEditorArray!=null){
                            for(MTIKFilterInfoEditor filterInfo : filterInfoEditorArray)
                            {
                                // The type for the timing log is Unknown when the editor has no
                                // mFilter.
                                MTIKFilterType filterType = MTIKFilterType.MTIKFilterTypeUnknown;
                                if (filterInfo.mFilter != null)
                                {
                                    filterType = filterInfo.mFilter.getFilterType();
                                }
                                long startTimeS = System.currentTimeMillis();

                                filterInfo.apply(mManager);
                                filterInfo.applyBase();
                                filterInfo.dispose();

                                long consumeSeconds = System.currentTimeMillis() - startTimeS;
                                if(consumeSeconds > 10) {
                                    MTIKLog.d(TAG, "setFiltersReuse apply editors type = %s cost %d ms.",filterType.toString(), consumeSeconds);
                                }
                            }
                        }

                        /*******************  获取新的树结构 **********************/
                        getFilterTreeList(newTreeFilterArray, newFrames);
                        // The new tree is built after the editors ran, so group memberships the
                        // editors changed are included in what is kept.
                        printFilterId(newTreeFilterArray, "newTreeFilterArray");

                        //1.遍历数组，移除新数组中包含的老数组元素
                        removeSrcFiltersFromTargetArray(removeTreeFilterArray, newTreeFilterArray);
                        // What remains is old minus new by UUID. Example: old tree [1, 2, 3, 4]
                        // and new tree [2, 4, 5] leave [1, 3] to release.
                        printFilterId(removeTreeFilterArray, "removeTreeFilterArray");

                        //Native 生命周期的
                        removeFiltersInStrong(removeTreeFilterArray);

                        // Restoring the selection goes through the queued selectFilter, as in
                        // setFilters.
                        if (filterSelectUUIDArray.size() > 0)
                        {
                            for (Long uuid : filterSelectUUIDArray)
                            {
                                selectFilter(uuid);
                            }
                        }


                        //开始渲染
                        if(isDraw) {
                            // The render is timed on its own so its cost shows separately from the
                            // whole call.
                            long startTimeS = System.currentTimeMillis();

                            mManager.processEffect();

                            long consumeSecons = System.currentTimeMillis() - startTimeS;

                            MTIKLog.i(TAG, "setFiltersReuse processeffect cost %d ms.", consumeSecons);
                        }

                        // complete is called before the timing callback, as in setFilters.
                        long consume = System.currentTimeMillis() - startTime;
                        MTIKLog.i(TAG, "setFiltersReuse cost %d ms.", consume);

                        if (complete != null)
                            complete.complete();

                        if (timeConsumingInfoComplete != null)
                        {
                            MTIKTimeConsumingInfo timeConsumingInfo = mManager.getMTIKTimeConsumingInfo();
                            timeConsumingInfoComplete.complete(timeConsumingInfo);
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    @Deprecated
    public void setFilterSizeLimit(final MTIKFilterType filterType, final float originRatio, final float calculateRatio, final float maxSize)
    {
        // Passes the limit straight to the native side without a render.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setFilterSizeLimit(filterType, originRatio, calculateRatio, maxSize);

                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void flashFilters(final ArrayList<MTIKFilter> filters)
    {
        // Hands the list to the native side unchanged; neither the cache nor a render is touched.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().flashFilters(filters);

                    }
                }
                ,
                getPrivateContext()
        );
    }

    @Deprecated
    public void setWatermark(final String filePath, final MTIKWatermarkType watermarkType)
    {
        // Always re-renders after setting the watermark, unlike the overload that takes bRefresh.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setWatermark(filePath, watermarkType);

                        mManager.processEffect();
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setWatermark(final String filePath, final MTIKWatermarkType watermarkType, final boolean bRefresh)
    {
        // Same as the two-argument form, but the render happens only when bRefresh is true.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setWatermark(filePath, watermarkType);

                        if (bRefresh)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setAIWatermark(final String filePath, final boolean bRefresh)
    {
        // Only the AI watermark path is changed; the render happens only when bRefresh is true.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setAIWatermark(filePath);

                        if (bRefresh)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setShowWatermarkOnResult(final boolean show)
    {
        // Changes only whether the watermark appears in the result; no render is requested.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setShowWatermarkOnResult(show);
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setShowAIWatermarkOnResult(final boolean show)
    {
        // Changes only whether the AI watermark appears in the result; no render is requested.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setShowAIWatermarkOnResult(show);
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setWatermarks(final String[] watermarkPaths, final MTIKWatermarkType[] watermarkTypes, final boolean bRefresh, final float watermarkStickerScale)
    {
        // The paths and types arrays go to the native side as given, together with the sticker
        // scale; the render happens only when bRefresh is true.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setWatermarks(watermarkPaths, watermarkTypes,watermarkStickerScale);

                        if (bRefresh)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }
    public void setWatermarks(final String[] watermarkPaths, final MTIKWatermarkType[] watermarkTypes, final boolean bRefresh)
    {
        // Uses 0 for watermarkStickerScale.
        setWatermarks(watermarkPaths, watermarkTypes, bRefresh, 0);
    }

    public void setShowWatermarksOnResult(final boolean[] show)
    {
        // The flags array goes to the native side as given; no render is requested.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setShowWatermarksOnResult(show);
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public boolean hasDisplayViewWatermark(){
        // Runs on the calling thread without MTIKFunc, unlike the other queries, and answers false
        // when there is no manager or inner object instead of checking initJudge.
        if(mManager == null){
            MTIKLog.e(TAG,"mManager isnull");
            return false;
        }
        if(mManager.getManagerInner() == null){
            return  false;
        }
        return mManager.getManagerInner().hasDisplayViewWatermark();
    }

    public void setEnableClickWatermarks(final boolean[] enable)
    {
        // The flags array goes to the native side as given; no render is requested.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setEnableClickWatermarks(enable);
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setDisplayViewWatermark(final String watermarkPath, final String saveFilePath, final MTIKWatermarkType watermarkType, final boolean showInResult, final float watermarkStickerScale,final boolean bRefresh)
    {
        // All watermark settings go to the native side in one call, and the render happens only
        // when bRefresh is true.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setDisplayViewWatermark(watermarkPath, saveFilePath, watermarkType, showInResult, watermarkStickerScale);

                        if (bRefresh)
                        {
                            mManager.processEffect();
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setDisplayViewWatermarkShowInCompare(final boolean showInCompare)
    {
        // Only the compare-mode visibility flag is changed; no render is requested.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setDisplayViewWatermarkShowInCompare(showInCompare);
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void setFilterSelectMode(final MTIKFilterSelectMode filterSelectMode)
    {
        // The mode is set natively and read back by getFilterSelectMode and processFilterCallback;
        // no render is requested.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().setFilterSelectMode(filterSelectMode);
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public MTIKFilterSelectMode getFilterSelectMode()
    {
        // SingleSelect is the default returned when the chain is uninitialized. The list works as
        // a mutable holder that the runnable can set.
        final ArrayList<MTIKFilterSelectMode> filterSelectModes = new ArrayList<>(Arrays.asList(MTIKFilterSelectMode.SingleSelect));

        MTIKFunc.runSync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        MTIKFilterSelectMode filterSelectMode = mManager.getManagerInner().getFilterSelectMode();
                        filterSelectModes.set(0, filterSelectMode);
                    }
                }
                ,
                getPrivateContext()
        );
        return filterSelectModes.get(0);
    }

    public void processFilterCallback(MTIKEventType.MTIK_EVENT_TYPE eventType, boolean isTouchDown)
    {
        // Collects the selected filter, a copy of its locate infos, the alignment lines and a copy
        // of the chain, then calls the listener. The hover event is sent in the same try block, so
        // an exception from the main event also skips it. On touch up the hover is cleared with
        // setHoverFilter(-1). In multiple-select mode the selected list is also reported in a
        // separate try.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge() || mManager.getListener() == null)
                            return;

                        // A null selection sends null locate infos rather than an empty list.
                        MTIKFilter displayselectFilter = getSelectFilter();
                        ArrayList<MTIKFilterLocateInfos> displaylocateInfos = null;
                        if (displayselectFilter != null) {
                            ArrayList<MTIKFilterLocateInfos> locateInfos = displayselectFilter.getLocateInfos();
                            displaylocateInfos = new ArrayList<>(locateInfos);
                        }
                        ArrayList<MTIKAlignLine> alignLineArray = mManager.getAlignment().getAlignment();
                        ArrayList<MTIKFilter> filterArray = new ArrayList<>(getAllFilters());
                        try {
                            mManager.getListener().onMTIKManagerEvent(eventType, filterArray, displayselectFilter, displaylocateInfos, alignLineArray, isTouchDown);
                            {
                                MTIKFilter hoverFilter = getHoverFilter();
                                if(hoverFilter != null){
                                    mManager.getListener().onMTIKHoverEvent(hoverFilter, isTouchDown);
                                    if(isTouchDown == false){
                                        setHoverFilter(-1);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            MTIKLog.e(TAG, t.getMessage());
                        }

                        if (mManager.getManagerInner().getFilterSelectMode() == MTIKFilterSelectMode.MultipleSelect) {
                            ArrayList<MTIKFilter> filters = getSelectFilters();
                            try {
                                mManager.getListener().onFiltersSelect(filters);
                            } catch (Throwable t) {
                                MTIKLog.e(TAG, t.getMessage());
                            }
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }

    public void processFilterCallback(MTIKEventType.MTIK_EVENT_TYPE eventType)
    {
        // Reports the event as not touch-down.
        processFilterCallback(eventType, false);
    }

    public void processPuzzleCallback(MTIKOutTouchType touchType){
        // Defaults the event type to VIEW_SELECT_FILTER.
        processPuzzleCallback(touchType, MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__VIEW_SELECT_FILTER);
    }

    /**
     * Runs on the calling thread. For a layer puzzle it re-enters processFilterCallback with
     * VIEW_SELECT_FILTER, whatever eventType was passed, treating any touch but Up as touch-down.
     * For a puzzle it reports the puzzle's own filters, selected filter and operator filter
     * through both listener overloads, and any other selection is only logged.
     */
    public void processPuzzleCallback(MTIKOutTouchType touchType, MTIKEventType.MTIK_EVENT_TYPE eventType)
    {
        MTIKFilter filter = getSelectFilter();
        if (filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeLayerPuzzle) {
            processFilterCallback(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__VIEW_SELECT_FILTER, touchType != MTIKOutTouchType.MTIKOutTouchTypeUp);
        } else if(filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle){
            MTIKPuzzleFilter puzzleFilter = (MTIKPuzzleFilter) filter;
            ArrayList<MTIKFilter> allFilters = puzzleFilter.getAllFilters();
            MTIKFilter filter1 = puzzleFilter.getSelectFilter();
            MTIKFilter filter2 = puzzleFilter.getOperatorFilter();
            mManager.getListener().onPuzzleFilterEvent(allFilters,filter1,filter2,touchType);
            mManager.getListener().onPuzzleFilterEvent(eventType, allFilters,filter1,filter2,touchType);
        } else {
            MTIKLog.e(TAG, "not puzzle filter.");
        }
    }


    public void selectFiltersChange(final MTIKOutTouchType outTouchTyp){
        // Two listener notifications, each in its own try, so an exception in the first does not
        // stop the second. The locate infos list matches filters by index: entry i belongs to
        // filters.get(i).
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        ArrayList<MTIKFilter> filters = getSelectFilters();
                        try {
                            mManager.getListener().onFiltersSelect(filters);
                        } catch (Throwable t) {
                            MTIKLog.e(TAG, t.getMessage());
                        }

                        try {
                            ArrayList<ArrayList<MTIKFilterLocateInfos>> mtikFilterLocateInfosArray = new ArrayList<>();
                            for(int i = 0; i < filters.size() ;++i) {
                                ArrayList<MTIKFilterLocateInfos> locateInfos = filters.get(i).getLocateInfos();
                                mtikFilterLocateInfosArray.add(locateInfos);
                            }
                            mManager.getListener().onFiltersSelect(filters,mtikFilterLocateInfosArray,outTouchTyp);
                        } catch (Throwable t) {
                            MTIKLog.e(TAG, t.getMessage());
                        }
                    }
                }
                ,
                getPrivateContext()
        );
    }
    //endregion 操作Filter

    ///////////////////////////////////////////
    ////////// Java层判定是否有init //////////
    ///////////////////////////////////////////
    public boolean initJudge()
    {
        // Both conditions are checked on every call. A manager that stops being initialized after
        // setManager therefore also turns later operations into no-ops, each logging "not init.".
        if (mManager == null || !mManager.initJudge())
        {
            MTIKLog.e(TAG, "not init.");
            return false;
        }
        return true;
    }


    public void loadSpecialPicture(final String path)
    {
        // The path goes straight to the native side; neither the cache nor a render is touched.
        MTIKFunc.runAsync(
                new MTIKRunnable()
                {
                    @Override
                    public void run()
                    {
                        if (!initJudge())
                            return;

                        mManager.getManagerInner().loadSpecialPicture(path);

                    }
                }
                ,
                getPrivateContext()
        );

    }

    //region
    /*********************************************** reuse filter ****************************************************************/

    public void getFilterTreeList(ArrayList<MTIKFilter> filatResultList, ArrayList<MTIKFilter> filters)
    {
        // Appends each filter and its nested filters in pre-order. Example: group G with children
        // a and b, followed by sticker s with effect e, gives [G, a, b, s, e].
        for(MTIKFilter filter : filters)
        {
            getFilterTreeList(filatResultList, filter);
        }
    }

    /**
     * Marks not found in removeContainNativeFilter; any index of 0 or more is a real position.
     */
    private final static int INT_INVALID_POISITON = -1;

    /**
     * 树形结构展开成列表
     * @param filatResultList
     * @param filter
     */
    public void getFilterTreeList(ArrayList<MTIKFilter> filatResultList, MTIKFilter filter)
    {
        // Null arguments are ignored. A UUID already in the list is not added or expanded again,
        // which also stops a filter reached twice from being walked twice.
        if (filatResultList == null || filter == null)
            return;
        //已经存在数组里
        if (isContainNativeFilter(filatResultList, filter))
            return;
        filatResultList.add(filter);

        //继续展开分组
        if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
        {
            MTIKGroupFilter group = (MTIKGroupFilter)filter;

            ArrayList<MTIKFilter> groupFilterArray = group.getGroupFilters();
            getFilterTreeList(filatResultList, groupFilterArray);
        }
        else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
        {
            MTIKEntityGroupFilter group = (MTIKEntityGroupFilter)filter;

            ArrayList<MTIKFilter> groupFilterArray = group.getGroupFilters();
            getFilterTreeList(filatResultList, groupFilterArray);
        }
        else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker)
        {
            //解决分组内级联effect
            MTIKStickerFilter sticker = (MTIKStickerFilter)filter;

            getFilterTreeList(filatResultList, sticker.getEffectChain());
        }
    }

    /**
     * 按FilterUUID查找
     * @param array
     * @param filter
     * @return
     */
    public boolean isContainNativeFilter(ArrayList<MTIKFilter> array, MTIKFilter filter)
    {
        // Compares UUIDs, not object identity, so two wrappers for the same native filter count as
        // the same. The scan is linear in the list size.
        for (MTIKFilter newFilter: array)
        {
            if (newFilter.getFilterUUID() == filter.getFilterUUID())
                return true;
        }

        return false;
    }

    public void removeContainNativeFilter(ArrayList<MTIKFilter> array, MTIKFilter filter)
    {
        // Only the first entry with a matching UUID is removed; later duplicates stay.
        int findPos = INT_INVALID_POISITON;
        int i = -1;
        for (MTIKFilter newFilter: array)
        {
            i++;
            if (newFilter.getFilterUUID() == filter.getFilterUUID())
            {
                findPos = i;
                break;
            }
        }

        if (findPos >= 0)
        {
            array.remove(findPos);
        }
    }

    /**
     *
     * @param targetFilters 最后删除的目标
     * @param newFilters 储存的效果
     */
    public void removeSrcFiltersFromTargetArray(ArrayList<MTIKFilter> targetFilters, ArrayList<MTIKFilter> newFilters)
    {
        // For each new filter, the entry with the same UUID is taken out of targetFilters, leaving
        // the old entries that have no counterpart in newFilters.
        for (MTIKFilter filter: newFilters)
        {
            removeSrcFiltersFromTargetArray(targetFilters, filter);
        }
    }

    public void removeSrcFiltersFromTargetArray(ArrayList<MTIKFilter> targetFilters, MTIKFilter targetFilter)
    {
        // Null arguments are ignored, and the containment check runs before the removal, so a
        // filter not in the target is a no-op.
        if (targetFilters == null || targetFilter == null)
            return;
        //没有存在原数组里
        if (!isContainNativeFilter(targetFilters, targetFilter))
            return;

        removeContainNativeFilter(targetFilters, targetFilter);

    }

    /**
     * 旧的filter设置成弱引用
     * @param filters
     */
    public void setFiltersToWeak(ArrayList<MTIKFilter> filters)
    {
        // Every listed filter is marked weak, including group members and effect-chain entries,
        // since setFiltersReuse passes the flattened tree.
        for (MTIKFilter filter: filters)
        {
            //native生命周期交由内部管理
            filter.setIsWeakHold(true);
        }
    }

    /**
     * 清除强引用的filter
     * @param filters
     */
    public void removeFiltersInStrong(ArrayList<MTIKFilter> filters)
    {
        // A handle of 0 means the wrapper was already released, so it is skipped; group members
        // disposed through an earlier entry can reach this point that way.
        for (MTIKFilter filter: filters)
        {
            //也有可能已经强引用清除掉了
            long nativeFilter = filter.nativeHandle();
            if (nativeFilter == 0)
                continue;

            String identifier = filter.getIdentifier();

            //从父分组移除
            filter.setParentGroupFilter(nativeFilter, 0);

            // Groups and entity groups detach their children with clearFilters, and stickers clear
            // their effect chain, before being marked not weak and disposed. Children that are
            // also in the removal list are released by their own iteration.
            if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup)
            {
                MTIKGroupFilter group = (MTIKGroupFilter) filter;
                //移除所有子filter 引用问题
                group.clearFilters();
                //native生命周期交由内部管理
                filter.setIsWeakHold(false);

                group.dispose();
            }
            else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup)
            {
                MTIKEntityGroupFilter group = (MTIKEntityGroupFilter) filter;
                //移除所有子filter 引用问题
                group.clearFilters();
                //native生命周期交由内部管理
                filter.setIsWeakHold(false);

                group.dispose();
            }
            else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker)
            {
                MTIKStickerFilter sticker = (MTIKStickerFilter) filter;
                //移除所有子filter 引用问题
                sticker.clearEffectChain(true, false);
                //native生命周期交由内部管理
                filter.setIsWeakHold(false);

                sticker.dispose();
            }
            else
            {
                //native生命周期交由内部管理
                filter.setIsWeakHold(false);
                filter.dispose();
            }

            // The identifier is read before dispose; the cache entry is removed after it.
            mFilterChainDict.remove(identifier);
        }
    }

    public void printFilterId(ArrayList<MTIKFilter> filters, String flag)
    {
        // Builds a space-separated UUID string for the debug log, for example "3 7 9 " for three
        // filters.
        String printString = "";
        for (MTIKFilter filter: filters)
        {
            printString += Long.toString(filter.getFilterUUID()) + " ";
        }

        MTIKLog.d(TAG, "### printFilterId " + flag + ": " + printString);

    }

    //endregion

    //region filter的外部editor
    public void applyFilterInfoEditor(ArrayList<MTIKFilterInfoEditor> dataEditors){
        // Runs on the calling thread with no initJudge, only a null check on mManager. Each editor
        // is applied, base-applied and disposed in the same order the add paths use, so editors
        // cannot be reused after this call.
        if(dataEditors == null || mManager == null){return;}
        for(MTIKFilterInfoEditor filterInfoEditor : dataEditors){
            filterInfoEditor.apply(mManager);
            filterInfoEditor.applyBase();
            filterInfoEditor.dispose();
        }
    }
    //endregion

    /**
     * 获取私有Context
     * @return
     */
    private MTIKContext getPrivateContext(){
        // Null when no manager is set; this is the context every runSync and runAsync call in this
        // class receives.
        if (mManager == null) return null;
        return mManager.getPrivateContext();
    }
}
