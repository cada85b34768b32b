/*
 * Holds skin-analysis output in plain containers with public fields and no behaviour. A top-level
 * result keeps a list of MTIKSkin records and a list of tone records. Each MTIKSkin bundles
 * optional tone, stain and acne data, with a boolean flag beside each one. MTIKSkinSwitch is a
 * separate set of boolean options that all start off.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.renvozo.mtimagekit.param.MTIKColor;

import java.util.ArrayList;

public class MTIKSkinResult {               //皮肤检测结果

    /**
     * All three colour fields start null here, unlike MTIKSkinToneData where they are allocated up
     * front. Check hasSkinTone, or test for null, before you read them.
     */
    public static class MTIKSkinTone {

        public boolean hasSkinTone = false;
        public int skinTone24 = 0;
        public int skinBrightLvl = 0;
        public int skinHueDelta = 0;


        public MTIKColor skinBGRValues;
        public MTIKColor skinHSVValues;
        public MTIKColor matchColorBGRValues;

        public MTIKSkinTone() {
        }
    }


    /**
     * Has the same fields as MTIKSkinTone, but each MTIKColor is created at construction, so a
     * filler can write into it without allocating. It is the element type of both tone lists.
     */
    public static class MTIKSkinToneData {

        public boolean hasSkinTone = false;
        public int skinTone24 = 0;
        public int skinBrightLvl = 0;
        public int skinHueDelta = 0;

        public MTIKColor skinBGRValues = new MTIKColor();
        public MTIKColor skinHSVValues = new MTIKColor();
        public MTIKColor matchColorBGRValues = new MTIKColor();

        public MTIKSkinToneData() {
        }
    }


    /**
     * Numeric fields default to 0 and Bitmap fields to null. Every list starts empty rather than
     * null, so callers can append to or iterate it without a check. The
     * ArrayList<ArrayList<Point>> fields hold a list of point lists, and stainMaskPathVec and
     * stainBBoxVec nest one level deeper.
     */
    public static class MTIKStain {

        public float stainScore;
        public int stainRank;
        public int stainCount;

        public float stainEyesScore;
        public int stainEyesCount;
        public int stainEyesRank;


        public float stainDensity;


        public float stainArea;
        public float stainAreaRatio;

        public float stainCheekAreaRatio;
        public float stainTAreaRatio;
        public float stainEyesAreaRatio;

        public Bitmap stainMask;
        public Bitmap stainCheekContourMask;

        public Bitmap stainEyesMask;
        public Bitmap stainEyesContourMask;
        public Bitmap stainTCheekContourMask;
        public Bitmap stainTContourMask;

        public ArrayList<Integer> stainTType = new ArrayList<>();
        public int stainTCount;

        public ArrayList<Integer> stainType = new ArrayList<>();

        public ArrayList<Integer> stainCheekType = new ArrayList<>();
        public ArrayList<Integer> stainEyesType = new ArrayList<>();
        public ArrayList<Float> stainAreaRatioVec = new ArrayList<>();
        public ArrayList<Float> stainAreaVec = new ArrayList<>();
        public ArrayList<Float> stainScoreWeight = new ArrayList<>();

        public ArrayList<Bitmap> stainMaskVec = new ArrayList<>();
        public ArrayList<Rect> stainBBox = new ArrayList<>();
        public ArrayList<ArrayList<Rect>> stainBBoxVec = new ArrayList<>();
        public int stainCheekCount;

        public ArrayList<ArrayList<Point>> stainTContourMaskPath = new ArrayList<>();
        public ArrayList<ArrayList<Point>> stainMaskPath = new ArrayList<>();
        public ArrayList<ArrayList<Point>> stainCheekContourMaskPath = new ArrayList<>();
        public ArrayList<ArrayList<Point>> stainEyesContourMaskPath = new ArrayList<>();

        public ArrayList<ArrayList<Point>> stainEyesMaskPath = new ArrayList<>();

        public ArrayList<ArrayList<ArrayList<Point>>> stainMaskPathVec = new ArrayList<>();
        public ArrayList<Rect> stainEyesBBox = new ArrayList<>();

        public ArrayList<ArrayList<Point>> stainTCheekContourMaskPath = new ArrayList<>();

        public ArrayList<Integer> stainCounts = new ArrayList<>();
        public ArrayList<Integer> stainRanks = new ArrayList<>();

        public MTIKStain() {
        }
    }

    /**
     * Count and score start at 0 and both lists start empty. acneRects and acneRectConf are
     * separate lists, and nothing here keeps their lengths equal.
     */
    public static class MTIKAcne {
        public int acneCount = 0;
        public float acneScore = 0;
        public ArrayList<Rect> acneRects = new ArrayList<>();
        public ArrayList<Float> acneRectConf = new ArrayList<>();

        public MTIKAcne() {
        }
    }


    /**
     * skinTone, stain and acne start null while their has-flags start false. Read each sub-object
     * only after its flag is set or it has been null-checked.
     */
    public static class MTIKSkin {

        public boolean hasAcne = false;
        public boolean hasSkinTone = false;
        public boolean hasStain = false;
        public MTIKSkinTone skinTone;
        public MTIKStain stain;
        public MTIKAcne acne;

        public ArrayList<MTIKSkinToneData> skinToneResult = new ArrayList<>();
        public MTIKSkin() {
        }
    }

    /**
     * All seven options default to false until a caller sets them.
     */
    public static class MTIKSkinSwitch{

        public boolean nevus = false;//痣
        public boolean skinTone = false;//肤色肤质
        public boolean fullFaceSeg = false;
        public boolean skinSensitivity = false;
        public boolean stainDetectionSegmenter = false;
        public boolean acne = false;
        public boolean skinTypeFront = false;
    }


    /**
     * The constructor leaves skins null while skinTones starts as an empty list, so only skins
     * needs a null check before iteration.
     */
    public ArrayList<MTIKSkin> skins;
    public ArrayList<MTIKSkinToneData> skinTones = new ArrayList<>();

    public MTIKSkinResult() {

    }
}
