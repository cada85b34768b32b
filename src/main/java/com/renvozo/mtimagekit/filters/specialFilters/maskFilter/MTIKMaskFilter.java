/*
 * Wraps a native mask filter that loads material from a file path and reports that path back.
 * Loading goes through MTIKFunc.runAsync and reading the path goes through MTIKFunc.runSync, both
 * with the manager context.
 */
package com.renvozo.mtimagekit.filters.specialFilters.maskFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;

public class MTIKMaskFilter extends MTIKFilter {

    public MTIKMaskFilter() {
        super();
        mNativeInstance = nCreate();
    }

    public MTIKMaskFilter(long nativeHandle) {
        super(nativeHandle);
    }
    /**
     * 根据素材路径加载素材
     *
     * @param materialPath 素材路径
     */
    public void loadMaskMaterial(final String materialPath) {
        // A null path returns without handing anything to MTIKFunc, but an empty string is still
        // passed through.
        if (materialPath == null) {
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadMaskMaterial(nativeHandle(),materialPath);
            }
        }, getManagerContext());
    }
    /**
     * 获取当前素材的路径
     */
    public String getMaterialPath(){
        // A one-element array lets the anonymous runnable hand the string back, because captured
        // locals must be effectively final.
        final String[] ret =new String[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetMaterialPath(nativeHandle());
            }
        },getManagerContext());
        return ret[0];
    }

    private native long nCreate();

    private native void nLoadMaskMaterial(long handle,String materialPath);

    private native String nGetMaterialPath(long handle);

}
