/*
 * Collects magic pen settings in public fields and pushes them onto an MTIKMagicPenFilter when
 * apply runs. Most fields start at a sentinel (empty path, null bitmap, -1 color or size), and
 * apply treats that sentinel as unset and skips it. The modes are sent every time. apply checks
 * the filter and manager first. It then works in a fixed order: load materials, switch the pen
 * config, stroke settings, render masks, shape areas, protect mask, modes, and last undo/redo.
 */
package com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMagicPenType;

import java.util.ArrayList;

public class MTIKMagicPenInfoEditor extends MTIKFilterInfoEditor {
    private String TAG =  "MTIKMagicPenInfoEditor";

    /**
     * Keeps the filter even when it is not a magic pen filter and only logs an error. apply
     * repeats the check and then returns without doing anything.
     */
    public MTIKMagicPenInfoEditor(MTIKFilter filter){
        super.mFilter=filter;

        MTIKMagicPenFilter cur= super.mFilter instanceof MTIKMagicPenFilter ? (MTIKMagicPenFilter) super.mFilter : null;
        if(cur==null ||cur.getFilterType()!= MTIKFilterType.MTIKFilterTypeMagicPen){
            MTIKLog.e(TAG, "param error.");
        }
    }

    /**
     * Flag holder whose three switches all start false.
     */
    public static class MTIKMagicImageSwitch{
        public boolean enableMask = false;
        public boolean enableAIMagicSrc = false;
        public boolean enableLastAIMagicDraft = false;
    }

    /**
     * Data holder whose bitmaps start null, whose curCacheKey and styleCreateMode start at 0, and
     * whose style starts at 99.
     */
    public static class MTIKAIMagicData{
        public Bitmap magicMask = null;
        public Bitmap aiMagicSrcImage = null;
        public Bitmap lastAiMagicDraft = null;
        public int curCacheKey = 0;
        public int style = 99;
        public int styleCreateMode = 0;
        public boolean hasSmearAimagic;
        public boolean isOrgin;
    }

    //pen材质路径
    public String mInitPath = "";
    //配置二进制数据路径
    public String mConfigPath = "";
    //路径是否为asset路径
    public boolean mIsFromAsset = true;
    //笔的类型
    public MTIKMagicPenType.MTIKPenType mPenType = MTIKMagicPenType.MTIKPenType.MTIKMagicPenTypeMagicPen;
    //画笔颜色
    public MTIKColor mPenColor = new MTIKColor(-1.0f, -1.0f, -1.0f, -1.0f);
    //设置笔大小，大于等于0时设置
    public float mPenSize = -1.0f;
    //设置笔大小模式
    public MTIKMagicPenType.MTIKMagicPenSizeMode mPenSizeMode = MTIKMagicPenType.MTIKMagicPenSizeMode.MTIKPenSizeFixedScreen;
    //设置绘制模式
    public MTIKMagicPenType.MTIKScrawlMode mPenScrawlMode = MTIKMagicPenType.MTIKScrawlMode.MTIKMagicPenNormalScrawl;
    //涂抹(无规则形状)的Mask图路径
    public String mSmearMaskPath = null;
    //涂抹(无规则形状)的Mask图
    public Bitmap mSmearMaskImage = null;
    //渲染规则形状的数据
    public ArrayList<MTIKMagicPenShapeData> mMaskShapeData = new ArrayList<>();
    //涂抹抠图Mask的路径
    public String mIntelligenceShapeMaskPath = null;
    //涂抹抠图的mask图
    public Bitmap mIntelligenceShapeMaskImage = null;
    //魔法笔保护区域mask
    public Bitmap mProtectMaskImage = null;
    //魔法笔保护区域mask颜色
    public MTIKColor mProtectMaskColor = new MTIKColor(-1.0f, -1.0f, -1.0f, -1.0f);
    //人像mask类型
    public MTIKMagicPenType.MTIKPortraitMaskType mMagicPenMaskType = MTIKMagicPenType.MTIKPortraitMaskType.MTIKMagicPenMaskTypeNone;
    /**
     * Sent on every apply. The sticker mode also turns off the undo/redo setup at the end of
     * apply.
     */
    public MTIKMagicPenType.MTIKRenderMode mRenderMode = MTIKMagicPenType.MTIKRenderMode.MTIKRenderModeNormal;
    //绘制区域变化
    public boolean mIsRenderChange = false;
    // 最大撤销/重做次数。不为0且非贴纸渲染模式时才有效
    public int mMaxUndoRedoCount = 0;
    // 撤销/重做 result 缓存文件夹
    public String mUndoCacheDir = "";
    /**
     * Returns early, with nothing changed, if the filter is not a magic pen filter, or if neither
     * the filter nor the argument provides a manager. The given manager is only checked here and
     * is not attached.
     */
    @Override
    public void apply(MTIKManager manager) {
        MTIKMagicPenFilter cur= super.mFilter instanceof MTIKMagicPenFilter ? (MTIKMagicPenFilter) super.mFilter : null;
        if(cur==null ||(cur.getFilterType()!=(MTIKFilterType.MTIKFilterTypeMagicPen))){
            MTIKLog.e(TAG, "param error.");
            return;
        }
        if(cur.getMTIKManager()==null){
            if(manager==null){
                MTIKLog.e(TAG, "param error.");
                return;
            }
        }

        // Skipped for a null or empty path, so the default empty string means no material load.
        if(mInitPath!=null && !mInitPath.isEmpty()){
            cur.initialize(mInitPath);
        }

        if(mConfigPath!=null && !mConfigPath.isEmpty()){
            // On failure apply returns here. None of this editor's color, size, mask, mode or undo
            // settings reach the filter.
            boolean success= cur.changeMagicPen(mPenType,mConfigPath, mIsFromAsset);
            if(!success){
                MTIKLog.e(TAG, "changeMagicPen param error");
                return;
            }
        }

        // Only the red channel is tested against the -1 sentinel. A color like (-1, 0.5, 0.5, 1)
        // is skipped entirely, while (0, -1, -1, -1) is sent as it is.
        if(mPenColor.mRed >=0 ){
            cur.setPenColor(mPenColor.mRed,mPenColor.mGreen,mPenColor.mBlue,mPenColor.mAlpha);
        }

        // A size of 0 is sent. Only negative values, such as the default -1, are skipped.
        if(mPenSize>=0){
            cur.setPenSize(mPenSize);
        }
        // Both modes are sent on every apply, even when left at their defaults. The scrawl call
        // always gets an empty string as its first argument.
        cur.setPenSizeMode(mPenSizeMode);
        cur.setScrawlMode("",mPenScrawlMode);

        // The path wins. If both a path and a bitmap are set, the bitmap is ignored. The
        // intelligence mask below follows the same rule.
        if (mSmearMaskPath !=null && !mSmearMaskPath.isEmpty() ){
           cur.setRenderMask(MTIKMagicPenType.MTIKMagicPenRenderMask.MTIKMagicPenRenderMaskSmear,mSmearMaskPath);
        }else if(mSmearMaskImage!=null){
            cur.setRenderMask(MTIKMagicPenType.MTIKMagicPenRenderMask.MTIKMagicPenRenderMaskSmear,mSmearMaskImage);
        }
        if (mIntelligenceShapeMaskPath !=null && !mIntelligenceShapeMaskPath.isEmpty() ){
            cur.setRenderMask(MTIKMagicPenType.MTIKMagicPenRenderMask.MTIKMagicPenRenderMaskIntelligence,mIntelligenceShapeMaskPath);
        }else if(mIntelligenceShapeMaskImage!=null){
            cur.setRenderMask(MTIKMagicPenType.MTIKMagicPenRenderMask.MTIKMagicPenRenderMaskIntelligence,mIntelligenceShapeMaskImage);
        }

        // Each shape becomes one mask area built from the rectangle's (left, top) and (right,
        // bottom) corners. For example, RectF(10, 20, 110, 70) gives the points (10, 20) and (110,
        // 70).
        for (int i = 0 ; i<mMaskShapeData.size() ; i++){
            MTIKMagicPenShapeData shapeData = mMaskShapeData.get(i);
            cur.addMaskArea(shapeData.type,new PointF(shapeData.rectInfo.left,shapeData.rectInfo.top),new PointF(shapeData.rectInfo.right,shapeData.rectInfo.bottom));
        }
        if(mIsRenderChange)
            cur.renderAreaChange();

        // The protect color is sent only together with a protect bitmap. A color set without a
        // bitmap has no effect.
        if(mProtectMaskImage!=null){
            cur.setPortraitMaskBitmapData(mProtectMaskImage);
            if(mProtectMaskColor.mRed >=0 ){
                cur.setMaskColor(mProtectMaskColor.mRed,mProtectMaskColor.mGreen,mProtectMaskColor.mBlue,mProtectMaskColor.mAlpha);
            }
        }
        cur.setPortraitMaskType(mMagicPenMaskType);
        cur.setRenderMode(mRenderMode);
        // Undo/redo is set up only for a non-zero count outside sticker mode. The cache folder is
        // set before the limit.
        if (mMaxUndoRedoCount != 0 && mRenderMode != MTIKMagicPenType.MTIKRenderMode.MTIKRenderModeSticker) {
            cur.setCachePath(mUndoCacheDir);
            cur.setUndoRedoMaxCount(mMaxUndoRedoCount);
        }

        MTIKLog.i(TAG, "MTIKMagicPenInfoEditor apply finish");
    }


    @Override
    public void dispose() {
        super.dispose();
    }
}
