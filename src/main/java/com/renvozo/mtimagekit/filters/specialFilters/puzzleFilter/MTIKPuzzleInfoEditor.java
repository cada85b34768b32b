/*
 * Collects the settings of a puzzle filter as public fields: layout, frame sizes, background,
 * gradient, boundaries, relative placements and AI model. A caller builds it with the target
 * filter, fills in the fields it wants, then calls apply with a manager. apply checks the filter
 * type, fills in the puzzle mode from the filter when it was left unset, and starts the AI engine
 * when a model is given. It then hands the whole editor to the filter's recoverFromEditor, which
 * reads the fields.
 */
package com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter;

import android.content.Context;
import android.graphics.PointF;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKGradientType;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgRatio;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgType;
import com.renvozo.mtimagekit.param.MTIKPuzzleConfig;
import com.renvozo.mtimagekit.param.MTIKPuzzleImgApplyType;
import com.renvozo.mtimagekit.param.MTIKPuzzleIntelligentMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleMode;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;

import java.util.ArrayList;

public class MTIKPuzzleInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKPuzzleInfoEditor";
    public int mResultLength = -1;                                                                                                                                  // 拼图最终结果长度 若为-1，表示用户未设置，使用默认值
    public boolean mLayoutFlag = false;                                                                                                                             // 边框状态 (内侧描边，外侧描边，圆角)
    public boolean mSeamless = false;
    /**
     * The frame sizes, subtitle height, radius and seamless border start at -1, like
     * mResultLength, and apply passes them to the filter as they are.
     */
    public float mFrameSizeInside = -1;
    public float mFrameSizeOutside = -1;
    public float mSpliceSubtitleHeight = -1;
    public float mFrameSizeRadius = -1;                                                                                                                             // 圆角
    public float mSeamlessBorder = -1;

    /**
     * Enum fields start at their Num member. Of these, apply resolves only mMode; the others reach
     * the filter unchanged.
     */
    public MTIKPuzzleBgType mBgType = MTIKPuzzleBgType.MTIKPuzzleBgTypeNum;                                                                                    // 背景类型
    public float mBgRotate = -1;                                                                                                                               // 背景旋转方向
    public MTIKColor mBgColorStart = null;                                                                                                                               // 起始背景色
    public MTIKColor mBgColorEnd = null;                                                                                                                               // 结束背景色
    public MTIKPuzzleMode mMode = MTIKPuzzleMode.Num;                                                                                                                     // 拼图模式
    public MTIKPuzzleIntelligentMode mIntelligentMode = MTIKPuzzleIntelligentMode.Num;                                                                                  // 拼图的智能处理模式
    public String mBgPath = null;                                                                                                                          // 拼图模板背景图片路径
    public String mConfigPath = null;                                                                                                                      // 拼图模板配置文件路径

    public MTIKGradientType mGradientType = MTIKGradientType.MTIKGradientType_Line;                                                                                    // 渐变类型，向左，向右等
    /**
     * mColors and mColorsWeight describe the extra gradient stops. They have no initializer and
     * start as null.
     */
    public ArrayList<MTIKColor> mColors;                                                                                                                                  // 辅助渐变颜色
    public PointF mGradientcOffset;                                                                                                                                 // 渐变中点
    public float[] mColorsWeight;                                                                                                                                   // 辅助渐变颜色权重
    public MTIKStickerFixInfo mBgFixInfo = null;                                                                                                                         // 编辑器中 背景素材的锁定信息(mFixedFlag 及 mScale)
    public String mBgFilterPath = null;                                                                                                                    // 滤镜的背景素材路径
    public ArrayList<Integer> mUserFilterIndex = null;                                                                                                                  // 用户自定义边界的列表
    public ArrayList<MTIKPuzzleBoundary> mBoundaryList = null;                                                                                                          // 边界信息
    public ArrayList<MTIKPuzzleRelativeLocateInfo> mRelativeLocateInfoList = null;                                                                                      // 微调模式中，相对坐标的数据信息，不需要openGL进行解析，仅用来编辑使用，在调节焦点后重新解析
    public ArrayList<Integer> mLayoutCtlIndex = null;                                                                                                                   // 用户的手动调节列表
    public ArrayList<PointF> mLayoutCtlCenter = null;
    public MTIKPuzzleImgApplyType mImgApplyType = MTIKPuzzleImgApplyType.Num;                                                                                            // 完美处理状态信息 (仅适用于模板类型拼图)
    public MTIKPuzzleBgRatio mBgRatio = MTIKPuzzleBgRatio.MTIKPuzzleBgRatio_IMAGE;                                                                                     // 背景图片比例
    public int mBgUseUserFilter;
    public int mConfigBgWidth;
    public int mConfigBgHeight;
    public MTIKPuzzleConfig mConfig = null;
    public String mAiModelPath = null;
    public Context mContext = null;

    /**
     * Only stores the filter. Its type is not checked until apply, so a wrong filter is accepted
     * here and rejected later.
     */
    public MTIKPuzzleInfoEditor(MTIKFilter filter) {
        super();
        mFilter = filter;
    }


    @Override
    public void apply(MTIKManager manager) {
        // Guards the casts below: a null filter or any non-puzzle type logs an error and leaves
        // both the editor and the filter untouched.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypePuzzle) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        // Num marks the mode as unset. It is overwritten in this editor with the filter's current
        // mode, so recoverFromEditor receives the existing mode rather than the sentinel. For
        // example, an editor filled in only to change the background keeps the current mode.
        if (mMode == MTIKPuzzleMode.Num) {
            mMode = ((MTIKPuzzleFilter)mFilter).getPuzzleMode();
        }

        // The AI engine is started only when both a model path and a context are set. If either is
        // null, this step is skipped silently and the rest of apply still runs. It runs before
        // recoverFromEditor, so the engine is already initialized when that call happens.
        if (mAiModelPath != null && mContext != null) {
            manager.getManagerInner().initMTAiEngine(mContext, mAiModelPath);
        }

        ((MTIKPuzzleFilter)mFilter).recoverFromEditor(this);
    }

    /**
     * Adds nothing beyond the base class cleanup.
     */
    @Override
    public void dispose() {
        super.dispose();
    }
}
