/*
 * Declares the public surface of a body-shape filter. It has enums naming the adjustment types and
 * manual editing modes, plus plain data holders for body status, line stickers, manual slim
 * curves, manual statistics and the heighten area. Its methods apply effects, query bodies, and
 * undo or redo. As shown, every void method has an empty body and every other method returns a
 * fixed value: null for objects, false for booleans, 0 for getBodyCount and 0.0f for
 * getBodyShapeEffect. Callers therefore need to handle null from each object-returning method.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bodyShapeFilter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtimagekit.ai.MTIKBodyResult;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.headScaleFilter.MTIKHeadScaleFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKStickerBlendMode;
import com.renvozo.mtimagekit.util.MTIKRectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MTIKBodyShapeFilter extends MTIKFilter {

    /**
     * Inserting or reordering constants changes their ordinals; as declared, UnKnow is 0 and Num
     * is 13, the count of constants before it.
     */
    public enum MTIKBodyShapeType {

        UnKnow,
        Height,
        Leg,
        Waist,
        Arm,
        ShoulderWidth,
        ShoulderToned,
        NeckElegant,
        BreastEnlarge,
        Lines,
        HeadScale,
        SlimManual,
        HeadScaleManual,
        Num
    }

    public enum MTIKBodyShapeManualType {
        BodyShapeManualTypeOther,
        BodyShapeManualTypeSlim,
        BodyShapeManualTypeHeadScale,
        BodyShapeManualTypeLine
    }

    public static class MTIKBodyStatusResult {
        public MTIKBodyResult bodyResult;
        /**
         * The outer key is an Integer, and the inner map records a Boolean for each
         * MTIKBodyShapeType; the static getBodyStatus below, its only producer here, returns null.
         */
        public Map<Integer, Map<MTIKBodyShapeType, Boolean>> bodyShapeTypeMap;
    }

    public static class MTIKBodyLineModel {
        public int bodyLineID;
        public Bitmap bodyLineBitmap;
        public RectF position;
        /**
         * blendMode defaults to soft light, bodyLineID and alpha start at zero, and bodyLineBitmap
         * and position start at null.
         */
        public MTIKStickerBlendMode blendMode = MTIKStickerBlendMode.MTBlendModeSoftLight;
        public float alpha;
    }

    public static class MTIKBodyManualSlimModel {
        public PointF midTopPoint;
        public PointF midBottomPoint;
        /**
         * Holds three Bézier points named P0 to P2 plus a top and a bottom midpoint; all five
         * start as null.
         */
        public PointF bezierP0;
        public PointF bezierP1;
        public PointF bezierP2;
        public float alpha;
    }

    public static class MTIKBodyManualStatistics {
        public MTIKBodyShapeType type;
        public float alpha;

        public MTIKBodyManualStatistics(int bodyShapeType, float alpha) {
        }
    }

    public static class MTIKBodyHeightenArea {
        public float top;
        public float bottom;

        /**
         * The no-argument constructor leaves top and bottom at 0.0f.
         */
        public MTIKBodyHeightenArea() {}

        public MTIKBodyHeightenArea(float top, float bottom) {
        }
    }

    /**
     * Unlike the long-argument constructor, this one passes no native handle to the superclass.
     */
    public MTIKBodyShapeFilter() {

    }

    public MTIKBodyShapeFilter(long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * Returns null, so this filter yields no MTIKFilterDataModel.
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    public void confirmEffect() {

    }

    /**
     * The body is empty and does not call listener; redo behaves the same way.
     */
    public void undo(OnCompleteListener listener) {

    }

    public void redo(OnCompleteListener listener) {

    }

    /**
     * Returns false, as does canRedo, whatever calls came before.
     */
    public boolean canUndo() {

        return false;
    }

    public boolean canRedo() {

        return false;
    }

    public void setMaxUndoCount(int count) {

    }

    /**
     * 设置 UI 的显示宽高
     *
     * @param showTargetW 宽
     * @param showTargetH 高
     */
    public void setShowWidthHeight(int showTargetW, int showTargetH) {

    }

    /**
     * 获取瘦身、长腿、胸步拉伸系数
     *
     * @param type 枚举
     * @return 系数
     */
    public float getBodyShapeEffect(MTIKBodyShapeType type) {
        return 0.0f;
    }

    /**
     * 获取瘦身、长腿、胸步拉伸系数
     *
     * @param type   枚举
     * @param bodyId 人像序号
     * @return 系数
     */
    public float getBodyShapeEffect(MTIKBodyShapeType type, int bodyId) {

        // The bodyId overload likewise returns 0.0f for every type and id.
        return 0.0f;
    }

    /**
     * 应用瘦身、长腿、胸步拉伸效果系数
     *
     * @param type   枚举
     * @param effect 系数
     */
    public void applyBodyShapeEffect(MTIKBodyShapeType type, float effect) {

    }

    /**
     * 应用瘦身、长腿、胸步拉伸效果系数
     *
     * @param type   枚举
     * @param effect 系数
     * @param bodyId 人像序号
     */
    public void applyBodyShapeEffect(MTIKBodyShapeType type, float effect, int bodyId) {

    }

    /**
     * 获取人体区域
     *
     * @return 人体区域矩形
     */
    public MTIKRectF getBodyRect() {

        return null;
    }

    /**
     * Returns null, not an empty map, as does the nested-map getBodyStatus.
     */
    public HashMap<Integer, MTIKRectF> getAllBodyRect() {

        return null;
    }

    public HashMap<Integer, HashMap<Integer, Boolean>> getBodyStatus() {

        return null;
    }

    /**
     * Both single-status overloads return false whatever type or body id is given.
     */
    public boolean getBodyStatus(MTIKBodyShapeType modelType) {

        return false;
    }

    public boolean getBodyStatus(MTIKBodyShapeType modelType, int bodyID) {

        return false;
    }

    /**
     * 获取腰部关键点
     */
    public ArrayList<PointF> getBodyWaistPoints() {
        return null;
    }

    /**
     * 获取人体数量
     */
    public int getBodyCount() {

        // Reports 0 bodies, so a loop from 0 to getBodyCount() runs no iterations.
        return 0;
    }

    public MTIKFaceResult getFaceResultOnView() {

        return null;
    }

    public Bitmap getScaleResultBitmap(int direction) {

        // Returns null for every direction.
        return null;
    }

    /**
     * 准备数据，完成后回调
     */
    public void parepreData(OnCompleteListener completion) {

    }

    /**
     * 是否需要背景修复
     *
     * @param backgroundRepair true需要修复
     */
    public void setBackgroundRepair(boolean backgroundRepair) {

    }

    /**
     * Static overload: it needs no filter instance and returns null for any input.
     */
    public static MTIKBodyStatusResult getBodyStatus(Bitmap srcBitmap, MTIKFaceResult faceResult) {
        return null;
    }

    /**
     * 设置缓存文件存放的路径
     *
     * @param folderPath 缓存资源存放路径
     */
    public void setCachePath(String folderPath) {

    }

    /**
     * 设置要操作的人像序号
     */
    public void setFaceID(int faceID) {

    }

    /**
     * 设置手动编辑的类型
     */
    public void setBodyShapeManualType(MTIKBodyShapeManualType manualType) {

    }

    /**
     * 获取手动修瘦的统计
     */
    public ArrayList<MTIKBodyManualStatistics> getManualStatistics() {

        // Returns null, not an empty list.
        return null;
    }

    /**
     * 应用手动修瘦效果
     */
    public void applyBodyManualSlimEffect(MTIKBodyShapeFilter.MTIKBodyManualSlimModel slimModel, MTIKBodyShapeFilter.MTIKBodyManualSlimModel otherSlimModel) {

    }

    /**
     * 应用手动头身比效果
     *
     * @param headScaleParamAll 头身参数
     */
    public void applyBodyManualHeadScale(MTIKHeadScaleFilter.MTIKHeadScaleManualParam headScaleParamAll) {

    }

    /**
     * 应用长腿区域
     */
    public void applyBodyHeightenArea(MTIKBodyHeightenArea uiBasePoint) {

    }

    /**
     * 获取默认的长腿区域
     */
    public MTIKBodyHeightenArea getDefaultBodyHeightenArea() {

        // The default, current and limited heighten-area getters all return null.
        return null;
    }

    public MTIKBodyHeightenArea getCurrentBodyHeightenArea() {

        return null;
    }

    /**
     * 获取长腿区域的极限值
     */
    public MTIKBodyHeightenArea getLimitedBodyHeightenArea() {

        return null;
    }

    /**
     * 应用线条效果
     */
    public void applyBodyLineEffect(ArrayList<MTIKBodyLineModel> lineModels) {

    }
}
