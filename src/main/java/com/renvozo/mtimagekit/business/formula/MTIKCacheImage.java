/*
 * Describes a cached image built from a native handle, or from a bitmap with a path and a model
 * ID. Both constructors ignore their arguments, and the setters store nothing. Every getter
 * returns null, false or 0.
 */
package com.renvozo.mtimagekit.business.formula;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;

public class MTIKCacheImage {

	public MTIKCacheImage(long nativeInstance) 
	{
		
	}
	
    public MTIKCacheImage(Bitmap image, String path, String modelId){

    }

    public boolean isCache(){ return false;};

    public void setIsCache(boolean isCache){};

    /**
     * getNativeInstance returns 0L, and getWidth and getHeight return 0. Any arithmetic that
     * divides by the image size must guard against zero.
     */
    public long getNativeInstance(){return 0L;};
   
    public boolean isOriginal(){return false;};
 
    public void setIsOriginal(boolean isOriginal){};

    public MTIKFaceResult getFaceResult(){return null;};

    public void setFaceResult(MTIKFaceResult faceResult){};

    public Bitmap getBitmap(){return null;};

    public String getPath(){return null;};

    public int getWidth(){return 0;};

    public int getHeight(){return 0;};

    public NativeBitmap getResultNativeBitmap(){return null;};

    public void setCacheCanDel(boolean flag){};

    public static int isIncompleteBitmap(Bitmap image){return 0;};
}
