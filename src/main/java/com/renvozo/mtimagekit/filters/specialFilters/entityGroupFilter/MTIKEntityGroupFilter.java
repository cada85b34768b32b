/*
 * A group filter backed by a native instance that tracks selection, locate status, cached images
 * and process rendering for its members. Mutating calls wrap the native method in an MTIKRunnable
 * passed to MTIKFunc, usually with the manager context. Calls that return a value use runSync and
 * carry the result out through a one-element array, since an anonymous class can only capture
 * final locals. Selected members come back from native as UUIDs and are resolved through
 * getFilter. Locate infos are gathered recursively over the members.
 */
package com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.business.formula.bean.MTIKCacheImageData;
import com.renvozo.mtimagekit.business.formula.bean.MTIKEntityGroupModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKFilterLocateInfos;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKEntityGroupFilter extends MTIKGroupFilter {


    private String TAG = "EntityGroupFilter";

    public MTIKEntityGroupFilter() {
        // The parent is given false, and the native instance is created here instead.
        super(false);

        //创建native侧
        mNativeInstance = nCreate();
    }

    /**
     * With false, mNativeInstance is left as the parent set it, so no native instance is created
     * here.
     */
    public MTIKEntityGroupFilter(boolean nativeConstract) {
        super(false);
        if (nativeConstract) {
            mNativeInstance = nCreate();
        }

    }

    /**
     * Wraps an existing native instance through the parent's long constructor.
     */
    public MTIKEntityGroupFilter(long nativeInstance) {
        super(nativeInstance);
    }

    @Override
    public void clearFilters() {
        // Asynchronous: native members are cleared first, with the flag set when the group is not
        // weak-held, and then the parent's Java-side list. The method returns before either step
        // has run.
        MTIKFunc.runAsync(
                new MTIKRunnable() {
                    @Override
                    public void run() {
                        nClearFilters(nativeHandle(), !isWeakHold());
                        MTIKEntityGroupFilter.super.clearFilters();
                    }
                },
                getManagerContext()
        );
    }

    public MTIKFilter getSelectFilter() {

        long nSubSelectFilterUUID = nGetSelectFilter(nativeHandle());
        // Returns null when there is no manager or filter chain, even if native reports a
        // selection. The chain itself is not used for the lookup.
        if ((getMTIKManager() != null ? getMTIKManager().getFilterChain() : null) != null) {
            return getFilter(nSubSelectFilterUUID);
        }
        return null;
    }

    public MTIKFilter getEndSelectFilter() {
        // The end selection is only asked for after native reports that a sub-layer is chosen.
        if (!nGetIsChoiceSubLayer(nativeHandle())) {
            return null;
        }
        long endSelectFilterUUID = nGetEndSelectFilter(nativeHandle());
        if ((getMTIKManager() != null ? getMTIKManager().getFilterChain() : null) != null) {
            return getFilter(endSelectFilterUUID);
        }
        return null;
    }

    @Override
    public ArrayList<MTIKFilterLocateInfos> getLocateInfos() {
        ArrayList<MTIKFilterLocateInfos> locateInfos = super.getLocateInfos();
        // Recursion applies only when the type is MTIKFilterTypeGroup. Own infos come first, then
        // each member's infos in order: one own entry plus two members with two each gives five.
        if (getFilterType() == MTIKFilterType.MTIKFilterTypeGroup) {
            for (MTIKFilter filter : getGroupFilters()) {
                ArrayList<MTIKFilterLocateInfos> nextLayerLocateInfos = filter.getLocateInfos();
                locateInfos.addAll(nextLayerLocateInfos);
            }
        }

        return locateInfos;
    }

    public void setLocateStatus(MTIKFilterLocateStatus locateStatus, float infosContentWidth, float infosContentHeight) {
        MTIKFunc.runAsync(
                new MTIKRunnable() {
                    @Override
                    public void run() {
                        // The null check runs inside the async task, so a null status is dropped
                        // silently and nothing is reported to the caller.
                        if (locateStatus == null) {
                            return;
                        }
                        nSetLocateStatus(nativeHandle(), locateStatus, infosContentWidth, infosContentHeight);
                    }
                },
                getManagerContext()
        );
    }

    public void setSelectFilter(long filterUUID) {
        MTIKFunc.runAsync(
                new MTIKRunnable() {
                    @Override
                    public void run() {
                        nSetSelectFilter(nativeHandle(), filterUUID);
                    }
                },
                getManagerContext()
        );
    }

    public void setLocateInGroupStatus(MTIKFilterLocateStatus locateStatus) {
        MTIKFunc.runAsync(
             new MTIKRunnable() {
                 @Override
                 public void run() {
                     nSetLocateInGroupStatus(nativeHandle(), locateStatus);
                 }
             },
             getManagerContext()
        );
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        // Stays null when the native handle is 0, and callers then receive null.
        MTIKEntityGroupModel[] filterModel = new MTIKEntityGroupModel[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() != 0) {
                    filterModel[0] = nFilterToModel(nativeHandle());
                }
            }
        }, getManagerContext());

        return filterModel[0];
    }

    @Override
    public boolean hasDoEffect() {
        final boolean[] hasDoEffect = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                hasDoEffect[0] = nHasDoEffect(nativeHandle());
            }
        }, getManagerContext());
        return hasDoEffect[0];
    }

    @Override
    public void setFilterData(final MTIKFilterDataModel filterData) {
        // This runSync overload takes no manager context. The parent stores the model first, then
        // native gets it cast to MTIKEntityGroupModel, so any other model type throws
        // ClassCastException inside the runnable.
        MTIKFunc.runSync(
                new MTIKRunnable() {
                    @Override
                    public void run() {
                        MTIKEntityGroupFilter.super.setFilterData(filterData);
                        nSetFilterData(nativeHandle(), (MTIKEntityGroupModel)filterData);
                    }
                }
        );
    }

    public boolean setCacheDataFilter(final long filterUUID) {
        final boolean[] result = {false};
        MTIKFunc.runSync(
                new MTIKRunnable() {
                    @Override
                    public void run() {
                        // Also runSync without a manager context; the result defaults to false
                        // until native returns.
                        result[0] = nSetCacheDataFilter(nativeHandle(), filterUUID);
                    }
                }
        );
        return result[0];
    }

    @Override
    public void setCacaheData(final MTIKCacheImageData cacheImageData) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // cacheImageData must be non-null, because its bitmaps are read inside the
                // runnable.
                nSetCacheData(nativeHandle(), cacheImageData.mBitmap, cacheImageData.mFixBitMap);
            }
        }, getManagerContext());
    }

    public void interruptProcessRender() {
        // Calls native directly on the caller's thread without MTIKFunc, unlike
        // getProcessRenderCode.
        nInterruptProcessRender(nativeHandle());
    }

    public int getProcessRenderCode() {
        final int[] processRender = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                processRender[0] = nGetProcessRenderCode(nativeHandle());
            }
        }, getManagerContext());

        return processRender[0];
    }

    public void setNeedRenderControls(final boolean needRender) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetNeedRenderControls(nativeHandle(), needRender);
            }
        }, getManagerContext());
    }

    /*
     *  Native Private
     * */

    private native long nCreate();

    private native void nSetFilterData(long instance, MTIKEntityGroupModel filterData);

    private native void nInterruptProcessRender(long instance);

    private native int nGetProcessRenderCode(long instance);

    private native void  nSetNeedRenderControls(long instance,boolean needRender);

    /**
     * flag receives !isWeakHold() from clearFilters.
     */
    private native void nClearFilters(long instance, boolean flag);

    private native long nGetSelectFilter(long instance);

    private native long nGetEndSelectFilter(long instance);

    private native boolean nGetIsChoiceSubLayer(long instance);

    private native void nSetLocateStatus(long instance, MTIKFilterLocateStatus locateStatus, float imageActualWidth, float imageActualHeight);

    private native void nSetSelectFilter(long instance, long selectedFilterUUID);

    private native void nSetLocateInGroupStatus(long instance, MTIKFilterLocateStatus infoStatus);

    private native MTIKEntityGroupModel nFilterToModel(long instance);

    private native void nSetCacheData(long instance, Bitmap cacheBitmap, Bitmap fixMap);

    private native boolean nSetCacheDataFilter(long instance, long filterUUID);
}
