/*
 * Groups the callback interfaces that asynchronous image kit calls use to hand back results. Each
 * interface has one complete method, so callers can pass a lambda. The kinds of result are an
 * error, nothing, numbers, a Boolean, bitmaps, collections, step data or a teeth mode.
 */
package com.renvozo.mtimagekit.listener;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.MTIKStepInfo;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.teethFilter.MTIKTeethFilter;
import com.renvozo.mtimagekit.param.MTIKError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MTIKComplete {
    public  interface onFEInitialize{
        public void complete();
    }

    public interface onFESharedProcess{
        public void complete(MTIKManager caller,Context context);
    }

    public interface completeWithError{
        public void complete(MTIKError result);
    }
    public interface completeWithVoid{
        public void complete();
    }
    public interface completeWithFloat{
        public void complete(float result);
    }

    public interface completeWithFloatArray{
        public void complete(float[] result);
    }

    public interface completeWithInt{
        public void complete(int result);
    }
    /**
     * The result is a boxed Boolean, so it can arrive as null, not only true or false.
     */
    public interface completeWithBoolean{
        public void complete(Boolean result);
    }

    public interface completeWithBitmap{
        public void complete(Bitmap result);
    }

    public interface completeWithTidyTeethMode{
        public void complete(MTIKTeethFilter.MTIKTeethBeautyMode mode);
    }

    public interface completeWithBitmapAndTag{
        public void complete(Bitmap result,String fileName);
    }

    public interface completeWithNativeBitmap{
        public void complete(NativeBitmap bitmap);
    }

    /**
     * Delivers an int together with a Bitmap in one call.
     */
    public interface completeWithIntAndImage{
        public void complete(int arg_1, Bitmap bitmap);
    }

    public interface completeWithIntAndString{
        public void complete(int arg_1, String bitmap);
    }

    /**
     * Generic form for any single result type not covered by a dedicated interface.
     */
    public interface completeWith<T>{
        public void complete(T result);
    }
    /**
     * Raw ArrayList and HashMap types carry no element types, so receivers must cast the contents
     * themselves.
     */
    public interface completeWithArrayList{
        public void complete(ArrayList result);
    }
    public interface completeWithHashMap{
        public void complete(HashMap result);
    }

    public interface completeWithStepInfo{
        public void complete(MTIKStepInfo result);
    }

    /**
     * Pairs a success flag with the filter data models it produced.
     */
    public interface completeWithResult{
        public void complete(Boolean result, Vector<MTIKFilterDataModel> datas);
    }

    /**
     * Delivers step info together with the filter it belongs to.
     */
    public interface completeWithStepFilterInfo{
        public void complete(MTIKStepInfo result,MTIKFilter filter);
    }

}
