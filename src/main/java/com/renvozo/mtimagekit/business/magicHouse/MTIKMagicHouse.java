/*
 * Static helpers that each apply one beauty effect to an Android Bitmap through a caller-supplied
 * MTIKManager and return the rendered result. Most of them follow one sequence. They load the
 * source bitmap into the manager and pass the detected face data to its AI engine manager. They
 * then create a single filter, add it to the manager's filter chain, configure it and call
 * processEffect. Finally they read the result bitmap, dump data if the manager allows it, and
 * remove the filter by UUID. The manager is the only shared state: its source image, face data and
 * filter chain are rewritten on every call, so each result reflects only that call's inputs and
 * filter.
 */
package com.renvozo.mtimagekit.business.magicHouse;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKOneKeyBeautyModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKSmoothSkinModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKWakeSkinModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKWrinkleCleanModel;
import com.renvozo.mtimagekit.filters.specialFilters.autoBeautyFilter.MTIKAutoBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bodyShapeFilter.MTIKBodyShapeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter.MTIKFaceRemodelFilter;
import com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter.MTIKFaceRemodelParam;
import com.renvozo.mtimagekit.filters.specialFilters.headScaleFilter.MTIKHeadScaleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.removeSpots.MTIKRemoveSpotsFilter;
import com.renvozo.mtimagekit.filters.specialFilters.skinBeautyFilter.MTIKSkinBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter.MTIKSlimFaceFilter;
import com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter.MTIKSlimFilterDefine;
import com.renvozo.mtimagekit.filters.specialFilters.smoothSkinFilter.MTIKSmoothSkinFilter;
import com.renvozo.mtimagekit.filters.specialFilters.teethFilter.MTIKTeethFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter.MTIKWakeSkinFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter.MTIKWrinkleCleanFilter;
import com.renvozo.mtimagekit.staticClass.imageprocess.MTIKStaticBeautyRobotProcess;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds no fields and only static methods, so every piece of state lives in the MTIKManager passed
 * to each call.
 */
public class MTIKMagicHouse {

    /**
     * 魔法屋相关特效接口
     *
     * @param mSrcBitmap     输入
     * @param mDataModel     魔法屋参数映射结构体
     * @param mCurFaceDetect 检测的人脸数据
     * @param mManager       魔法屋引擎
     * @return 输出图片
     */
    public static Bitmap runMagicHouseEffect(final Bitmap mSrcBitmap,
                                             final MTIKFilterDataModel mDataModel,
                                             final MTIKFaceResult mCurFaceDetect,
                                             final MTIKManager mManager) {

        // The whole pipeline is handed to MTIKStaticBeautyRobotProcess, so which effects run and
        // in what order is decided there from the data model, not by the single-filter sequence
        // used by the other methods here.
        return MTIKStaticBeautyRobotProcess.runMagicHouseEffect(mSrcBitmap, mDataModel, mCurFaceDetect, mManager);
    }

    public static void dumpData(final MTIKManager mtikManager) {
        // Dumping is gated by the manager's own flag, so callers can invoke this after every
        // render without checking it themselves.
        if (mtikManager.isEnableDump()) {
            mtikManager.dumpData();
        }
    }

    /**
     * 自动祛斑特效
     *
     * @param mSrcBitmap         输入图片
     * @param mCurFaceDetect     人脸数据
     * @param mManager           魔法屋引擎
     * @param mRemoveSpotsLevel  祛斑特效强度
     * @return 输出图片
     */
    public static Bitmap autoRemovepots(final Bitmap mSrcBitmap,
                                        final MTIKFaceResult mCurFaceDetect,
                                        final MTIKManager mManager,
                                        final int mRemoveSpotsLevel) {
        // The source image is set before the filter is added and processed, so the processEffect
        // call below renders this bitmap rather than whatever an earlier call left in the manager.
        mManager.setSrcImage(mSrcBitmap, false);
        // Face data goes to the AI engine manager before the filter exists, so the filter can read
        // the current detection when it is configured and rendered.
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKRemoveSpotsFilter mRemoveSpotsFilter = new MTIKRemoveSpotsFilter();
        // requireNonNull throws NullPointerException here if the manager has no filter chain,
        // before any effect is configured; the removeFilter call at the end reads the chain again
        // without this check.
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mRemoveSpotsFilter, false);
        mRemoveSpotsFilter.setMode(true);
        // Auto spot removal is enabled with the caller's level and a null callback, after
        // setMode(true) has switched the filter's mode.
        mRemoveSpotsFilter.setAutoRemoveSpots(true, mRemoveSpotsLevel, null);
        // processEffect renders the chain, and the result is read before the filter is removed, so
        // the returned bitmap includes this effect.
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        // The dump runs while the filter is still in the chain, so any dumped state covers the
        // configured effect.
        dumpData(mManager);

        // Removing the filter by its UUID leaves the chain without it, so the next helper called
        // on the same manager starts from a chain that does not include this effect.
        mManager.getFilterChain().removeFilter(mRemoveSpotsFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 魔法屋唤醒透亮特效
     *
     * @param mSrcBitmap        输入图片
     * @param mCurFaceDetect    人脸数据
     * @param mManager          魔法屋引擎
     * @param mBeautyDataPath   美颜plist数据路径
     * @param mAutoEffectParams 唤醒透亮特效自动化参数
     * @return 输出图片
     */
    public static Bitmap wakeSkin(final Bitmap mSrcBitmap,
                                  final MTIKFaceResult mCurFaceDetect,
                                  final MTIKManager mManager,
                                  final String mBeautyDataPath,
                                  final MTIKWakeSkinModel mAutoEffectParams) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKWakeSkinFilter mWakeSkinFilter = new MTIKWakeSkinFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mWakeSkinFilter, false);
        // The beauty plist path is set before render receives the model, so the automatic
        // parameters are applied after that data is in place.
        mWakeSkinFilter.setBeautyPlist(mBeautyDataPath, null);
        mWakeSkinFilter.render(mAutoEffectParams, null);
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(mWakeSkinFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 魔法屋瘦脸特效
     *
     * @param mSrcBitmap        输入图片
     * @param mCurFaceDetect    人脸数据
     * @param mManager          魔法屋引擎
     * @param mFaceID           瘦脸后选中的人脸ID
     * @param mControlIntensity 控制整体效果的强度
     * @return 输出图片
     */
    public static Bitmap slimFace(final Bitmap mSrcBitmap,
                                  final MTIKFaceResult mCurFaceDetect,
                                  final MTIKManager mManager,
                                  final int mFaceID,
                                  final float mControlIntensity) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKSlimFaceFilter mSlimFaceFilter = new MTIKSlimFaceFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mSlimFaceFilter, false);
        // Thin_AUTO is selected before the face data, face ID and degree are given. The filter
        // receives the face result directly as well as through the AI engine manager.
        mSlimFaceFilter.setMode(MTIKSlimFilterDefine.OperationType.Thin_AUTO, null);
        mSlimFaceFilter.setFaceData(mCurFaceDetect);
        mSlimFaceFilter.setFaceId(mFaceID, null);
        // The degree callback is an empty lambda, so completion is not awaited here; the later
        // processEffect call produces the output.
        mSlimFaceFilter.setAutoSlimFaceDegree(mControlIntensity, () -> {
        });
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(mSlimFaceFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 魔法屋强度变型接口
     *
     * @param mSrcBitmap     输入图片
     * @param mCurFaceDetect 人脸数据
     * @param mManager       魔法屋引擎
     * @param mRemodelParam  变形特效相关结构体
     * @param mEffectPath    变形效果的资源包路径
     * @param mFaceTartgetID 局部效果作用的人脸target
     * @param mFaceSubId     特效的唯一标识
     * @return 输出图片
     */
    public static Bitmap remodelFace(final Bitmap mSrcBitmap,
                                     final MTIKFaceResult mCurFaceDetect,
                                     final MTIKManager mManager,
                                     final MTIKFaceRemodelParam mRemodelParam,
                                     final String mEffectPath,
                                     final int mFaceTartgetID,
                                     final int mFaceSubId) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKFaceRemodelFilter mRemodelFilter = new MTIKFaceRemodelFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mRemodelFilter, false);
        // Face data is initialised on the filter before any remodel parameters or effect package
        // are applied.
        mRemodelFilter.initFaceData();
        // A null remodel param skips render, and a null effect path skips the effect package. With
        // both null the filter is added and initialised only, and processEffect still returns a
        // bitmap.
        if (mRemodelParam != null) {
            mRemodelFilter.render(mRemodelParam, () -> {
            });
        }

        if (mEffectPath != null) {
            // The same target ID is passed to setEffectPath and doAllSmileEffect, so the package
            // is loaded and applied for one face target; mFaceSubId is used only when loading.
            mRemodelFilter.setEffectPath(mEffectPath, mFaceTartgetID, mFaceSubId);
            mRemodelFilter.doAllSmileEffect(mFaceTartgetID, () -> {
            });
        }
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(mRemodelFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 皮肤美化效果
     *
     * @param mSrcBitmap          输入图片
     * @param mCurFaceDetect      人脸数据
     * @param mManager            魔法屋引擎
     * @param whitenType          美白类型，当前皮肤美化类型
     * @param whitenEffectParam   美白强度
     * @param whitenTypeParam     美白类型强度
     * @param skinEvenParam       皮肤匀色
     * @param bodySkinEvenParam   身躯皮肤匀色
     * @param mBodySkinEvenType   身躯皮肤匀色类型
     * @return                    输出图片
     */
    public static Bitmap beautySkin(final Bitmap mSrcBitmap,
                                    final MTIKFaceResult mCurFaceDetect,
                                    final MTIKManager mManager,
                                    final MTIKSkinBeautyFilter.MTIKSkinWhitenType whitenType,
                                    final float whitenEffectParam,
                                    final float whitenTypeParam,
                                    final float skinEvenParam,
                                    final float bodySkinEvenParam,
                                    final MTIKSkinBeautyFilter.MTIKBodySkinEvenType mBodySkinEvenType) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKSkinBeautyFilter filter = new MTIKSkinBeautyFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(filter, false);
        // prepareEffect runs first, then the whiten mode is forced to Auto before the caller's
        // type is set. The type is set before the whiten strengths are applied.
        filter.prepareEffect();
        filter.setSkinWhitenMode(MTIKSkinBeautyFilter.MTIKSkinWhitenMode.Auto);
        filter.setSkinWhitenType(whitenType);
        filter.applySkinWhitenEffect(whitenEffectParam, whitenTypeParam);
        filter.applySkinEvenEffect(skinEvenParam);
        // The body skin-even strength is applied before its type is set; both are in place before
        // processEffect renders.
        filter.applyBodySkinEvenEffect(bodySkinEvenParam);
        filter.setBodySkinEvenType(mBodySkinEvenType);
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(filter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 祛除法令纹
     *
     * @param mSrcBitmap          输入图片
     * @param mCurFaceDetect      人脸数据
     * @param mManager            魔法屋引擎
     * @param mBeautyDataPath     美颜数据路径
     * @param mWrinkleCleanParam  祛法令纹参数
     * @return 输出图片
     */
    public static Bitmap removeWrinkle(final Bitmap mSrcBitmap,
                                       final MTIKFaceResult mCurFaceDetect,
                                       final MTIKManager mManager,
                                       final String mBeautyDataPath,
                                       final MTIKWrinkleCleanModel mWrinkleCleanParam) {
        // The static flag is switched on for the duration of this call and switched off after the
        // filter is removed. Because it is static, it applies to every MTIKWrinkleCleanFilter
        // while this method runs.
        MTIKWrinkleCleanFilter.sEnableNewAutoVersion = true;
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKWrinkleCleanFilter mWrinkleCleanFilter = new MTIKWrinkleCleanFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mWrinkleCleanFilter, false);
        // Beauty face data is loaded from the path first; mode 3 is then selected before the
        // automatic parameters are applied.
        mWrinkleCleanFilter.initBeautyFaceData(mBeautyDataPath);
        mWrinkleCleanFilter.setCurrentMode(3);
        mWrinkleCleanFilter.setAutoEffectParam(mWrinkleCleanParam);
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(mWrinkleCleanFilter.getFilterUUID(), true);
        // The flag is reset only after the result has been read and the filter removed, so
        // rendering happens with the flag on.
        MTIKWrinkleCleanFilter.sEnableNewAutoVersion = false;
        return mBitmap;
    }

    /**
     * 部位拉高
     *
     * @param mSrcBitmap              输入图片
     * @param mCurFaceDetect          人脸数据
     * @param mManager                魔法屋引擎
     * @param mBodyHeightenAreaEffect 拉高区域
     * @return 输出图片
     */
    public static Bitmap beautyBodyHeight(final Bitmap mSrcBitmap,
                                          final MTIKFaceResult mCurFaceDetect,
                                          final MTIKManager mManager,
                                          final MTIKBodyShapeFilter.MTIKBodyHeightenArea mBodyHeightenAreaEffect) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKBodyShapeFilter mBodyShapeFilter = new MTIKBodyShapeFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mBodyShapeFilter, false);
        // parepreData is called with an empty callback before the heighten area is applied.
        mBodyShapeFilter.parepreData(() -> {
        });
        // Only the heighten area is applied here; no shape type or intensity is set.
        mBodyShapeFilter.applyBodyHeightenArea(mBodyHeightenAreaEffect);
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(mBodyShapeFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 美体瘦大腿等
     *
     * @param mSrcBitmap        输入图片
     * @param mCurFaceDetect    人脸数据
     * @param mManager          魔法屋引擎
     * @param mType             需要处理瘦大腿等
     * @param mIntensity        处理强度
     * @param mFaceID           需要处理的目标人脸（为-1时不指定人脸）
     * @return 输出图片
     */
    public static Bitmap beautyBodyShape(final Bitmap mSrcBitmap,
                                         final MTIKFaceResult mCurFaceDetect,
                                         final MTIKManager mManager,
                                         final MTIKBodyShapeFilter.MTIKBodyShapeType mType,
                                         final float mIntensity,
                                         final int mFaceID) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKBodyShapeFilter mBodyShapeFilter = new MTIKBodyShapeFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mBodyShapeFilter, false);
        // The same data preparation used for body height runs before the shape effect is applied.
        mBodyShapeFilter.parepreData( () -> {
        });
        // -1 means no face is chosen, so the two-argument overload is used. For example, mFaceID =
        // 2 takes the three-argument overload and targets face 2, while -1 lets the filter apply
        // the type and intensity without a face ID.
        if (mFaceID == -1) {
            mBodyShapeFilter.applyBodyShapeEffect(mType, mIntensity);
        } else {
            mBodyShapeFilter.applyBodyShapeEffect(mType, mIntensity, mFaceID);
        }
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(mBodyShapeFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 魔法屋全脸光泽接口
     *
     * @param mSrcBitmap     输入图片
     * @param mCurFaceDetect 人脸数据
     * @param mManager       魔法屋引擎
     * @param mSmoothSkinParams    魔法屋皮肤光泽效果相关参数
     * @return 输出图片
     */
    public static Bitmap smoothSkin(final Bitmap mSrcBitmap,
                                    final MTIKFaceResult mCurFaceDetect,
                                    final MTIKManager mManager,
                                    final MTIKSmoothSkinModel mSmoothSkinParams) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKSmoothSkinFilter smoothSkinFilter = new MTIKSmoothSkinFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(smoothSkinFilter, false);
        // Beauty face data is initialised before the effect parameters are set, with no path
        // argument, unlike the wrinkle filter.
        smoothSkinFilter.initBeautyFaceData();
        smoothSkinFilter.setEffectParam(mSmoothSkinParams);
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(smoothSkinFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 单头小头接口
     *
     * @param mSrcBitmap     输入图片bitmap
     * @param mCurFaceDetect 人脸检测数据
     * @param mManager       魔法屋引擎
     * @param mIntensity     修饰强度
     * @param mFaceID        选中的人脸ID
     * @param mIsRepair      是否开启背景修复
     * @return 输出图片信息
     */
    public static Bitmap smallHead(final Bitmap mSrcBitmap,
                                   final MTIKFaceResult mCurFaceDetect,
                                   final MTIKManager mManager,
                                   final float mIntensity,
                                   final int mFaceID,
                                   final boolean mIsRepair) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKHeadScaleFilter filter = new MTIKHeadScaleFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(filter, false);
        // The automatic head scale is applied to one face ID at the given intensity, and
        // background repair is toggled afterwards; both are set before processEffect.
        filter.applyAutoHeadScale(mFaceID, mIntensity);
        filter.setBackgroundRepair(mIsRepair);
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(filter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 美牙接口
     *
     * @param mSrcBitmap       输入图片
     * @param mCurFaceDetect   人脸数据
     * @param mManager         魔法屋引擎
     * @param mEffectType      美牙类型
     * @param mFaceID          选中的人脸
     * @param mIntensity       美牙强度
     * @param mTeethBeautyMode 牙齿美化模式
     * @return 输出图片
     */
    public static Bitmap beautyTeeth(final Bitmap mSrcBitmap,
                                     final MTIKFaceResult mCurFaceDetect,
                                     final MTIKManager mManager,
                                     final MTIKTeethFilter.MTIKTeethOptMode mEffectType,
                                     final int mFaceID,
                                     final float mIntensity,
                                     final MTIKTeethFilter.MTIKTeethBeautyMode mTeethBeautyMode) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKTeethFilter mTeethFilter = new MTIKTeethFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(mTeethFilter, false);
        // The operation mode is set first and then picks the call. MT_Auto uses mIntensity and
        // ignores mTeethBeautyMode. MT_TIDY uses mTeethBeautyMode and ignores mIntensity. Any
        // other mode sets only the mode before rendering.
        mTeethFilter.setTeethOptMode(mEffectType);
        if (mEffectType == MTIKTeethFilter.MTIKTeethOptMode.MT_Auto) {
            // The auto-teeth callback is an empty lambda; the result comes from processEffect
            // below, not from the callback.
            mTeethFilter.setAutoTeeth(mFaceID, mIntensity, () -> {
            });
        } else if (mEffectType == MTIKTeethFilter.MTIKTeethOptMode.MT_TIDY) {
            mTeethFilter.setTidyTeeth(mFaceID, mTeethBeautyMode, null);
        }
        mManager.processEffect();
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(mTeethFilter.getFilterUUID(), true);
        return mBitmap;
    }

    /**
     * 一键美颜
     *
     * @param mSrcBitmap              输入图片
     * @param mCurFaceDetect          人脸数据
     * @param mManager                魔法屋引擎
     * @param mAutoBeautyPlistPath    plist资源路径
     * @param mFaceIDList             人脸的ID
     * @param mAutoOneKeyBeautyParams 一键美颜的相关参数
     * @return 输出图片
     */
    public static Bitmap autoBeauty(final Bitmap mSrcBitmap,
                                    final MTIKFaceResult mCurFaceDetect,
                                    final MTIKManager mManager,
                                    final String mAutoBeautyPlistPath,
                                    final ArrayList<Integer> mFaceIDList,
                                    final MTIKOneKeyBeautyModel mAutoOneKeyBeautyParams) {
        mManager.setSrcImage(mSrcBitmap, false);
        mManager.getAiEngineManager().setMTIKFaceData(mCurFaceDetect);
        final MTIKAutoBeautyFilter autoBeautyFilter = new MTIKAutoBeautyFilter();
        Objects.requireNonNull(mManager.getFilterChain()).addFilter(autoBeautyFilter, false);
        // The face ID list, effect path and one-key parameters are set in that order before
        // processEffect, so the applied parameters are given after the filter knows which faces
        // and which plist to use.
        autoBeautyFilter.setFaceID(mFaceIDList);
        autoBeautyFilter.setEffectPath(mAutoBeautyPlistPath);
        autoBeautyFilter.applyAutoBeautyParam(mAutoOneKeyBeautyParams);
        mManager.processEffect();
        // As in the other helpers, the result is captured before the dump and before the filter
        // leaves the chain, so the returned bitmap includes the one-key effect.
        final Bitmap mBitmap = mManager.getResultBitmap();

        dumpData(mManager);

        mManager.getFilterChain().removeFilter(autoBeautyFilter.getFilterUUID(), true);
        return mBitmap;
    }

    public static Bitmap beautyHairLine(final Bitmap mSrcBitmap, final MTIKFaceResult mCurFaceDetect,
                                        final MTIKManager mManager) {
        return null;
    }
}
