/*
 * Holds the settings for a realtime beauty filter as public fields and, in apply, pushes them onto
 * the attached MTIKRealtimeFilter in one pass. A caller fills the fields, sets the filter
 * inherited from MTIKFilterInfoEditor, then calls apply with a manager. apply binds that manager
 * to the filter if it has none, then copies config paths, flags, level, slider tables and masks
 * across. dispose returns the listed fields to their defaults so the editor can be refilled.
 */
package com.renvozo.mtimagekit.filters.specialFilters.realtimeFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKRealTimeParamTableModel;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.List;

public class MTIKRealtimeInfoEditor extends MTIKFilterInfoEditor {

    private static final String TAG = "MTIKRealtimeInfoEditor";

    /**
     * 美颜Plist配置路径
     */
    public String mPlistPath = null;

    /**
     * 美颜相机Plist配置路径
     */
    public String mMYXJPlistPath = null;

    /**
     * 美颜相机滤镜Plist配置路径
     */
    public String mBeautyCamFilterPath = null;

    /**
     * 美颜相机美妆Plist配置路径
     */
    public String mBeautyCamMakeupPath = null;

    /**
     * 美颜Plist ID
     */
    public String mPlistID = "";

    /**
     * 美颜AI模型路径
     */
    public String mAiModelPath = null;

    /**
     * 3D人脸模型配置文件路径
     */
    public String m3DFaceModelPath = null;

    /**
     * 是否是美妆模式
     */
    public boolean mIsMakeup = false;

    public boolean mEnableArReflector = false;

    /**
     * 是否使用rc滤镜
     */
    public boolean mIsRCFilter = false;

    /**
     * 是否美颜直出
     */
    public boolean mIsSpecialEffect = false;

    /**
     * 是否为获的贴纸切换封面预览, 默认false
     */
    public boolean mIsLiveCover = false;

    /**
     * 处理类型
     */
    public int mMaterialFeatures = 0;

    /**
     * Level值
     */
    public float mAlpha = 0f;

    public MTIKRealTimeParamTableModel[] mParamTables = null;

    public int mRandomIndex = 0;

    /**
     * 继续滤镜输入图
     */
    public Bitmap mInterBitmap = null;

    /**
     * 美妆阿尔法平滑Mask
     */
    public String mAlphaSmearMask = null;
    public List<String> mSmartMaskPaths;

    /**
     * 预特效
     */
    public String mPreEffectPath = null;

    /**
     * 预特效FB是否需要alpha混合
     */
    public boolean mPreEffectFBNeedMixByAlpha = false;

    @Override
    public void apply(MTIKManager managerContext) {
        // Bails out with a log unless the attached filter exists and reports the realtime type,
        // which is what makes the cast below hold.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeRealtime) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKRealtimeFilter filter = (MTIKRealtimeFilter) mFilter;

        // The manager passed in is used only when the filter has none yet; an already bound filter
        // keeps its own manager, and apply stops if neither exists.
        if (filter.getMTIKManager() == null) {
            if (managerContext == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }

            filter.setManager(managerContext);
            filter.setManagerInner(managerContext.getManagerInner());
        }

        // A null or empty model path skips the call and leaves any model path set earlier.
        if (mAiModelPath != null && !mAiModelPath.isEmpty()) {
            filter.getMTIKManager().setAiModelPath(filter.getMTIKManager().getContext(), mAiModelPath);
        }

        filter.setEnableRCFilter(mIsRCFilter);

        // Special effect and live cover are only switched on here: a false field leaves the
        // filter's current setting as it was.
        if (mIsSpecialEffect) {
            filter.setEnableSpecialEffect(mIsSpecialEffect);
        }

        if (mIsLiveCover) {
            filter.setLiveCoverEnabled(mIsLiveCover);
        }

        filter.setFilterRandomIndex(mRandomIndex);
        filter.setEnableArRelfector(mEnableArReflector);
        // The client plist is loaded even when mPlistPath is null; the beauty-cam configs are
        // applied only in that null case, with the MYXJ plist taking precedence. For example,
        // mPlistPath null and mMYXJPlistPath set loads only that plist and ignores the filter and
        // makeup paths.
        filter.loadClientConfigPlist(mPlistPath);

        if (mPlistPath == null) {
            if (mMYXJPlistPath != null) {
                filter.loadBeautyCamConfigPlist(mMYXJPlistPath);
            } else {
                filter.setBeautyCamFilterConfig(mBeautyCamFilterPath);
                filter.setBeautyCamMakeupConfig(mBeautyCamMakeupPath);
            }
        }
        filter.set3DFaceModelPath(m3DFaceModelPath);
        filter.setMakeup(mIsMakeup);
        filter.setMaterialFeatures(mMaterialFeatures);
        // Level is applied as a touch-up event with false as the second argument, the same pair
        // passed to the slider tables below.
        filter.setAlpha(mAlpha, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        if (mParamTables != null) {
            filter.updateMcpSliderParam(mParamTables, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        }
        filter.setPlistID(mPlistID);
        if (mInterBitmap != null) {
            filter.setInterFilterImage(mInterBitmap);
        }
        // A null or empty mask path clears any mask the filter already holds, unlike the smart
        // mask and pre-effect paths, which are skipped when absent.
        if (mAlphaSmearMask != null && !mAlphaSmearMask.isEmpty()) {
            filter.setAlphaSmearMask(mAlphaSmearMask);
        } else {
            filter.clearAlphaSmearMask();
        }

        if (mSmartMaskPaths != null && !mSmartMaskPaths.isEmpty()) {
            filter.setSmartMaskPaths(mSmartMaskPaths);
        }
        if (mPreEffectPath != null) {
            filter.setPreEffectPath(mPreEffectPath);
        }
        filter.setPreEffectFBNeedMixByAlpha(mPreEffectFBNeedMixByAlpha);
    }

    @Override
    public void dispose() {
        super.dispose();
        mPlistPath = null;
        mMYXJPlistPath = null;
        m3DFaceModelPath = null;
        mAlpha = 0;
        mIsMakeup = false;
        mRandomIndex = 0;
        mInterBitmap = null;
        mPreEffectPath = null;
        mBeautyCamFilterPath = null;
        mBeautyCamMakeupPath = null;
        mEnableArReflector = false;
        mIsRCFilter = false;
        mIsSpecialEffect = false;
        mIsLiveCover = false;
    }
}
