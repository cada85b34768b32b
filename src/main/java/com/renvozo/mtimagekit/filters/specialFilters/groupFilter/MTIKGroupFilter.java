/*
 * Wraps a native group of filters and mirrors its members with Java wrappers. The native side
 * holds the real membership: getGroupFilters asks it for member handles and rebuilds
 * mFilterChainDict, keyed by filter identifier, reusing existing wrappers and creating weak-native
 * wrappers for handles it has not seen. Adding members runs asynchronously on the manager's
 * context, while removal and disposal run synchronously there. Lookups and removals also descend
 * into entity-group members.
 */
package com.renvozo.mtimagekit.filters.specialFilters.groupFilter;

import com.renvozo.mtimagekit.MTIKFilterChain;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 组滤镜
 */
public class MTIKGroupFilter extends MTIKFilter {
    private String TAG = "GroupFilter";
    /**
     * Read by dispose. When false, ungrouped members are left alive.
     */
    private boolean mDisposeSubFilters = true;

    /**
     * Identifier-to-wrapper cache. It is replaced wholesale by getGroupFilters and emptied by
     * unGroup and clearFilters.
     */
    private HashMap<String, MTIKFilter> mFilterChainDict;

    private native long nCreate();

    private native boolean nAddFilterToGroup(long groupFilter, long[] filters);

    private native boolean nAppendFilterToGroup(long groupFilter, long cppFilter);

    private native boolean nRemoveFilter(long groupFilter, long filterUUID, boolean needDispose);

    private native long[] nUnGroup(long groupFilter);

    private native long[] nGetFilterGroup(long groupFilter);

    private native long nGetCppGroupFilter(long cppFilter);

    private native void nClearFilters(long groupFilter, boolean needDispose);

    public MTIKGroupFilter() {
        mNativeInstance = nCreate();
        mFilterChainDict = new HashMap<>();
    }

    public MTIKGroupFilter(long nativeInstance) {
        super(nativeInstance);
        mFilterChainDict = new HashMap<>();
    }

    /**
     * With init false, no native group is created here.
     */
    public MTIKGroupFilter(boolean init) {
        if (init) {
            mNativeInstance = nCreate();
        }
        mFilterChainDict = new HashMap<>();
    }

    public boolean isDisposeSubFilters() {
        return mDisposeSubFilters;
    }

    public void setDisposeSubFilters(boolean disposeSubFilters) {
        mDisposeSubFilters = disposeSubFilters;
    }

    /**
     * 清除当前 group 中的 filter
     */
    public void clearFilters(boolean needDispose) {
        // The Java cache is emptied before the native clear, so the two do not keep members that
        // disagree.
        mFilterChainDict.clear();
        nClearFilters(nativeHandle(), needDispose);
    }

    /**
     * 清除当前 group 中的 filter
     * 根据持有 weak 属性 判断是否销毁
     */
    public void clearFilters() {
        mFilterChainDict.clear();
        // The native members are disposed only when this group is not itself weakly held.
        nClearFilters(nativeHandle(), !isWeakHold());
    }

    /**
     * 绑定 Filter 到当前 groups 中
     *
     * @param filters 绑定的 Filter 队列
     */
    public void addFilterToGroup(final ArrayList<MTIKFilter> filters) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Does nothing for a null or empty list, and also does nothing when the group
                // already has members, so this only fills an empty group.
                if (filters == null || filters.size() <= 0 || getGroupFilters().size() > 0) return;
                long[] handles = new long[filters.size()];
                for (MTIKFilter filter: filters) {
                    String identifier = filter.getIdentifier();
                    MTIKFilter f_filter = mFilterChainDict.get(identifier);
                    if (f_filter != null) {
                        MTIKLog.e(TAG, "此处不应该存在Filter");
                    }
                    mFilterChainDict.put(identifier, filter);

                    // Each member is marked weakly held and given a destroy callback before its
                    // handle is collected for the native call.
                    filter.setIsWeakHold(true);
                    filter.setDestroyCallBack();
                    // The slot comes from indexOf, so each handle lands at the filter's first
                    // position in the list.
                    handles[filters.indexOf(filter)] = filter.nativeHandle();
                }

                // Only after the native add succeeds do members that have no manager inherit the
                // group's manager.
                if (nAddFilterToGroup(nativeHandle(), handles)) {
                    for (MTIKFilter filter: filters) {
                        if (filter.getMTIKManager() != null) continue;
                        filter.setManager(mManager);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * 添加 Filter 到当前 Group
     *
     * @param filter 待添加的 Filter
     */
    public void appendFilterToGroup(final MTIKFilter filter) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Unlike the batch add, this appends even when the group already has members.
                if (filter == null) return;
                String identifier = filter.getIdentifier();
                MTIKFilter f_filter = mFilterChainDict.get(identifier);
                if (f_filter != null) {
                    MTIKLog.e(TAG, "此处不应该存在Filter");
                }
                mFilterChainDict.put(identifier, filter);

                filter.setIsWeakHold(true);
                filter.setDestroyCallBack();
                if (nAppendFilterToGroup(nativeHandle(), filter.nativeHandle())) {
                    if (filter.getMTIKManager() == null) {
                        filter.setManager(mManager);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * 从当前 Group 中删除 Filter，并销毁该 Filter
     *
     * @param filterUUID 待删除的 Filter 的 UUID
     * @return 是否删除成功
     */
    public boolean removeFilter(long filterUUID) {
        // Defaults to disposing the removed filter.
        return removeFilter(filterUUID, true);
    }

    /**
     * 从当前 Group 中删除 Filter
     *
     * @param filterUUID  待删除的 Filter 的 UUID
     * @param needDispose 是否销毁 sub Filter
     * @return 是否删除成功
     */
    public boolean removeFilter(final long filterUUID, final boolean needDispose) {
        // A one-element array holds the result, because the anonymous runnable can only capture
        // effectively final locals.
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                Iterator<MTIKFilter> iterator = getGroupFilters().iterator();
                while (iterator.hasNext()) {
                    MTIKFilter filter = iterator.next();
                    if (filter.getFilterUUID() == filterUUID) {
                        // Records whether the wrapper was cached before removing it, and the
                        // native result then overwrites that value.
                        result[0] = mFilterChainDict.containsKey(filter.getIdentifier());
                        mFilterChainDict.remove(filter.getIdentifier());
                        if (needDispose) {
                            result[0] = nRemoveFilter(nativeHandle(), filterUUID, true);
                        } else {
                            result[0] = nRemoveFilter(nativeHandle(), filterUUID, false);
                            // Kept, not disposed: the wrapper is marked as no longer weakly held.
                            filter.setIsWeakHold(false);
                        }
                        iterator.remove();
                    } else if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                        MTIKEntityGroupFilter entityGroupFilter = ((MTIKEntityGroupFilter)filter);
                        result[0] = entityGroupFilter.removeFilter(filterUUID);
                    }
                    if (result[0]) break;
                }
            }
        }, getManagerContext());
        return result[0];
    }

    /**
     * 解绑当前 Group 中的关联 Filter
     * @return 解绑后的 Filter 列表
     */
    public ArrayList<MTIKFilter> unGroup() {
        // Once the native side detaches the members, each returned wrapper is reused from the
        // cache when possible and marked not weakly held. Zero handles are skipped. For example,
        // handles {h1, 0, h2} yield two filters.
        long[] handles = nUnGroup(nativeHandle());
        ArrayList<MTIKFilter> result = new ArrayList<>();
        for (int i = 0; i < handles.length; i++) {
            if (handles[i] == 0) continue;
            String identifier = MTIKFilter.getIdentifier(handles[i]);
            MTIKFilter filter = mFilterChainDict.get(identifier);
            if (filter == null) {
                filter = MTIKFilter.newSpecialFilterWithWeakNative(handles[i], mManager);
            } else {
                filter.setNativeFilter(handles[i]);
                filter.setIsWeakHold(false);
            }
            result.add(filter);
        }

        // The cache is emptied because the group no longer has members.
        mFilterChainDict.clear();
        return result;
    }

    /**
     * 获取当前 GroupFilter 中的 Filter
     * @param filterUUID 待查找 Filter 的 UUID
     * @return 查找到的 Filter
     */
    public MTIKFilter getFilter(long filterUUID) {
        MTIKFilter result = null;
        // Direct members are checked first, in native order, then each entity-group member is
        // searched through its own getFilter. The first hit wins.
        for (MTIKFilter filter: getGroupFilters()) {
            if (filter.getFilterUUID() == filterUUID) {
                result = filter;
                break;
            }
            if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                result = ((MTIKEntityGroupFilter)filter).getFilter(filterUUID);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取当前 GroupFilter 中的 Filter
     * @param identifier 待查找 Filter 的 identifier
     * @return 查找到的 Filter
     */
    public MTIKFilter getFilter(String identifier) {
        MTIKFilter result = null;
        for (MTIKFilter filter: getGroupFilters()) {
            // Matching is by identifier string, with the same entity-group descent and first-match
            // rule as the UUID lookup.
            if (filter.getIdentifier().equals(identifier)) {
                result = filter;
                break;
            }
            if (filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
               result = ((MTIKEntityGroupFilter)filter).getFilter(identifier);
               if (result != null) {
                   break;
               }
            }
        }
        return result;
    }

    /**
     * 获取当前 GroupFilter 中的 Filters
     * @return Filter 列表
     */
    public ArrayList<MTIKFilter> getGroupFilters() {
        long[] handles = nGetFilterGroup(nativeHandle());
        ArrayList<MTIKFilter> result = new ArrayList<>();
        // A null native result yields an empty list and leaves the cache untouched.
        if (handles == null) {
            return result;
        }
        HashMap<String, MTIKFilter> newDict = new HashMap<>();
        for (int i = 0; i < handles.length; i++) {
            if (handles[i] == 0) continue;
            String identifier = MTIKFilter.getIdentifier(handles[i]);
            // An existing wrapper gets the fresh handle and is marked weakly held. An unseen
            // handle gets a new weak-native wrapper bound to this group's manager.
            MTIKFilter filter = mFilterChainDict.get(identifier);
            if (filter == null) {
                filter = MTIKFilter.newSpecialFilterWithWeakNative(handles[i], mManager);
            } else {
                filter.setNativeFilter(handles[i]);
                filter.setIsWeakHold(true);
            }
            newDict.put(identifier, filter);
            result.add(filter);
        }
        // After a full pass, the cache holds exactly the current native members, so wrappers for
        // departed members are dropped.
        mFilterChainDict.clear();
        mFilterChainDict.putAll(newDict);
        return result;
    }

    @Override
    public void setManager(MTIKManager manager) {
        super.setManager(manager);
        // The manager is also passed to every current member.
        for (MTIKFilter filter: getGroupFilters()) {
            filter.setManager(manager);
        }
    }

    @Override
    public boolean copyFromFilter(MTIKFilter filter) {
        if (!super.copyFromFilter(filter)) {
            return false;
        }
        // The group's own position is saved, the source's position is applied while the members
        // are cloned, and the saved position is then restored.
        MTIKFilterLocateStatus locateStatus = getLocateStatus();
        setLocateStatus(filter.getLocateStatus());
        // The cast assumes the source is a group filter once the base copy has succeeded.
        ArrayList<MTIKFilter> product_group = ((MTIKGroupFilter)filter).getGroupFilters();
        ArrayList<MTIKFilter> group = new ArrayList<>();
        for (MTIKFilter product_item: product_group) {
            MTIKFilter item = MTIKFilter.newFilterByType(product_item.getFilterType());
            // Members whose type newFilterByType cannot build are skipped.
            if (item == null) {
                continue;
            }
            item.copyFromFilter(product_item);
            group.add(item);
            item.setLocateStatus(product_item.getLocateStatus());
        }
        // The clones are queued through the asynchronous batch add, which only fills this group if
        // it has no members at that time.
        addFilterToGroup(group);
        setLocateStatus(locateStatus);
        return true;
    }

    @Override
    public void dispose() {
        // The handle is checked both here and again inside the synchronous run, so a group that is
        // already released does nothing.
        if (nativeHandle() == 0) return;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if(nativeHandle() == 0)return;
                // A weakly held group only forgets its handle and never frees the native object.
                if (MTIKGroupFilter.this.mWeakHoldNativeInstance) {
                    mNativeInstance = 0;
                    mWeakHoldNativeInstance = false;
                } else {
                    MTIKFilterChain filterChain;
                    // The filter chain is looked up before ungrouping, and whether it exists
                    // decides which members get disposed.
                    filterChain = getMTIKManager() != null ? getMTIKManager().getFilterChain() : null;
                    ArrayList<MTIKFilter> list = unGroup();
                    if (mDisposeSubFilters) {
                        for (MTIKFilter sub_filter: list) {
                            sub_filter.setIsWeakHold(false);
                            // With a filter chain, every ungrouped member is disposed. Without
                            // one, only members that have no manager are disposed.
                            if (filterChain != null) {
                                sub_filter.dispose();
                            } else {
                                if (sub_filter.getMTIKManager() == null) {
                                    sub_filter.dispose();
                                }
                            }
                        }
                    }
                    // The base dispose runs last, after the members have been detached.
                    MTIKGroupFilter.super.dispose();
                }
            }
        }, getManagerContext());
    }
}
