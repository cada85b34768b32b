/*
 * Adapts the filter-chain interface to a puzzle layout. Selection, add, remove, copy, ordering and
 * watermark calls are forwarded to the manager's puzzle manager and its inner manager. Alongside,
 * mFilterChainDict maps each filter identifier to a Java filter object, so lookups return the same
 * wrapper each time with its native handle refreshed from what the puzzle manager reports. Nearly
 * every public method checks initJudge and runs its body through MTIKFunc.runSync or runAsync with
 * the manager's private context, so setManager must supply an initialised manager before any call
 * does work. setFiltersReuse swaps the whole filter set, keeping shared filters and disposing the
 * ones that drop out.
 */
package com.renvozo.mtimagekit;

import android.util.Log;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleAllInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKAlignLine;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateInfos;
import com.renvozo.mtimagekit.param.MTIKFilterMoveType;
import com.renvozo.mtimagekit.param.MTIKFilterSelectMode;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMockGroupState;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;
import com.renvozo.mtimagekit.param.MTIKWatermarkType;
import com.renvozo.mtimagekit.util.MTIKContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class MTIKPuzzleFilterChain extends MTIKFilterChain {
    private static final String TAG = "MTIKPuzzleFilterChain";
    /**
     * Set only by setManager, and only to a manager whose own initJudge passed; null otherwise,
     * which makes initJudge fail and turns most methods into no-ops.
     */
    private MTIKManager mManager = null;
    /**
     * Taken from mManager in setManager and cleared together with it, so the two are either both
     * set or both null after setManager returns.
     */
    private MTIKPuzzleManager mPuzzleManager = null;
    /**
     * Identifier to wrapper cache. When the puzzle manager hands back a filter whose identifier is
     * already here, the cached wrapper is returned instead, after setNativeFilter copies the fresh
     * native handle into it. Entries are added on add, copy, select and set, and dropped on remove
     * or when getAllFilters rebuilds the map.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict = new HashMap<>();

    @Override
    public void setManager(final MTIKManager manager) {
        // Passing the current manager again is a no-op, so the chain is not emptied by a repeated
        // call.
        if (manager == mManager) {
            return;
        }

        // The old manager's filters are removed while mManager is still set, because removeFilter
        // bails out through initJudge once the field is null. This only happens when the puzzle
        // manager reports use().
        if (mManager != null && mPuzzleManager != null) {
            if (mPuzzleManager.use()) {
                removeFilter(MTIKFilter.REMOVE_ALL_FILTERS, false);
            }
        }

        // Both fields are cleared before the new manager is validated, so a null or uninitialised
        // argument leaves the chain detached rather than bound to the old manager.
        mManager = null;
        mPuzzleManager = null;

        if (manager == null || !manager.initJudge()) return;

        mManager = manager;
        mPuzzleManager = manager.getPuzzleManager();
    }

    @Override
    public MTIKManager getManager() {
        return mManager;
    }

    @Override
    public int getFilterChainSize() {
        // Counts by building the full list through getAllFilters, so each call also rebuilds
        // mFilterChainDict.
        return getAllFilters().size();
    }

    @Override
    public ArrayList<MTIKFilter> getAllFilters() {
        // The list is filled inside the runnable and read after runSync returns; if initJudge
        // fails it comes back empty, not null.
        final ArrayList<MTIKFilter> allFilters = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Rebuilt from scratch so the cache ends up holding exactly the filters the puzzle
                // manager currently lists. Identifiers no longer present are dropped, for example
                // after removal done elsewhere.
                HashMap<String, MTIKFilter> newDict = new HashMap<>();
                for (MTIKFilter filter : mPuzzleManager.getAllFilters()) {
                    if (filter != null) {
                        String filterIdentifier = filter.getIdentifier();
                        MTIKFilter existsFilter = mFilterChainDict.get(filterIdentifier);
                        // A known identifier keeps its existing wrapper, which receives the native
                        // handle of the object just returned. For example, a filter with
                        // identifier "a" obtained earlier through getSelectFilter comes back here
                        // as that same Java object.
                        if (existsFilter != null) {
                            existsFilter.setNativeFilter(filter.nativeHandle());
                            existsFilter.setIsWeakHold(true);
                            filter = existsFilter;
                        }
                        allFilters.add(filter);
                        newDict.put(filterIdentifier, filter);
                    }
                }
                mFilterChainDict.clear();
                mFilterChainDict.putAll(newDict);
            }
        }, getPrivateContext());
        return allFilters;
    }

    @Override
    public ArrayList<MTIKFilterLocateInfos> getAllFiltersInfos() {
        // Concatenates each filter's locate infos in the puzzle manager's order; null entries in
        // that list are skipped, and nothing is added through mFilterChainDict.
        final ArrayList<MTIKFilterLocateInfos> infosArrayList = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                ArrayList<MTIKFilter> allFilters = mPuzzleManager.getAllFilters();
                for (MTIKFilter filter : allFilters) {
                    if (filter != null) {
                        ArrayList<MTIKFilterLocateInfos> filterLocateInfos = filter.getLocateInfos();
                        infosArrayList.addAll(filterLocateInfos);
                    }
                }
            }
        }, getPrivateContext());
        return infosArrayList;
    }

    @Override
    public MTIKFilter getSelectFilter() {
        // A one-element array is used so the anonymous runnable can write the result back to this
        // method.
        final MTIKFilter[] pSelectFilter = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                pSelectFilter[0] = mPuzzleManager.getSelectFilter();
                if (pSelectFilter[0] != null) {

                    // Unlike getFilter(long), a selected filter not yet cached is added here, so
                    // later lookups by identifier return this same object.
                    MTIKFilter existsFilter = mFilterChainDict.get(pSelectFilter[0].getIdentifier());
                    if (existsFilter != null) {
                        existsFilter.setNativeFilter(pSelectFilter[0].nativeHandle());
                        existsFilter.setIsWeakHold(true);
                        pSelectFilter[0] = existsFilter;
                    } else {
                        mFilterChainDict.put(pSelectFilter[0].getIdentifier(), pSelectFilter[0]);
                    }
                }
            }
        }, getPrivateContext());
        return pSelectFilter[0];
    }

    @Override
    public MTIKFilter getHoverFilter() {
        // Hover tracking is not supported in puzzle mode; this always returns null, so code that
        // reads the hover filter sees none.
        Log.e(TAG, "getHoverFilter: puzzle not support");
        return null;
    }

    @Override
    public void setHoverFilter(long filterUUID) {
        Log.e(TAG, "setHoverFilter: puzzle not support");
    }

    @Override
    public ArrayList<MTIKFilter> getSelectFilters() {
        final ArrayList<MTIKFilter> selectFilters = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // In multiple-select mode the UUIDs come from the inner manager and are resolved
                // through getFilter, so cached wrappers are returned where they exist. In single
                // mode the list holds at most the one selected filter.
                if (getFilterSelectMode() == MTIKFilterSelectMode.MultipleSelect) {
                    for (long uuid : mManager.getManagerInner().getSelectFilters()) {
                        MTIKFilter filter = getFilter(uuid);
                        if (filter != null) {
                            selectFilters.add(getFilter(uuid));
                        }
                    }
                } else {
                    MTIKFilter filter = getSelectFilter();
                    if (filter != null) {
                        selectFilters.add(filter);
                    }
                }

            }
        }, getPrivateContext());
        return selectFilters;
    }

    @Override
    public void selectFilter(final long filterUUID) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // Only the puzzle manager's selection is changed; the inner manager's selection
                // list is not touched here.
                mPuzzleManager.selectFilter(filterUUID);
            }
        }, getPrivateContext());
    }

    @Override
    public void unSelectFilter(final long filterUUID) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // The current selection is captured before the inner manager unselects, so the
                // comparison below uses the selection as it stood when the call began.
                MTIKFilter currentSelectFilter = mPuzzleManager.getSelectFilter();
                mManager.getManagerInner().unSelectFilter(filterUUID);

                // The puzzle manager is told to unselect only for -1 or when the given UUID is the
                // one it has selected. Any other UUID only clears it from the inner manager's
                // list.
                if (filterUUID == -1 || (currentSelectFilter != null && currentSelectFilter.getFilterUUID() == filterUUID)) {
                    mPuzzleManager.unSelectFilter(filterUUID);
                }
            }
        }, getPrivateContext());
    }

    @Override
    public void removeFilter(final long filterUUID, final boolean isDelay) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Changes go into a clone, which is copied back into the cache in one step before
                // the puzzle manager removal at the end.
                HashMap<String, MTIKFilter> newDict = (HashMap<String, MTIKFilter>) mFilterChainDict.clone();

                // REMOVE_ALL_FILTERS disposes every extern filter the puzzle manager lists and
                // removes each from the mock group. The sentinel itself is still passed on to
                // mPuzzleManager.removeFilter at the end.
                if (filterUUID == MTIKFilter.REMOVE_ALL_FILTERS) {
                    for (MTIKFilter externFilter : mPuzzleManager.getAllExternFilters()) {
                        if (externFilter != null) {
                            newDict.remove(externFilter.getIdentifier());
                            // Each removed filter is also reported to the inner manager as a
                            // single mock-group removal, by its UUID.
                            mManager.getManagerInner().updateMockGroupFilter(MTIKMockGroupState.RemoveSingle, externFilter.getFilterUUID());
                            // Weak hold is set before dispose on each removed wrapper; the native
                            // side is then removed by mPuzzleManager.removeFilter below.
                            externFilter.setIsWeakHold(true);
                            externFilter.dispose();
                        }
                    }
                } else {
                    MTIKFilter removeFilter = mPuzzleManager.getFilter(filterUUID);
                    if (removeFilter != null) {
                        newDict.remove(removeFilter.getIdentifier());
                        mManager.getManagerInner().updateMockGroupFilter(MTIKMockGroupState.RemoveSingle, removeFilter.getFilterUUID());
                        removeFilter.setIsWeakHold(true);
                        removeFilter.dispose();
                    }
                }

                mFilterChainDict.clear();
                mFilterChainDict.putAll(newDict);
                mPuzzleManager.removeFilter(filterUUID, isDelay);
            }
        }, getPrivateContext());
    }

    @Override
    public void removeFilter(final MTIKFilter filter, final boolean isDelay) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                if (filter != null) {
                    String identifier = filter.getIdentifier();
                    // The UUID is read before dispose, and the puzzle manager removes by that UUID
                    // afterwards. A null filter does nothing.
                    mFilterChainDict.remove(identifier);
                    long filterUUID = filter.getFilterUUID();
                    filter.setIsWeakHold(true);
                    filter.dispose();
                    mPuzzleManager.removeFilter(filterUUID, isDelay);
                }
            }
        }, getPrivateContext());
    }

    @Override
    public void removeFilters(final ArrayList<Long> filterUUIDs, final boolean isDelay) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Same steps as the single-UUID removal, run for each id in order, but without
                // mock-group updates. The puzzle manager then receives the whole list in one call.
                HashMap<String, MTIKFilter> newDict = (HashMap<String, MTIKFilter>) mFilterChainDict.clone();

                for (long filterUUID : filterUUIDs) {
                    if (filterUUID == MTIKFilter.REMOVE_ALL_FILTERS) {
                        for (MTIKFilter externFilter : mPuzzleManager.getAllExternFilters()) {
                            if (externFilter != null) {
                                newDict.remove(externFilter.getIdentifier());
                                externFilter.setIsWeakHold(true);
                                externFilter.dispose();
                            }
                        }
                    } else {
                        MTIKFilter removeFilter = mPuzzleManager.getFilter(filterUUID);
                        if (removeFilter != null) {
                            newDict.remove(removeFilter.getIdentifier());
                            removeFilter.setIsWeakHold(true);
                            removeFilter.dispose();
                        }
                    }
                }

                mFilterChainDict.clear();
                mFilterChainDict.putAll(newDict);
                mPuzzleManager.removeFilters(filterUUIDs, isDelay);
            }
        }, getPrivateContext());
    }

    @Override
    public void removeFiltersWithFilters(ArrayList<MTIKFilter> filters, boolean diff) {
        // Not supported in puzzle mode; it only logs an error and leaves the chain unchanged.
        Log.e(TAG, "removeFiltersWithFilters: puzzle not support");
    }

    @Override
    public void removeFilters(ArrayList<MTIKFilter> filters) {
        // Not supported in puzzle mode; it only logs an error and leaves the chain unchanged.
        Log.e(TAG, "removeFilters: puzzle not support");
    }

    @Override
    public void addFilter(final MTIKFilter newFilter, final boolean isDelay) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                if (newFilter != null) {
                    // The first wrapper registered for an identifier stays cached; adding another
                    // object with the same identifier does not replace it.
                    if (mFilterChainDict.get(newFilter.getIdentifier()) == null) {
                        mFilterChainDict.put(newFilter.getIdentifier(), newFilter);
                    }

                    // Group and entity-group filters first have each child removed from the puzzle
                    // manager with the three-argument removeFilter, so the children are not also
                    // listed on their own once the group is added.
                    if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup) {
                        for (MTIKFilter filter : ((MTIKGroupFilter) newFilter).getGroupFilters()) {
                            mPuzzleManager.removeFilter(filter.getFilterUUID(), false, false);
                        }
                    } else if (newFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                        for (MTIKFilter filter : ((MTIKEntityGroupFilter) newFilter).getGroupFilters()) {
                            mPuzzleManager.removeFilter(filter.getFilterUUID(), false, false);
                        }
                    }
                    mPuzzleManager.addFilter(newFilter, isDelay);
                    // Weak hold is set only after the puzzle manager has taken the filter.
                    newFilter.setIsWeakHold(true);
                }
            }
        }, getPrivateContext());
    }

    @Override
    public void addFilter(final MTIKFilter newFilter, final boolean isDelay, final boolean unSelectDiff) {
        // When unSelectDiff is true the new filter is selected right after it is added; a null
        // filter is neither added nor selected.
        addFilter(newFilter, isDelay);
        if (unSelectDiff && newFilter != null) {
            selectFilter(newFilter.getFilterUUID());
        }
    }

    @Override
    public void moveFilter(final long filterUUID, final MTIKFilterMoveType type, final boolean needLocate) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                mPuzzleManager.moveFilter(filterUUID, type, needLocate);
            }
        }, getPrivateContext());
    }

    @Override
    public void unGroupFilter(final long filterUUID, final boolean needSelectFirst) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Only group and entity-group filters are handled; any other filter type, or an
                // unknown UUID, leaves the chain unchanged.
                MTIKFilter filter = getFilter(filterUUID);
                if (filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup) {
                    MTIKGroupFilter groupFilter = (MTIKGroupFilter) filter;
                    // Each child returned by unGroup is re-added on its own, with the area limit
                    // turned off before each add; then the group itself is removed.
                    // needSelectFirst is forwarded as removeFilter's second argument.
                    ArrayList<MTIKFilter> filters = groupFilter.unGroup();
                    if (filters != null && filters.size() > 0) {
                        for (MTIKFilter resultFilter : filters) {
                            resultFilter.setIsWeakHold(true);
                            mPuzzleManager.openAreaLimit(false);
                            addFilter(resultFilter, false);
                        }
                    }
                    removeFilter(filterUUID, needSelectFirst);
                } else if (filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                    MTIKEntityGroupFilter groupFilter = (MTIKEntityGroupFilter) filter;
                    // The end-select child is read before unGroup and selected once the children
                    // are back in the chain, before the entity group is removed.
                    MTIKFilter endSelectFilter = groupFilter.getEndSelectFilter();
                    ArrayList<MTIKFilter> filters = groupFilter.unGroup();
                    if (filters != null && filters.size() > 0) {
                        for (MTIKFilter resultFilter : filters) {
                            resultFilter.setIsWeakHold(true);
                            mPuzzleManager.openAreaLimit(false);
                            addFilter(resultFilter, false);
                        }
                    }
                    if (endSelectFilter != null) {
                        selectFilter(endSelectFilter.getFilterUUID());
                    }
                    removeFilter(filterUUID, needSelectFirst);
                }
            }
        }, getPrivateContext());
    }

    @Override
    public MTIKFilter copyFilter(final MTIKFilter srcFilter, final boolean select) {
        final MTIKFilter[] cpyFilter = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // The copy is cached under its identifier and bound to this chain's manager; null
                // is returned when not initialised or when the puzzle manager produces no copy.
                cpyFilter[0] = mPuzzleManager.copyFilter(srcFilter, select);
                if (cpyFilter[0] != null) {
                    mFilterChainDict.put(cpyFilter[0].getIdentifier(), cpyFilter[0]);
                    cpyFilter[0].setManager(mManager);
                }
            }
        }, getPrivateContext());
        return cpyFilter[0];
    }

    @Override
    public ArrayList<MTIKFilter> copyFilters(final ArrayList<MTIKFilter> srcFilters, final boolean select) {
        final ArrayList<MTIKFilter> cpyFilters = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Null entries in the puzzle manager's result are skipped, so the returned list
                // can be shorter than srcFilters.
                ArrayList<MTIKFilter> filters = mPuzzleManager.copyFilters(srcFilters, select);
                for (MTIKFilter filter : filters) {
                    if (filter != null) {
                        cpyFilters.add(filter);
                        mFilterChainDict.put(filter.getIdentifier(), filter);
                        filter.setManager(mManager);
                    }
                }
            }
        }, getPrivateContext());
        return cpyFilters;
    }

    @Override
    public MTIKFilter getFilter(final long filterUUID) {
        final MTIKFilter[] filter = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // A cached wrapper replaces the puzzle manager's object here, but a filter seen
                // for the first time is returned without being added to the cache.
                filter[0] = mPuzzleManager.getFilter(filterUUID);

                if (filter[0] != null) {
                    MTIKFilter existsFilter = mFilterChainDict.get(filter[0].getIdentifier());
                    if (existsFilter != null) {
                        existsFilter.setNativeFilter(filter[0].nativeHandle());
                        existsFilter.setIsWeakHold(true);
                        filter[0] = existsFilter;
                    }
                }
            }
        }, getPrivateContext());
        return filter[0];
    }

    @Override
    @Deprecated
    public MTIKFilter getFilterD(long filterUUID) {
        // Not supported in puzzle mode; it only logs an error and always returns null.
        Log.e(TAG, "getFilterD: puzzle not support");
        return null;
    }

    @Override
    public MTIKFilter getFilter(final String identifier) {
        final MTIKFilter[] filters = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Linear scan over getAllFilters, which also rebuilds the cache. The first
                // identifier match wins; when nothing matches, or the chain is not initialised,
                // the result is null.
                for (MTIKFilter filter : getAllFilters()) {
                    if (filter.getIdentifier().equals(identifier)) {
                        filters[0] = filter;
                        break;
                    }
                }
            }
        }, getPrivateContext());
        return filters[0];
    }

    @Override
    public void setFilters(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditors, MTIKComplete.completeWithVoid complete) {
        // Defaults synchronization to true.
        setFilters(filters, filterInfoEditors, true, complete);
    }

    @Override
    public void setFilters(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditors, final Boolean synchronization, final MTIKComplete.completeWithVoid complete) {
        setFilters(filters, filterInfoEditors, synchronization, complete, null);
    }

    @Override
    public void setFilters(final ArrayList<MTIKFilter> filters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditors,
                           final Boolean synchronization, final MTIKComplete.completeWithVoid complete,
                           final MTIKComplete.completeWith<MTIKTimeConsumingInfo> infoComplete) {
        // Runs through runAsync, so results reach the caller only through complete and
        // infoComplete.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Even when not initialised, complete is still called so a caller waiting on it is
                // not left hanging; infoComplete is not called in that case.
                if (!initJudge()) {
                    if (complete != null) {
                        complete.complete();
                    }
                    return;
                }
                // The puzzle manager takes over both callbacks. The cache update below only
                // registers identifiers not yet cached, so existing wrappers are kept as they are.
                mPuzzleManager.setFilters(filters, filterInfoEditors, synchronization, complete, infoComplete);

                HashMap<String, MTIKFilter> newDict = (HashMap<String, MTIKFilter>) mFilterChainDict.clone();
                for (MTIKFilter filter : filters) {
                    if (filter == null) continue;

                    String filterIdentifier = filter.getIdentifier();
                    MTIKFilter existsFilter = mFilterChainDict.get(filterIdentifier);
                    if (existsFilter == null) {
                        newDict.put(filterIdentifier, filter);
                    }
                }

                mFilterChainDict.clear();
                mFilterChainDict.putAll(newDict);
            }
        }, getPrivateContext());
    }

    @Override
    public void addFilterEditor(MTIKFilter filter, ArrayList<MTIKFilterInfoEditor> filterInfoEditors, MTIKComplete.completeWithVoid complete) {
        // Defaults needSafeEdit to false.
        addFilterEditor(filter, filterInfoEditors, complete, false);
    }

    @Override
    @Deprecated
    public void addFilterEditor(final MTIKFilter filter, final ArrayList<MTIKFilterInfoEditor> filterInfoEditors, final MTIKComplete.completeWithVoid complete, final boolean needSafeEdit) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    if (complete != null) {
                        complete.complete();
                    }
                    return;
                }

                // needSafeEdit is not forwarded; the edit and complete go to the puzzle manager.
                // filter must be non-null, since its identifier is read right after.
                mPuzzleManager.addFilterEdit(filter, filterInfoEditors, complete);

                HashMap<String, MTIKFilter> newDict = (HashMap<String, MTIKFilter>) mFilterChainDict.clone();

                String filterIdentifier = filter.getIdentifier();
                MTIKFilter existsFilter = mFilterChainDict.get(filterIdentifier);
                if (existsFilter == null) {
                    newDict.put(filterIdentifier, filter);
                }

                mFilterChainDict.clear();
                mFilterChainDict.putAll(newDict);
            }
        }, getPrivateContext());
    }

    @Override
    public void setFiltersReuse(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> filterInfoEditors, Boolean synchronization, MTIKComplete.completeWithVoid complete) {
        setFiltersReuse(filters, filterInfoEditors, synchronization, complete, null);
    }

    @Override
    public void setFiltersReuse(final ArrayList<MTIKFilter> dstFilters, final ArrayList<MTIKFilterInfoEditor> filterInfoEditors,
                                final Boolean synchronization, final MTIKComplete.completeWithVoid complete,
                                final MTIKComplete.completeWith<MTIKTimeConsumingInfo> infoComplete) {
        // A single MTIKPuzzleAllInfoEditor takes a fast path: it goes straight to the puzzle
        // manager, on the calling thread and before any initJudge check, and dstFilters is not
        // used.
        if (filterInfoEditors != null && filterInfoEditors.size() == 1 &&
                filterInfoEditors.get(0) instanceof MTIKPuzzleAllInfoEditor) {
            MTIKPuzzleAllInfoEditor puzzleAllInfoEditor = (MTIKPuzzleAllInfoEditor) filterInfoEditors.get(0);
            mPuzzleManager.setPuzzleAllInfoEditor(puzzleAllInfoEditor, synchronization, complete, infoComplete);
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    if (complete != null) {
                        complete.complete();
                    }
                    return;
                }

                ArrayList<MTIKFilter> externFilters = mPuzzleManager.getAllExternFilters();
                // Copied because the extern filters are removed from the puzzle manager below
                // while this list is still being read.
                ArrayList<MTIKFilter> externCopy = new ArrayList<>(externFilters);

                ArrayList<MTIKFilter> dstTrees = new ArrayList<>();
                ArrayList<MTIKFilter> filtersInStrong = new ArrayList<>();
                // filtersInStrong becomes the full tree of current filters, children and sticker
                // effects included. Everything in it is set to weak hold, so removing filters from
                // the puzzle manager does not by itself decide what gets released.
                getFilterTreeList(filtersInStrong, externCopy);

                setFiltersToWeak(filtersInStrong);

                ArrayList<MTIKFilter> selFilters = getSelectFilters();
                ArrayList<Long> selIds = new ArrayList<>();
                // The selection is recorded as UUIDs to restore after the swap. An entity group
                // with an end-select child is recorded by that child's UUID. With nothing
                // selected, -1 is recorded and later passed to selectFilter like any other id.
                if (selFilters == null || selFilters.size() <= 0) {
                    selIds.add((long) -1);
                } else {
                    for (MTIKFilter f : selFilters) {
                        if (f.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                            MTIKEntityGroupFilter entityGroupFilter = (MTIKEntityGroupFilter) f;
                            if (entityGroupFilter.getEndSelectFilter() != null) {
                                selIds.add(entityGroupFilter.getEndSelectFilter().getFilterUUID());
                                continue;
                            }
                        }
                        selIds.add(f.getFilterUUID());
                    }
                }

                for (MTIKFilter f : externCopy) {
                    if (f == null) {
                        continue;
                    }
                    // Every current extern filter is removed from the puzzle manager with the
                    // three-argument removeFilter and no dispose. Filters that are reused get
                    // added back below.
                    mPuzzleManager.removeFilter(f.getFilterUUID(), false, false);
                }

                ArrayList<MTIKFilter> externFilters4 = mPuzzleManager.getAllFilters();

                // A target is added only if no filter still listed by the puzzle manager has the
                // same UUID, so nothing is added twice. A null target never matches and is passed
                // to addFilter, which ignores it.
                for (MTIKFilter dst : dstFilters) {
                    boolean exist = false;
                    for (MTIKFilter src : externFilters4) {
                        if (dst == null || src == null) {
                            continue;
                        }
                        if (dst.getFilterUUID() == src.getFilterUUID()) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        mPuzzleManager.openAreaLimit(false);
                        addFilter(dst, false);
                    }
                }

                // Each editor is applied to the manager, then its base is applied, then it is
                // disposed. Editors are therefore single-use and must not be reused by the caller.
                if (filterInfoEditors != null) {
                    for (MTIKFilterInfoEditor filterInfoEditor : filterInfoEditors) {
                        filterInfoEditor.apply(mManager);
                        filterInfoEditor.applyBase();
                        filterInfoEditor.dispose();
                    }
                }

                getFilterTreeList(dstTrees, dstFilters);

                // Subtracting the target tree leaves only filters that dropped out. For example,
                // old filters [A, B] and targets [B, C] give filtersInStrong [A, B] and dstTrees
                // [B, C]; after subtraction only A remains to be destroyed.
                removeSrcFiltersFromTargetArray(filtersInStrong, dstTrees);

                // Drop selections whose filters are about to be destroyed
                for (MTIKFilter srcStrongFilter : filtersInStrong) {
                    Iterator<Long> selIdIterator = selIds.iterator();
                    while (selIdIterator.hasNext()) {
                        long selId = selIdIterator.next();
                        if (srcStrongFilter != null && srcStrongFilter.getFilterUUID() == selId) {
                            selIdIterator.remove();
                        }
                    }
                }

                // Only filters left in filtersInStrong are disposed and removed from the cache.
                // Reused filters stay weakly held and keep their wrappers.
                removeFiltersInStrong(filtersInStrong);

                if (infoComplete != null) {
                    // The inner manager's timing info is reset before processEffect, so the info
                    // reported below covers only that rendering.
                    mManager.getManagerInner().resetMTIKTimeConsumingInfo();
                }

                // synchronization is a Boolean that gets unboxed here, so it must not be null on
                // this path.
                if (synchronization) {
                    mManager.processEffect();
                }
                // Selection is restored only after effects have run and only for UUIDs whose
                // filters survived.
                if (selIds.size() > 0) {
                    for (long selId : selIds) {
                        selectFilter(selId);
                    }
                }
                // complete fires before infoComplete, and both fire only after the selection is
                // restored.
                if (complete != null) {
                    complete.complete();
                }
                if (infoComplete != null) {
                    MTIKTimeConsumingInfo timeConsumingInfo = mManager.getMTIKTimeConsumingInfo();
                    infoComplete.complete(timeConsumingInfo);
                }
            }
        }, getPrivateContext());
    }

    @Override
    @Deprecated
    public void setFilterSizeLimit(MTIKFilterType filterType, float width, float height, float ratio) {
        // Not supported in puzzle mode; it only logs an error.
        Log.e(TAG, "setFilterSizeLimit: puzzle not support");
    }

    @Override
    public void flashFilters(ArrayList<MTIKFilter> filters) {
        // Not supported in puzzle mode; it only logs an error.
        Log.e(TAG, "flashFilters: puzzle not support");
    }

    @Override
    @Deprecated
    public void setWatermark(final String watermarkPath, final MTIKWatermarkType watermarkType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // This deprecated form always calls processEffect after setting the watermark; the
                // overload below does so only when synchronization is true.
                mManager.getManagerInner().setWatermark(watermarkPath, watermarkType);
                mManager.processEffect();
            }
        }, getPrivateContext());
    }

    @Override
    public void setWatermark(final String path, final MTIKWatermarkType watermarkType, final boolean synchronization) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                mManager.getManagerInner().setWatermark(path, watermarkType);
                if (synchronization) {
                    mManager.processEffect();
                }
            }
        }, getPrivateContext());
    }

    @Override
    public void setAIWatermark(final String watermarkPath, final boolean synchronization) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                mManager.getManagerInner().setAIWatermark(watermarkPath);
                if (synchronization) {
                    mManager.processEffect();
                }
            }
        }, getPrivateContext());
    }

    @Override
    public void setShowWatermarkOnResult(final boolean isShow) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                mManager.getManagerInner().setShowWatermarkOnResult(isShow);
            }
        }, getPrivateContext());
    }

    @Override
    public void setShowAIWatermarkOnResult(final boolean isShow) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                mManager.getManagerInner().setShowAIWatermarkOnResult(isShow);
            }
        }, getPrivateContext());
    }

    @Override
    public void setWatermarks(final String[] paths, final MTIKWatermarkType[] watermarkTypes, final boolean synchronization) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // The third argument is passed as 0 as it stands; paths and watermarkTypes are
                // forwarded together, as given.
                mManager.getManagerInner().setWatermarks(paths, watermarkTypes, 0);
                if (synchronization) {
                    mManager.processEffect();
                }
            }
        }, getPrivateContext());
    }

    @Override
    public void setShowWatermarksOnResult(final boolean[] isShows) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Only changes the show flags on the inner manager; no processEffect is triggered
                // here.
                mManager.getManagerInner().setShowWatermarksOnResult(isShows);
            }
        }, getPrivateContext());
    }

    @Override
    public void setFilterSelectMode(final MTIKFilterSelectMode filterSelectMode) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                mManager.getManagerInner().setFilterSelectMode(filterSelectMode);
            }
        }, getPrivateContext());
    }

    @Override
    public MTIKFilterSelectMode getFilterSelectMode() {
        // A one-element list serves as a mutable holder; SingleSelect is returned when the chain
        // is not initialised.
        final ArrayList<MTIKFilterSelectMode> arrayList = new ArrayList<>(Arrays.asList(new MTIKFilterSelectMode[]{MTIKFilterSelectMode.SingleSelect}));
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                arrayList.set(0, mManager.getManagerInner().getFilterSelectMode());
            }
        }, getPrivateContext());
        return arrayList.get(0);
    }

    @Override
    public void processFilterCallback(final MTIKEventType.MTIK_EVENT_TYPE eventType, final boolean isTouch) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Without a listener nothing is computed, so no filter list or alignment is built
                // just to be thrown away.
                if (mManager.getListener() == null) {
                    return;
                }
                MTIKFilter selectFilter = getSelectFilter();
                ArrayList<MTIKFilterLocateInfos> infos = null;
                if (selectFilter != null) {
                    ArrayList<MTIKFilterLocateInfos> filterLocateInfos = selectFilter.getLocateInfos();
                    // The selected filter's locate infos are copied, so the listener gets its own
                    // list. infos stays null when nothing is selected.
                    infos = new ArrayList<>(filterLocateInfos);
                }
                ArrayList<MTIKAlignLine> alignLines = mManager.getAlignment().getAlignment();
                ArrayList mtikFilters = new ArrayList<>(getAllFilters());
                // Listener exceptions are caught and logged so a failing callback cannot break the
                // runSync call; the multiple-select notification below still runs afterwards.
                try {
                    mManager.getListener().onMTIKManagerEvent(eventType, mtikFilters, selectFilter, infos, alignLines, isTouch);
                    MTIKFilter hoverFilter = getHoverFilter();
                    if (hoverFilter != null) {
                        mManager.getListener().onMTIKHoverEvent(hoverFilter, isTouch);
                        if (!isTouch) {
                            setHoverFilter(-1);
                        }
                    }
                } catch (Throwable throwable) {
                    MTIKLog.e(TAG, throwable.getMessage());
                }
                // In multiple-select mode the listener also receives the full selected list,
                // through a second, separate try.
                if (mManager.getManagerInner().getFilterSelectMode() == MTIKFilterSelectMode.MultipleSelect) {
                    ArrayList<MTIKFilter> selectFilters = getSelectFilters();
                    try {
                        mManager.getListener().onFiltersSelect(selectFilters);
                    } catch (Throwable throwable) {
                        MTIKLog.e(TAG, throwable.getMessage());
                    }
                }
            }
        }, getPrivateContext());
    }

    @Override
    public void processFilterCallback(MTIKEventType.MTIK_EVENT_TYPE eventType) {
        processFilterCallback(eventType, false);
    }

    @Override
    public void processPuzzleCallback(MTIKOutTouchType outTouchType) {
        // Defaults the event type to VIEW_SELECT_FILTER.
        processPuzzleCallback(outTouchType, MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__VIEW_SELECT_FILTER);
    }

    @Override
    public void processPuzzleCallback(MTIKOutTouchType outTouchType, MTIKEventType.MTIK_EVENT_TYPE eventType) {
        // Runs on the calling thread with no initJudge check, so mManager must already be set;
        // nothing is sent unless a puzzle filter exists.
        if (mManager.getPuzzleManager().getPuzzleFilter() != null) {
            MTIKFilter selectFilter = getSelectFilter();
            //处理画布手势的元素换位逻辑
            if (selectFilter == null) {
                selectFilter = mManager.getPuzzleManager().getMarkSwapFilter();
                // The mark-swap filter is cleared right after it is read, so it is reported for
                // only one callback.
                mManager.getPuzzleManager().setMarkSwapFilter(null);
            }
            ArrayList<MTIKFilterLocateInfos> infos = null;
            ArrayList<MTIKFilter> mtikFilters = getAllFilters();
            try {
                if (selectFilter != null) {
                    ArrayList<MTIKFilterLocateInfos> filterLocateInfos = selectFilter.getLocateInfos();
                    infos = new ArrayList<>(filterLocateInfos);
                }
                ArrayList<MTIKAlignLine> alignLines = mManager.getAlignment().getAlignment();
                // isTouch is true for every touch type except MTIKOutTouchTypeUp. A missing
                // listener throws inside the try and is only logged.
                mManager.getListener().onMTIKManagerEvent(eventType, mtikFilters, selectFilter, infos, alignLines, outTouchType != MTIKOutTouchType.MTIKOutTouchTypeUp);
            } catch (Throwable throwable) {
                MTIKLog.e(TAG, throwable.getMessage());
            }
        }
    }

    @Override
    public void selectFiltersChange(final MTIKOutTouchType touchType) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                ArrayList<MTIKFilter> selectFilters = getSelectFilters();
                // The two listener calls are in separate try blocks, so a failure in the first
                // still lets the second run.
                try {
                    mManager.getListener().onFiltersSelect(selectFilters);
                } catch (Throwable throwable) {
                    MTIKLog.e(TAG, throwable.getMessage());
                }
                try {
                    // Builds one locate-info list per selected filter in the same order, so index
                    // i of arrayList belongs to selectFilters.get(i).
                    ArrayList<ArrayList<MTIKFilterLocateInfos>> arrayList = new ArrayList<>();
                    for (int i = 0; i < selectFilters.size(); i++) {
                        MTIKFilter filter = selectFilters.get(i);
                        arrayList.add(filter.getLocateInfos());
                    }
                    mManager.getListener().onFiltersSelect(selectFilters, arrayList, touchType);
                } catch (Throwable throwable) {
                    MTIKLog.e(TAG, throwable.getMessage());
                }
            }
        }, getPrivateContext());
    }

    @Override
    public boolean initJudge() {
        // Both conditions are needed: a manager has to be bound and its own initJudge must pass;
        // otherwise an error is logged.
        if (mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        }
        return true;
    }

    @Override
    public void loadSpecialPicture(final String specialPicturePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // Forwarded asynchronously to the inner manager; no effect processing is triggered
                // here.
                mManager.getManagerInner().loadSpecialPicture(specialPicturePath);
            }
        }, getPrivateContext());
    }

    @Override
    public void getFilterTreeList(ArrayList<MTIKFilter> rstList, ArrayList<MTIKFilter> filters) {
        for (MTIKFilter filter : filters) {
            getFilterTreeList(rstList, filter);
        }
    }

    @Override
    public void getFilterTreeList(ArrayList<MTIKFilter> rstList, MTIKFilter srcFilter) {
        // Appends srcFilter and then, depth first, its group children, entity-group children or
        // sticker effect chain. A filter whose UUID is already in rstList is skipped together with
        // its subtree. For example, a group G holding A and a sticker B with effect E gives [G, A,
        // B, E].
        if (rstList == null || srcFilter == null) {
            return;
        }
        if (isContainNativeFilter(rstList, srcFilter)) {
            return;
        }
        rstList.add(srcFilter);
        if (srcFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup) {
            MTIKGroupFilter groupFilter = (MTIKGroupFilter) srcFilter;
            ArrayList<MTIKFilter> filters = groupFilter.getGroupFilters();
            getFilterTreeList(rstList, filters);
        } else if (srcFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
            MTIKEntityGroupFilter entityGroupFilter = (MTIKEntityGroupFilter) srcFilter;
            ArrayList<MTIKFilter> filters = entityGroupFilter.getGroupFilters();
            getFilterTreeList(rstList, filters);
        } else if (srcFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker) {
            MTIKStickerFilter stickerFilter = (MTIKStickerFilter) srcFilter;
            ArrayList<MTIKFilter> effectChain = stickerFilter.getEffectChain();
            getFilterTreeList(rstList, effectChain);
        }
    }

    @Override
    public boolean isContainNativeFilter(ArrayList<MTIKFilter> filters, MTIKFilter srcFilter) {
        // Matching is by filter UUID, not object identity, so two wrappers of the same native
        // filter count as one.
        for (MTIKFilter dstFilter : filters) {
            if (dstFilter.getFilterUUID() == srcFilter.getFilterUUID()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeContainNativeFilter(ArrayList<MTIKFilter> filters, MTIKFilter srcFilter) {
        // index counts up to the first UUID match and that element is removed. For [A, B, C] with
        // B matching, index goes 0, 1, stops at 1, and B is removed. The caller here checks
        // isContainNativeFilter first.
        int index = -1;
        for (MTIKFilter dstFilter : filters) {
            ++index;
            if (dstFilter.getFilterUUID() == srcFilter.getFilterUUID()) {
                break;
            }
        }
        if (index >= 0) {
            filters.remove(index);
        }
    }

    @Override
    public void removeSrcFiltersFromTargetArray(ArrayList<MTIKFilter> targetFilters, ArrayList<MTIKFilter> srcFilters) {
        for (MTIKFilter srcFilter : srcFilters) {
            removeSrcFiltersFromTargetArray(targetFilters, srcFilter);
        }
    }

    @Override
    public void removeSrcFiltersFromTargetArray(ArrayList<MTIKFilter> targetFilter, MTIKFilter srcFilter) {
        // Null lists or filters are ignored, and a filter not in targetFilter leaves it unchanged.
        if (targetFilter == null || srcFilter == null) {
            return;
        }
        if (isContainNativeFilter(targetFilter, srcFilter)) {
            removeContainNativeFilter(targetFilter, srcFilter);
        }
    }

    @Override
    public void setFiltersToWeak(ArrayList<MTIKFilter> filters) {
        // Entries must be non-null, since each is dereferenced.
        for (MTIKFilter filter : filters) {
            filter.setIsWeakHold(true);
        }
    }

    @Override
    public void removeFiltersInStrong(ArrayList<MTIKFilter> filters) {
        for (MTIKFilter filter : filters) {
            long nativeFilter = filter.nativeHandle();
            // Filters whose native handle is 0 are skipped: they are neither disposed nor removed
            // from the cache.
            if (nativeFilter == 0) {
                continue;
            }
            // The identifier is read before disposal so the cache entry can still be removed at
            // the end of the loop body.
            String identifier = filter.getIdentifier();
            // Called with the filter's own native handle and 0 before any type-specific teardown.
            filter.setParentGroupFilter(nativeFilter, 0);
            if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup) {
                MTIKGroupFilter groupFilter = (MTIKGroupFilter) filter;
                // Group containers are emptied before disposal. Weak hold is switched off right
                // before dispose, the reverse of setFiltersToWeak earlier in setFiltersReuse; the
                // same order applies to the entity-group, sticker and plain branches below.
                groupFilter.clearFilters();
                filter.setIsWeakHold(false);
                groupFilter.dispose();
            } else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                MTIKEntityGroupFilter entityGroupFilter = (MTIKEntityGroupFilter) filter;
                entityGroupFilter.clearFilters();
                filter.setIsWeakHold(false);
                entityGroupFilter.dispose();
            }else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker) {
                MTIKStickerFilter stickerFilter = (MTIKStickerFilter) filter;
                // Sticker filters clear their effect chain with (true, false) before being
                // disposed.
                stickerFilter.clearEffectChain(true, false);
                filter.setIsWeakHold(false);
                stickerFilter.dispose();
            } else {
                filter.setIsWeakHold(false);
                filter.dispose();
            }
            mFilterChainDict.remove(identifier);
        }
    }

    public void clearChainDict() {
        // Drops every cached wrapper, so later lookups return whatever objects the puzzle manager
        // hands back until they are cached again.
        mFilterChainDict.clear();
    }

    @Override
    public void applyFilterInfoEditor(ArrayList<MTIKFilterInfoEditor> filterInfoEditors) {
        // Not supported in puzzle mode; the editors are neither applied nor disposed.
        Log.e(TAG, "applyFilterInfoEditor: puzzle not support");
    }

    private MTIKContext getPrivateContext() {
        // Returns null when no manager is bound; that null is what the runSync and runAsync calls
        // above then receive.
        if (mManager == null) {
            return null;
        }
        return mManager.getPrivateContext();
    }
}
