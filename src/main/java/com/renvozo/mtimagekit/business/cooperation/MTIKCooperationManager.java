/*
 * Declares operations over a source bitmap, filter-step models with undo and redo, result images,
 * a protect-mask pool and compare display. In the code shown, every void method returns at once.
 * Each boolean query returns false and each object getter returns null. Callers must handle those
 * defaults.
 */
package com.renvozo.mtimagekit.business.cooperation;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterSetModel;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import java.util.ArrayList;
import java.util.Map;

public class MTIKCooperationManager {
    boolean isShow;

    /**
     * getShow returns a fixed false, and setShow writes nothing, so isShow keeps its default
     * false.
     */
    public boolean getShow(){return false;};
    public boolean hasCacheBitmap(String idString){return false;};
    /**
     * getAllStepModel, getClearRedoList, undo and redo all return null, not an empty list or a
     * model.
     */
    public ArrayList<MTIKFilterDataModel> getAllStepModel(){return null;};
    public void setShow(boolean show){};
    public void setLoginUserID(String userID){};
    public void setMTIKManager(MTIKManager mtikManager){};
    /**
     * setOriginalBitmap, insertNoClearCache, append and showCompare accept a completion callback
     * but never invoke it. Code that waits on that callback will not continue.
     */
    public void setOriginalBitmap(Bitmap originalBitmap, MTIKComplete.completeWithBoolean comp){};
    public boolean hasDoEffect(boolean onlyAiEffect){return false;};
    public void setNullManager(){};
    public ArrayList<MTIKFilterDataModel> getClearRedoList(){return null;};
    public MTIKFilterDataModel undo(){return null;};
    public MTIKFilterDataModel redo(){return null;};
    /**
     * canUndo and canRedo both return false, so a caller that gates undo() and redo() on them
     * never reaches those calls.
     */
    public boolean canUndo(){return false;};
    public boolean canRedo(){return false;};
    public void setMaxStep(int stepCount){};
    public MTIKFilterSetModel getFilterSetModel(){return null;};
    public MTIKFilterSetModel getEffectFilterSetModel(String modelID){return null;};
    public String getModelResultModelID(){return null;};
    public Bitmap getModelResultImg(String idString){return null;};
    public Map.Entry<String, Bitmap> currentResultImg(){return null;};
    public void insertNoClearCache(ArrayList<MTIKFilterDataModel> modelidList, MTIKComplete.completeWithVoid comp){};
    public void append(ArrayList<MTIKFilterDataModel> datalist, boolean needClearRedo, MTIKComplete.completeWithVoid comp){};
    public void setOriginalFaceData(MTFaceResult mtFaceResult){};
    public void setOriginalFilterSetModel(MTIKFilterSetModel mtikFilterSetModel){};
    public Bitmap getSrcImage(){return null;};
    public void refreshEffect(){};
    public MTIKProtectMaskPool getProtectMaskPool(){return null;};
    public void showCompare(boolean isShowCompare, boolean animated, MTIKComplete.completeWithVoid comp){};
    public void releaseSource(){};
    public void setCacheDir(String cacheDir){};
}
