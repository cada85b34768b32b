/*
 * Face reshaping filter built on MTIKFilter. It exposes setup calls for the effect model path, 3D
 * face resources, and the cloud, VIP and boy-formula switches. It also offers render calls for a
 * single MTIKFaceRemodelParam or a list of them, plus separate smile and double-chin steps.
 * Completion is reported through an OnCompleteListener or a Runnable. Of the shown bodies, only
 * the list entry point carries logic: it validates the list and then fires its completion callback
 * once.
 */
package com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter;

import android.util.Log;

import com.renvozo.mtimagekit.business.formula.bean.MTIKCacheImageData;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

import java.util.List;

/**
 * 美型滤镜
 */
public class MTIKFaceRemodelFilter extends MTIKFilter {
    /**
     * Tag for the warning that applyEffectModelList logs when it is given nothing to do.
     */
    private static final String TAG = "MTIKFaceRemodelFilter";

    public MTIKFaceRemodelFilter() {

    }

    /**
     * Wraps an existing native handle through the MTIKFilter constructor.
     */
    public MTIKFaceRemodelFilter(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * 初始化。
     */
    @Override
    public void initialize() {

    }



    @Override
    public void setFilterData(MTIKFilterDataModel model) {

    }

    @Override
    public MTIKFilterDataModel filterToModel() {

        return null;
    }

    @Override
    public MTIKCacheImageData getCacaheData() {

        return null;
    }

    @Override
    public void setCacaheData(MTIKCacheImageData cacheData) {

    }

    /**
     * 设置美型参数体
     * @param model 参数体
     * @param renderCompleteListener 渲染完成回调
     */
    public void render(MTIKFaceRemodelParam model, OnCompleteListener renderCompleteListener) {

    }

    public void prepareForDoubleChin() {

    }

    public void doAllSmileEffect(int faceId, OnCompleteListener mCompleteListener) {

    }

    public void setForceImageQuality(boolean isForcedImageQuality) {

    }

    public void initFaceData() {

    }

    public void fixSmileEffect() {

    }

    /**
     * 获取错误码
     */
    public int getEffectErrorCode() {
        return 0;
    }

    public void doSmileEffect(final OnCompleteListener mCompleteListener) {

    }

    /**
     * 批量执行美型处理队列
     *
     * @param paramList        包含多个 MTIKFaceRemodelParam 美型参数的集合，描述每个步骤的处理内容。
     * @param completeCallback 当所有美型处理完成后执行的回调，Runnable 接口，无参数无返回值，可为 null。
     */
    public void applyEffectModelList(List<MTIKFaceRemodelParam> paramList, Runnable completeCallback) {
        // A null or empty list is not treated as an error. The method logs a warning and still
        // completes, so a caller waiting on the callback is not left waiting.
        if (paramList == null || paramList.isEmpty()) {
            Log.w(TAG, "applyEffectModelList skipped: paramList is null or empty");
            // The callback is documented as optional, so it is null-checked before it runs.
            if (completeCallback != null) {
                completeCallback.run();
            }
            return;
        }

        // For a non-empty list the callback also runs synchronously on the calling thread before
        // the method returns. Either way, it fires exactly once.
        if (completeCallback != null) {
            completeCallback.run();
        }
    }

    public void clearFaceRemodelModel() {

    }

    public boolean hasSmileCache(String smile_filepath, int faceID) {

        return false;
    }

    public void resetInterrupt() {

    }

    public void interruptSmileProcess(boolean isForceSource) {

    }

    /**
     * 修脸预加载方法
     * @param faceId 脸ID.
     */
    public void preRender(int faceId) {

    }

    /**
     * 设置模型地址、名、版本
     * @param path 模型地址
     * @param version 模型版本
     * @param productId 道具名
     */
    public void setEffectPath(String path, int productId, int version) {

    }

    /**
     * 初始化3D脸数据
     * @param manPath 男正太模型地址
     * @param girlPath 女正太模型地址
     */
    public boolean init3DFace(String manPath, String girlPath) {

        return false;
    }

    public void setIsVip(boolean isVip) {

    }

    /**
     * 是否开启云端处理
     * @param cloudEnable 是否开启
     */
    public void setCloudEnable(boolean cloudEnable) {

    }

    public void setBoyFormulaMode(boolean isBoyFormulaMode) {

    }

    public void curingRender(int faceId) {

    }

}
