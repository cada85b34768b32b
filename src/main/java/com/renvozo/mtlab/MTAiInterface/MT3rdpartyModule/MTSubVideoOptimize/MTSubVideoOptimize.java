/*
 * Creates a native optimizer in the constructor from a picture flag, a mode, a size, an OpenCL
 * flag, a float parameter and the Context. The picture flag is kept in a field and decides, on
 * each run, which image handles are forwarded. run passes the model folder path and the Context's
 * AssetManager along with the images and returns the native int array.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubVideoOptimize;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

public class MTSubVideoOptimize {
    private long mInstance = 0;
    /**
     * Copied from the constructor; no setter exists, so the picture or video choice is fixed for
     * the life of the object.
     */
    private boolean isPicture = false;
    private Context mContext;
    private String mModelDirectory;

    public MTSubVideoOptimize(boolean isPicture, int OptimizeMode, int width, int height, boolean enableOpenCL, float ffamula, Context context) {
        mInstance = nativeCreate(isPicture, OptimizeMode, width, height,  enableOpenCL,ffamula,context);
        this.isPicture = isPicture;
        mContext = context;
    }

    public void release() {
        nativeDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();

        super.finalize();
    }

    public boolean setExtraMode(int OptimizeMode) {
        return nativeSetExtraMode(mInstance, OptimizeMode);
    }

    public int[] run(MTAiEngineImage src1, MTAiEngineImage src2, MTAiEngineImage dst, String model_folder_path) {
        // In picture mode only src1 is dereferenced and zero handles replace src2 and dst, so
        // those two may be null here; in video mode all three must be non-null.
        if (isPicture) {
            return  nativeRun(mInstance, src1.getNativeInstance(), 0, 0, model_folder_path, mContext.getAssets(), isPicture);

        } else {
            return   nativeRun(mInstance, src1.getNativeInstance(), src2.getNativeInstance(),
                    dst.getNativeInstance(), model_folder_path, mContext.getAssets(), isPicture);
        }
    }
    private static native long nativeCreate(boolean isPicture, int OptimizeMode, int width, int height,boolean enableOpenCL,float ffamula,Context context);

    private static native void nativeDestroy(long ptr);

    private static native boolean nativeSetExtraMode(long ptr, int nExtraMode);

    private static native int[] nativeRun(long ptr,  long src1, long src2,long dst, String model_folder_path, AssetManager assetManager,boolean isPicture);

}
