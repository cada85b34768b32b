/*
 * Collects pending edits for a frame-animation filter and pushes them onto that filter in one
 * apply call. The constructor reads back only the current shape-mask and fullscreen-mask paths, so
 * every other field starts at its default until the caller sets it. apply first makes sure the
 * filter has a manager, then sets the material, masks, stroke source, position, stroke parameters,
 * live cover, texture position and cycling in a fixed order. dispose drops the two position
 * objects after the base cleanup.
 */
package com.renvozo.mtimagekit.filters.specialFilters.frameAnimationFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus;

import java.util.ArrayList;

public class MTIKFrameAnimationFilterInfoEditor extends MTIKFilterInfoEditor {
    /**
     * Log tag; its text differs from the class name.
     */
    private String TAG = "MTIKFrameAnimationInfoEditor";

    /**
     * 素材信息
     */
    public MTIKMaterialInfo mMaterialInfo = null;
    /**
     * 纹理位置信息
     */
    public MTIKTextureLocateStatus mTexLocateStatus = null;
    /**
     * 滤镜位置信息
     */
    public MTIKFilterLocateStatus mLocateStatus = null;
    /**
     * 遮罩素材路径
     */
    public String mShapeMaskPath = null;
    /**
     * 动态笔刷素材路径
     */
    public String mDynamicStrokePath = null;
    /**
     * 动态笔刷遮罩素材路径
     */
    public String mDynamicStrokeMaskPath = null;
    /**
     * 动态笔刷参数
     */
    public float mDynamicStrokeDistance;
    public float mDynamicStrokeThickness;
    /**
     * Passed to setDynamicStrokeColor as it stands, including when null.
     */
    public ArrayList<Integer> mDynamicStrokeColor;

    /**
     * Boxed so that null can mean "leave the cycle setting alone"; only a non-null value reaches
     * setCycle.
     */
    public Boolean mCycle = null;

    /**
     * Always sent through setShapeMaskBlur; the default is 0.
     */
    public float mShapeMaskBlurAlpha = 0.0f;

    /**
     * Ignored by apply whenever the filter reports a static dynamic-stroke state.
     */
    public boolean mIsLiveCoverEnabled = false;

    /**
     * Chooses where mLocateStatus is applied: true places it after the dynamic stroke mask is set,
     * false places it before.
     */
    public boolean mNeedUpdateTransform = true;
    /**
     * 全屏遮罩素材路径
     */
    public String mFullscreenMaskImagePath = null;

    public MTIKFrameAnimationFilterInfoEditor(MTIKFilter frameAnimationFilter) {
        mFilter = frameAnimationFilter;
        // The null and type check below guards the reads that follow; on failure the editor keeps
        // only mFilter.
        MTIKFrameAnimationFilter filter = (MTIKFrameAnimationFilter)mFilter;
        if (null == filter || filter.getFilterType() != MTIKFilterType.MTIKFilterTypeFrameAnimation) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        //获取当前帧动画的信息 用于编辑
        mShapeMaskPath = filter.getShapeMaskPath();
        // This is the last of the two fields pre-filled here; the rest keep their declared
        // defaults.
        mFullscreenMaskImagePath = filter.getFullscreenMaskPath();
    }

    @Override
    public void apply(MTIKManager manager) {
        MTIKFrameAnimationFilter filter = (MTIKFrameAnimationFilter)mFilter;
        if (null == filter || filter.getFilterType() != MTIKFilterType.MTIKFilterTypeFrameAnimation) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        // A filter without a manager borrows the one passed in, both the public manager and its
        // inner one. When the filter already has a manager, the argument is not used.
        if (filter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            filter.setManager(manager);
            filter.setManagerInner(manager.getManagerInner());
        }
        // set materialInfo
        if (null != mMaterialInfo) {
            filter.setMaterialInfo(mMaterialInfo);
        }
        // set mask paths
        if (null != mShapeMaskPath) {
            // The three-argument overload is used for a real path, and the two-argument one for
            // the empty-path clear.
            filter.setShapeMask(mShapeMaskPath, false, false);
        } else {
            filter.setShapeMask("", false);
        }

        // set fullscreenMaskPath
        if (null != mFullscreenMaskImagePath) {
            filter.setFullscreenMask(mFullscreenMaskImagePath);
        } else {
            // An empty string stands for "no fullscreen mask".
            filter.setFullscreenMask("");
        }

        // set dynamicStrokePath
        if (null != mDynamicStrokePath) {
            filter.loadDynamicStrokePath(mDynamicStrokePath);
        } else {
            filter.loadDynamicStrokePath("");
        }
        // set filter locationStatus
        if (null != mLocateStatus && !mNeedUpdateTransform) {
            filter.setLocateStatus(mLocateStatus);
        }

        // set dynamic stroke mask
        if (null != mDynamicStrokeMaskPath) {
            filter.setDynamicStrokeMask(mDynamicStrokeMaskPath, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        } else {
            filter.setDynamicStrokeMask("", false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        }
        // set filter locationStatus
        if (null != mLocateStatus && mNeedUpdateTransform) {
            filter.setLocateStatus(mLocateStatus);
        }

        // set dynamicStroke parameter
        filter.setDynamicStrokeDistance(mDynamicStrokeDistance, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        filter.setDynamicStrokeThickness(mDynamicStrokeThickness, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        filter.setDynamicStrokeColor(mDynamicStrokeColor, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
        filter.setShapeMaskBlur(mShapeMaskBlurAlpha, false, MTIKOutTouchType.MTIKOutTouchTypeUp);

        // set live_cover_enabled
        if (!filter.getDynamicStrokeStaticState()){
            filter.setLiveCoverEnabled(mIsLiveCoverEnabled);
        }

        // set filter textureLocationStatus
        if (null != mTexLocateStatus) {
            filter.setTextureLocateStatus(mTexLocateStatus);
        }

        // set cycle
        if (null != mCycle) {
            filter.setCycle(mCycle);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Only the position objects are cleared here; path, material and stroke fields keep their
        // values.
        mTexLocateStatus = null;
        mLocateStatus = null;
    }
}
