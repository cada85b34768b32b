/*
 * Declares operations for protect masks keyed by string IDs, along with instance segmentation.
 * Each void method does nothing here. Each getter, including the static getInstanceSeg, returns
 * null.
 */
package com.renvozo.mtimagekit.business.cooperation;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.mtimagekit.ai.MTIKFace;

import java.util.ArrayList;
import java.util.Map;

public class MTIKProtectMaskPool {
    /**
     * One mask entry: its bounds, its bitmap and its string ID. All three stay null until
     * assigned.
     */
    public static class MTIKMaskInfo{
        public RectF maskRect;
        public Bitmap maskImage;
        public String maskUUID;
    }
    public void addProtectMask(Bitmap maskImage, String maskID){};
    public void changeCurrentProtectMak() {};
    public void setProtectMask(ArrayList<MTIKMaskInfo> maskList){};
    public void release(){};
    public void setCurrentProtectMak(String maskID){};
    /**
     * Returns null rather than an empty list, so null-check the result before you iterate it.
     */
    public ArrayList<MTIKMaskInfo> getProtectMask(){return null;};
    public Map.Entry<String, Bitmap> createWholeImgMask(Bitmap image){return null;};
    public Map.Entry<String, Bitmap> createBackground(ArrayList<String> maskIDList, String bgMaskID){return null;};
    public static ArrayList<MTIKMaskInfo> getInstanceSeg(Bitmap image, String mask){return null;};
    public void photoInstanceSeg(Bitmap image){};
    public MTIKMaskInfo getInstanceSegByFaecId(int faceID, MTIKFace mtikFace){return null;};
}
