/*
 * Bridges a skin softening effect to native code. Each public call runs its native method in an
 * MTIKRunnable through MTIKFunc.runSync, on the context from getManagerContext, with the handle
 * from nativeHandle. Results come back through one-element arrays, because an anonymous class
 * cannot assign a captured local. The array is read right after runSync returns, so the code
 * relies on the runnable having finished by then. Enums reach native code as ordinal(), so
 * reordering MTIKSkinSoftenMode or MTIKSkinSoftenType changes what native code receives. Undo,
 * redo and effect removal call processRender(true) in the same runnable.
 */
package com.renvozo.mtimagekit.filters.specialFilters.skinSoftenFilter;

import android.util.Log;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKSkinSoftenModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;

public class MTIKSkinSoftenFilter extends MTIKFilter {
    private static final String TAG = "MTIKSkinSoftenFilter";

    /**
     * Writes info-level logcat lines under TAG with one shared prefix; the ENTER, EXIT and SKIP
     * traces below all go through it.
     */
    private static void logFlow(String message) {
        Log.i(TAG, "[RZH_FLOW][SkinSoften] " + message);
    }

    /**
     * Sent to native code as its ordinal: None is 0, Auto is 1 and Manual is 2.
     */
    public enum MTIKSkinSoftenMode {
        None,
        Auto,
        Manual
    }

    /**
     * Sent to native code as its ordinal: None is 0, Classic is 1, Deep is 2 and Natural is 3.
     */
    public enum MTIKSkinSoftenType {
        None,
        Classic,
        Deep,
        Natural
    }

    /**
     * Creates the native object with nCreate and keeps its handle in the inherited
     * mNativeInstance.
     */
    public MTIKSkinSoftenFilter() {
        super();
        mNativeInstance = nCreate();
    }

    /**
     * Adopts an existing native pointer instead of calling nCreate.
     */
    public MTIKSkinSoftenFilter(long ptr) {
        super(ptr);
    }



    public void prepareEffect() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nPrepareEffect(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * The strengths are passed to native code unchanged, with no range check here. An ENTER log
     * line with no matching EXIT shows that the native call did not return.
     */
    public void applySkinSoftenEffect(final float faceSoftenStrength, final float bodySoftenStrength) {
        logFlow("ENTER Java.applySkinSoftenEffect nativePtr=" + nativeHandle()
                + " faceAlpha=" + faceSoftenStrength
                + " bodyAlpha=" + bodySoftenStrength);
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nApplySkinSoftenEffect(nativeHandle(), faceSoftenStrength, bodySoftenStrength);
            }
        }, getManagerContext());
        logFlow("EXIT Java.applySkinSoftenEffect nativePtr=" + nativeHandle()
                + " faceAlpha=" + faceSoftenStrength
                + " bodyAlpha=" + bodySoftenStrength);
    }

    /**
     * A null type returns before any logging or native call. Otherwise the ordinal is sent, so
     * Deep arrives in native code as 2.
     */
    public void setSkinSoftenType(final MTIKSkinSoftenType softenType) {
        if (softenType == null) {
            return;
        }
        logFlow("ENTER Java.setSkinSoftenType nativePtr=" + nativeHandle()
                + " type=" + softenType.ordinal());
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSkinSoftenType(nativeHandle(), softenType.ordinal());
            }
        }, getManagerContext());
        logFlow("EXIT Java.setSkinSoftenType nativePtr=" + nativeHandle()
                + " type=" + softenType.ordinal());
    }

    /**
     * A null mode returns before any logging or native call; Manual, for example, is sent as 2.
     */
    public void setSkinSoftenMode(final MTIKSkinSoftenMode softenMode) {
        if (softenMode == null) {
            return;
        }
        logFlow("ENTER Java.setSkinSoftenMode nativePtr=" + nativeHandle()
                + " mode=" + softenMode.ordinal());
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSkinSoftenMode(nativeHandle(), softenMode.ordinal());
            }
        }, getManagerContext());
        logFlow("EXIT Java.setSkinSoftenMode nativePtr=" + nativeHandle()
                + " mode=" + softenMode.ordinal());
    }

    /**
     * value starts as false, and nCanUndo overwrites it inside the runnable; the method then
     * returns whatever the array holds.
     */
    public boolean canUndo() {
        final boolean[] value = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());
        return value[0];
    }

    /**
     * processRender(true) runs right after nUndo inside the same runnable, so the render follows
     * the restored native state.
     */
    public void undo() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nUndo(nativeHandle());
                processRender(true);
            }
        }, getManagerContext());
    }

    public boolean canRedo() {
        final boolean[] value = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());
        return value[0];
    }

    /**
     * Same pattern as undo: nRedo, then processRender(true) in one runnable.
     */
    public void redo() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nRedo(nativeHandle());
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * Returns 0 unless the runnable writes a value from nGetSkinSoftenFaceAlpha.
     */
    public float getSkinSoftenFaceAlpha() {
        final float[] value = new float[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
              value[0] = nGetSkinSoftenFaceAlpha(nativeHandle());
            }
        }, getManagerContext());
      return value[0];
    }

    /**
     * This overload has no null check, unlike setSkinSoftenType: a null softenType throws
     * NullPointerException at ordinal() inside the runnable. The same holds for the body overload
     * below.
     */
    public float getSkinSoftenFaceAlpha(final MTIKSkinSoftenType softenType) {
        final float[] value = new float[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetSkinSoftenFaceAlphaWithType(nativeHandle(), softenType.ordinal());
            }
        }, getManagerContext());
        return value[0];
    }

    public float getSkinSoftenBodyAlpha() {
        final float[] value = new float[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetSkinSoftenBodyAlpha(nativeHandle());
            }
        }, getManagerContext());
        return value[0];
    }

    public float getSkinSoftenBodyAlpha(final MTIKSkinSoftenType softenType) {
        final float[] value = new float[]{0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                value[0] = nGetSkinSoftenBodyAlphaWithType(nativeHandle(), softenType.ordinal());
            }
        }, getManagerContext());
        return value[0];
    }

    /**
     * A null type returns without touching native state; otherwise the effect for that type is
     * removed and the result is re-rendered.
     */
    public void removeSkinSoftenEffect(final MTIKSkinSoftenType softenType) {
        if (softenType == null) {
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nRemoveSkinSoftenEffect(nativeHandle(), softenType.ordinal());
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * Clears only the native redo history; unlike undo and redo, it does not re-render.
     */
    public void clearRedoStack() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearRedoStack(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setIsOverlayExp(final boolean isOverlay) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetIsOverlayExp(nativeHandle(), isOverlay);
            }
        }, getManagerContext());
    }

    /**
     * isFormula is computed first, so the ENTER line can print it even for a null model.
     * super.setFilterData receives every model, including null and other classes.
     */
    @Override
    public void setFilterData(final MTIKFilterDataModel dataModel) {
        boolean isFormula = dataModel != null && dataModel.mIsFormula;
        logFlow("ENTER Java.setFilterData nativePtr=" + nativeHandle()
                + " modelClass=" + (dataModel == null ? "null" : dataModel.getClass().getSimpleName())
                + " isFormula=" + (isFormula ? 1 : 0));
        super.setFilterData(dataModel);
        // Only an MTIKSkinSoftenModel reaches native code. A null model fails instanceof too, so
        // it takes this SKIP path.
        if (!(dataModel instanceof MTIKSkinSoftenModel)) {
            logFlow("SKIP Java.setFilterData nativePtr=" + nativeHandle() + " reason=invalidModelClass");
            return;
        }
        final MTIKSkinSoftenModel model = (MTIKSkinSoftenModel) dataModel;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSkinSoftenFilterModel(nativeHandle(), model);
            }
        }, getManagerContext());
        logFlow("EXIT Java.setFilterData nativePtr=" + nativeHandle() + " isFormula=" + (isFormula ? 1 : 0));
    }

    /**
     * The fresh MTIKSkinSoftenModel in models[0] is kept only if the runnable never assigns it;
     * otherwise the caller gets whatever nGetSkinSoftenFilterModel returns. The completionFired=1
     * in the EXIT line is a fixed text.
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        final MTIKSkinSoftenModel[] models = new MTIKSkinSoftenModel[]{new MTIKSkinSoftenModel()};
        logFlow("ENTER Java.filterToModel nativePtr=" + nativeHandle());
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                models[0] = nGetSkinSoftenFilterModel(nativeHandle());
            }
        }, getManagerContext());
        logFlow("EXIT Java.filterToModel nativePtr=" + nativeHandle() + " completionFired=1");
        return models[0];
    }

    /**
     * Each native method takes the handle from nativeHandle first, and every int type or mode
     * parameter receives an enum ordinal.
     */
    private native long nCreate();
    private native void nPrepareEffect(long ptr);
    private native void nApplySkinSoftenEffect(long ptr, float faceAlpha, float bodyAlpha);
    private native void nSetSkinSoftenType(long ptr, int type);
    private native void nSetSkinSoftenMode(long ptr, int mode);
    private native boolean nCanUndo(long ptr);
    private native void nUndo(long ptr);
    private native boolean nCanRedo(long ptr);
    private native void nRedo(long ptr);
    private native float nGetSkinSoftenFaceAlpha(long ptr);
    private native float nGetSkinSoftenFaceAlphaWithType(long ptr, int type);
    private native float nGetSkinSoftenBodyAlpha(long ptr);
    private native float nGetSkinSoftenBodyAlphaWithType(long ptr, int type);
    private native void nRemoveSkinSoftenEffect(long ptr, int type);
    private native void nClearRedoStack(long ptr);
    private native void nSetIsOverlayExp(long ptr, boolean bIsOverlayExp);
    private native MTIKSkinSoftenModel nGetSkinSoftenFilterModel(long ptr);
    private native void nSetSkinSoftenFilterModel(long ptr, MTIKSkinSoftenModel model);
}
