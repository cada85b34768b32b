/*
 * Wraps a native complex filter. Setters queue native calls with runAsync, while getters block on
 * runSync and carry the result out through a one-element array, because the anonymous runnable can
 * only capture final locals. Edits that change output (total alpha, config array, slider value)
 * can be followed by updateComplexEffect and processRender; a rendering and touch-type gate
 * decides whether that happens. Config loading comes in async and sync forms. Only the sync form
 * with a config array checks total control before applying alpha.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.shadowFilter.MTIKComplexShadowConfig;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKStrokeType;

import java.util.ArrayList;

public class MTIKComplexFilter extends MTIKFilter {
  private static final String TAG = "MTIKComplexFilter";

  public MTIKComplexFilter() {
    mNativeInstance = nCreate();
  }

  /**
   * Adopts a native instance that already exists instead of creating one.
   */
  public MTIKComplexFilter(long handle) {super(handle);}

  public void loadConfigPath(final String plistPath) {
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        // A null path is turned into an empty string, so native code never receives null here.
        if (plistPath == null) {
          nLoadConfigPath(nativeHandle(),"");
        }
        else {
          nLoadConfigPath(nativeHandle(), plistPath);
        }
      }
    }, getManagerContext());
  }

  /**
   * Same as loadConfigPath, but the caller blocks until the native load has finished.
   */
  public void loadConfigPathWithSync(final String plistPath) {
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        if (plistPath == null) {
          nLoadConfigPath(nativeHandle(),"");
        } else {
          nLoadConfigPath(nativeHandle(), plistPath);
        }
      }
    }, getManagerContext());
  }

  /**
   * Loads the plist, then overlays caller configs: external data is enabled before the array is
   * set. This async form always applies total alpha, whatever the total-control flag is.
   */
  public void loadConfigPath(final String plistPath, final ArrayList<MTIKComplexFilterConfig> configArray, final float total){
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
       public void run() {
        if (plistPath == null) {
          nLoadConfigPath(nativeHandle(), "");
        } else {
          nLoadConfigPath(nativeHandle(), plistPath);
        }
        if (configArray != null) {
          nSetEnableExternalData(nativeHandle(), true);
          nSetComplexFilterConfigArray(nativeHandle(), configArray);
          nSetTotalEffectAlpha(nativeHandle(), total);
        }      }
    }, getManagerContext());
  }

  /**
   * Blocks until the plist and any config overlay are applied.
   */
  public void loadConfigPathWithSync(final String plistPath, final ArrayList<MTIKComplexFilterConfig> configArray, final float total){
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        if (plistPath == null) {
          nLoadConfigPath(nativeHandle(), "");
        } else {
          nLoadConfigPath(nativeHandle(), plistPath);
        }
        if (configArray != null) {
          // Like the async overload, this enables external data. It sets total alpha only when
          // total control is on, which is read through a nested runSync.
          nSetEnableExternalData(nativeHandle(), true);
          nSetComplexFilterConfigArray(nativeHandle(), configArray);
          if (getEnableTotalControl()) {
            nSetTotalEffectAlpha(nativeHandle(), total);
          }
        }
      }
    }, getManagerContext());
  }

  /**
   * The config is handed to native code as a plain Object, with no null check.
   */
  public void loadShadowConfig(final MTIKComplexShadowConfig config) {
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        nLoadShadowConfig(nativeHandle(), config);
      }
    }, getManagerContext());
  }

  public void loadShadowConfigWithSync(final MTIKComplexShadowConfig config) {
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        nLoadShadowConfig(nativeHandle(), config);
      }
    }, getManagerContext());
  }

  public float getTotalEffectAlpha() {
    // Holds 1.0 until the task overwrites it with the native value; 1.0 is returned if the task
    // never assigns it.
    final float[] ret = new float[] {1.0f};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nGetTotalEffectAlpha(nativeHandle());
      }
    }, getManagerContext());
    return ret[0];
  }

  public void setTotalEffectAlpha(final float alpha, MTIKOutTouchType touchType, boolean isNeedUpdate) {
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        nSetTotalEffectAlpha(nativeHandle(), alpha);
      }
    }, getManagerContext());
    // Updates only when isNeedUpdate is set, and then when no render is in progress or on
    // touch-up, so drag steps that arrive during a render are dropped but the final Up always
    // redraws. updateComplexEffect is queued after the alpha task.
    if (isNeedUpdate) {
      if (!isInRendering() || touchType == MTIKOutTouchType.MTIKOutTouchTypeUp) {
        updateComplexEffect();
        processRender(true);
      }
    }
  }

  public ArrayList<MTIKComplexFilterConfig> getComplexFilterConfigArray(){
    // A raw ArrayList array is used because Java forbids generic array creation. The result is
    // whatever native code returns, possibly null.
    final ArrayList[] ret = new ArrayList[]  {null};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nGetComplexFilterConfigArray(nativeHandle());
      }
    }, getManagerContext());
    return ret[0];
  }

  public ArrayList<MTIKComplexFilterConfig> getAllComplexFilterConfigArray() {
    // Same pattern as getComplexFilterConfigArray; the result may be null.
    final ArrayList[] ret = new ArrayList[] {null};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nGetAllComplexFilterConfigArray(nativeHandle());
      }
    }, getManagerContext());
    return ret[0];
  }

  public void setComplexFilterConfigArray(final ArrayList<MTIKComplexFilterConfig> configArray, final MTIKOutTouchType touchType, final boolean isNeedUpdate){
    // A null or empty array is ignored entirely: nothing is queued and no render happens.
    if (configArray != null && configArray.size() > 0) {
      MTIKFunc.runAsync(new MTIKRunnable() {
        @Override
        public void run() {
          nSetComplexFilterConfigArray(nativeHandle(), configArray);
        }
      }, getManagerContext());
      if (isNeedUpdate) {
        if (!isInRendering() || touchType == MTIKOutTouchType.MTIKOutTouchTypeUp) {
          updateComplexEffect();
          processRender(true);
        }
      }
    }
  }

  public void setEnableTotalControl(final boolean enable) {
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        nSetEnableTotalControl(nativeHandle(), enable);
      }
    }, getManagerContext());
  }

  public boolean getEnableTotalControl() {
    // Holds false until the native value is written; false is returned if the task never assigns
    // it.
    final boolean[] ret = new boolean[] {false};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nGetEnableTotalControl(nativeHandle());
      }
    }, getManagerContext());
    return ret[0];
  }

  public boolean isShowTotalControl() {
    final boolean[] ret = new boolean[] {false};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nIsShowTotalControl(nativeHandle());
      }
    }, getManagerContext());
    return ret[0];
  }

  public int GetEnableAdvancedEffectType(){
    // Holds 0 until the native value is written; 0 is returned if the task never assigns it.
    final int[] ret = new int[] {0};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nGetEnableAdvancedEffectType(nativeHandle());
      }
    }, getManagerContext());
    return ret[0];
  }

  public void setEnableAdvancedEffectType(final int enableType) {
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        nSetEnableAdvancedEffectType(nativeHandle(), enableType);
      }
    }, getManagerContext());
  }

  /**
   * Queues a native rebuild of the effect. The setters call it just before processRender so the
   * render uses the new parameters.
   */
  public void updateComplexEffect(){
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        nUpdateComplexEffect(nativeHandle());
      }
    }, getManagerContext());
  }

  public boolean isSupportTotalControl() {
    final boolean[] ret = new boolean[] {false};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nIsSupportTotalControl(nativeHandle());
      }
    }, getManagerContext());
    return ret[0];
  }

  /**
   * Maps the native int to the enum: 0 Mellow, 1 Line, 2 DashLine, 3 Offset, 4 TearPaper, 5
   * Expand. For example, 3 gives MTIKStrokeTypeOffset, while 7 or -1 falls to default and returns
   * MTIKStrokeTypeNum.
   */
  public MTIKStrokeType getStrokeType() {
    int[] type = new int[] {0};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        type[0] = nGetStrokeType(nativeHandle());
      }
    }, getManagerContext());

    MTIKStrokeType mtikStrokeType = MTIKStrokeType.MTIKStrokeTypeNum;
    switch (type[0]) {
      case 0:
        mtikStrokeType = MTIKStrokeType.MTIKStrokeTypeMellow;
        break;
      case 1:
        mtikStrokeType = MTIKStrokeType.MTIKStrokeTypeLine;
        break;
      case 2:
        mtikStrokeType = MTIKStrokeType.MTIKStrokeTypeDashLine;
        break;
      case 3:
        mtikStrokeType = MTIKStrokeType.MTIKStrokeTypeOffset;
        break;
      case 4:
        mtikStrokeType = MTIKStrokeType.MTIKStrokeTypeTearPaper;
        break;
      case 5:
        mtikStrokeType = MTIKStrokeType.MTIKStrokeTypeExpand;
        break;
      default:
        break;
    }
    return mtikStrokeType;
  }

  public void setIsNotNeedLimitBlurNotZero(final boolean value){
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        nSetIsNotNeedLimitBlurNotZero(nativeHandle(), value);
      }
    }, getManagerContext());
  }

  /**
   * Uses the runSync overload with an extra true argument; the result is null if native code
   * returns null.
   */
  public Bitmap getResultBitmapWithOutSrc(){
    final Bitmap[] ret = new Bitmap[] {null};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nGetResultBitmapWithOutSrc(nativeHandle());
      }
    }, true, getManagerContext());
    return ret[0];
  }

  public RectF sticker2ExpandPosition(final RectF position){
    // Returns whatever native code produces for the given rectangle, possibly null.
    final RectF[] ret = new RectF[]{null};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nSticker2ExpandPosition(nativeHandle(), position);
      }
    }, getManagerContext());
    return ret[0];
  }

  public ArrayList<ArrayList<MTIKComplexSlider>> getLevel1Sliders(){
    // Starts as an empty list and keeps it when the handle is 0 or native code returns null, so
    // callers never get null.
    final ArrayList[] ret = new ArrayList[] {new ArrayList<>()};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        long handle = nativeHandle();
        // A zero handle means there is no native instance, so the native call is skipped.
        if(handle != 0){
          ArrayList<ArrayList<MTIKComplexSlider>> sliders = nGetLevel1Sliders(handle);
          if(sliders != null){
            ret[0] = sliders;
          }
        }
      }
    }, getManagerContext());
    return ret[0];
  }

  /**
   * type selects the slider; 0.0 is returned if the task never assigns a value.
   */
  public float getSliderValue(final int type){
    final float[] ret = new float[]{0.0f};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nGetSliderValue(nativeHandle(),type);
      }
    }, getManagerContext());
    return ret[0];
  }

  public void setSliderValue(final int type, final float value, MTIKOutTouchType touchType, boolean isNeedUpdate){
    MTIKFunc.runAsync(new MTIKRunnable() {
      @Override
      public void run() {
        nSetSliderValue(nativeHandle(),type,value);
      }
    }, getManagerContext());

    // Same gate as setTotalEffectAlpha: redraw on touch-up, or whenever no render is running.
    if(isNeedUpdate){
      if (!isInRendering() || touchType == MTIKOutTouchType.MTIKOutTouchTypeUp) {
        updateComplexEffect();
        processRender(true);
      }
    }
  }

  public boolean isEnableAdvanceEdit() {
    // Holds true, unlike the false defaults of the other boolean getters, until native code
    // overwrites it.
    final boolean [] ret = new boolean[]{true};
    MTIKFunc.runSync(new MTIKRunnable() {
      @Override
      public void run() {
        ret[0] = nIsEnableAdvanceEdit(nativeHandle());
      }
    }, getManagerContext());

    return ret[0];
  }

  private native long nCreate();

  private native void nLoadConfigPath(long nativeInstance, String plistPath);

  private native void nLoadShadowConfig(long nativeInstance, Object config);

  private native float nGetTotalEffectAlpha(long nativeInstance);

  private native void nSetTotalEffectAlpha(long nativeInstance, float progress);

  private native ArrayList<MTIKComplexFilterConfig> nGetComplexFilterConfigArray(long nativeInstance);

  private native ArrayList<MTIKComplexFilterConfig> nGetAllComplexFilterConfigArray(long nativeInstance);

  private native void nSetComplexFilterConfigArray(long nativeInstance, ArrayList<MTIKComplexFilterConfig> configArray);

  private native void nSetEnableExternalData(long nativeInstance, boolean enable);

  private native void nSetEnableTotalControl(long nativeInstance, boolean enable);

  private native boolean nGetEnableTotalControl(long nativeInstance);

  private native boolean nIsShowTotalControl(long nativeInstance);

  private native int nGetEnableAdvancedEffectType(long nativeInstance);

  private native void nSetEnableAdvancedEffectType(long nativeInstance, int enableType);

  private native void nUpdateComplexEffect(long nativeInstance);

  private native boolean nIsSupportTotalControl(long nativeInstance);

  private native int nGetStrokeType(long nativeInstance);

  private native void nSetIsNotNeedLimitBlurNotZero(long nativeInstance, boolean value);

  private native Bitmap nGetResultBitmapWithOutSrc(long nativeInstance);

  private native RectF nSticker2ExpandPosition(long nativeInstance, RectF c_position);

  private native ArrayList<ArrayList<MTIKComplexSlider>> nGetLevel1Sliders(long nativeInstance);

  private native float nGetSliderValue(long nativeInstance, int sliderType);

  private native void nSetSliderValue(long nativeInstance, int sliderType, float initValue);

  private native boolean nIsEnableAdvanceEdit(long nativeInstance);
}
