/*
 * Holds pending smart-optimize settings and pushes them onto the editor's filter in apply. apply
 * first checks that mFilter is a smart-optimize filter, and attaches the given manager only when
 * the filter has none yet. It then sets the algorithm type and the params, each only when it has
 * been set on this editor.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smartOptimizeFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKSmartOptimizeParams;
import com.renvozo.mtimagekit.param.MTIKSmartOptimizeType;

import java.util.ArrayList;

public class MTIKSmartOptimizeFilterEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKSmartOptimizeFilterEditor";

    public ArrayList<MTIKSmartOptimizeParams> mSmartOptimizeParams=null;
    /**
     * MTIKSmartOptimizeTypeNum marks the type as unset, so apply skips setSmartOptimizeType while
     * mType holds this value.
     */
    public MTIKSmartOptimizeType mType=MTIKSmartOptimizeType.MTIKSmartOptimizeTypeNum;
    /**
     * Passed to setParams as its sendFramebuffer argument.
     */
    public boolean isRender =false;

    @Override
    public void dispose(){
        super.dispose();
    }

    @Override
    public void apply(MTIKManager mtikManager) {
        MTIKSmartOptimizeFilter filter=(MTIKSmartOptimizeFilter)mFilter;
        if(filter==null||filter.getFilterType() !=MTIKFilterType.MTIKFilterTypeSmartOptimize){
            MTIKLog.e(TAG,"param error.");
            return;
        }
        // An already attached manager is kept, and the mtikManager argument is then ignored, even
        // if it is null.
        if(filter.getMTIKManager()==null){
            if(mtikManager==null){
                MTIKLog.e(TAG,"param error.");
                return;
            }
            filter.setManager(mtikManager);
            filter.setManagerInner(mtikManager.getManagerInner());
        }
        if( mType !=MTIKSmartOptimizeType.MTIKSmartOptimizeTypeNum){
            filter.setSmartOptimizeType(mType);
        }
        if( mSmartOptimizeParams !=null){
            filter.setParams( mSmartOptimizeParams, isRender);
        }
    }
}
