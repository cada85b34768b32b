/*
 * Carries every setting of the elimination pen and builds an MTIKEliminatePenFilter from them.
 * Callers set the public fields directly; modelToFilter runs the empty check and passes this same
 * model to a new filter. isEmpty, sameAs and clone each look at a different subset of the fields,
 * so a field left out of one of them does not affect that method's result.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.eliminatePenFilter.MTIKEliminatePenFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKEliminatePenModel extends MTIKFilterDataModel {
    public int mode = 0;                        //消除笔模式
    public PointF srcPoint = new PointF();  //吸取点中心点
    public PointF desPoint = new PointF();  //涂抹points点
    public PointF srcTexturePoint = new PointF();  //吸取点中心点在纹理中的位置
    public PointF desTexturePoint = new PointF();  //涂抹points点在纹理中的位置
    /**
     * clone and sameAs treat this list by reference: the copy shares it, and two models match only
     * if they hold the same list instance.
     */
    public ArrayList<PointF> desAreaPoints = new ArrayList<>();   //涂抹区域位置矩形框的四个顶点
    public ArrayList<PointF> srcRotateAreaPoints = new ArrayList<>();   //对吸取区域位置矩形框的四个顶点
    public RectF desMargin = new RectF();   //涂抹位置矩形框
    public RectF smearPointArea = new RectF();      //对smearPointArea矩形区域的点进行涂抹
    public PointF srcArrowPoint = new PointF();     //吸取箭头中心点
    public PointF desArrowPoint = new PointF();     //涂抹箭头中心点
    public float scaleValue = 1.0f;         //scale值
    public float angleValue = 0.f;          //旋转角度
    public float mixValue = 0.0f;           //混合程度
    public boolean isHorizontalFlip = false; //水平翻转
    public boolean isVerticalFlip = false;   //垂直翻转

    public float featherValue = 0.f;        //羽化值
    public float hardnessValue = 45.f;      //硬度值
    public float lineWidthValue = 0.0f;     //线条粗细尺寸值,用于管理涂抹点的尺寸和线宽
    public boolean isSmearValid = false;     //是否为涂抹点模式 true:生成涂抹点 false:生成曲线点
    public boolean isDrawCurveDesLine = true;    //控制是否显示涂抹曲线
    public boolean isDrawCurveSrcLine = true;    //控制是否显示吸取曲线

    public int desLineMargin = 0;               //图片框允许涂抹边界的宽度
    public int srcLineMargin = 30;              //吸取框允许拉伸区域

    public float desContourColorWithR = 1.0f;   //涂抹位置边界线的颜色
    public float desContourColorWithG = 1.0f;
    public float desContourColorWithB = 1.0f;
    public float desContourColorWithA = 1.0f;

    public float srcContourColorWithR = 1.0f;   //吸取位置边界线的颜色
    public float srcContourColorWithG = 1.0f;
    public float srcContourColorWithB = 1.0f;
    public float srcContourColorWithA = 1.0f;

    public float marginPaddingFactor = 1.0f; //出于点击消除笔操作时矩形边界能够完整显示需要留出的空间因子
    public int contourWidth = 3;             //边界线的宽度
    public float expandFactor = 1.0f;

    public String mIdentifier = null;
    /**
     * Null until set; clone copies it into a new list only when it is non-null.
     */
    public ArrayList<String> aiAutoEliminateObjectID = null;            //消除种类
    public float autoClothesWrinklesAlpha = 0.0f;                       //衣服褶皱消除强度

    public boolean isAISmearPen = false;
    public boolean isAISmearRect = false;

    public MTIKEliminatePenModel(){
        this.mFilterName = "消除笔";
        this.mType = MTIKFilterType.MTIKFilterTypeEliminatePen;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKEliminatePenFilter eliminatePenFilter = new MTIKEliminatePenFilter();
        eliminatePenFilter.setFilterData(this);
        return eliminatePenFilter;
    }


    @Override
    public void  check() {

    }

    @Override
    public boolean isEmpty() {
        // Looks only at angle, mix and feather. A fresh model has all three at 0, so it is empty
        // even though scaleValue is 1 and hardnessValue is 45, and setting points does not change
        // that.
        return  this.angleValue == 0 && this.mixValue == 0 && this.featherValue == 0;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel filterDataModel) {
        // Cast without a type check, so the argument must be an MTIKEliminatePenModel or a
        // ClassCastException is thrown.
        MTIKEliminatePenModel rc = (MTIKEliminatePenModel)filterDataModel;
        // Floats are compared with ==, so 0.1f and 0.1000001f differ. Mode, margins, colors and
        // the AI flags are not compared, while the two points and desAreaPoints must be the very
        // same objects.
        if (super.sameAs(filterDataModel)
                && this.scaleValue == rc.scaleValue
                && this.angleValue == rc.angleValue
                && this.mixValue == rc.mixValue
                && this.featherValue == rc.featherValue
                && this.hardnessValue == rc.hardnessValue
                && this.lineWidthValue == rc.lineWidthValue
                && this.isHorizontalFlip == rc.isHorizontalFlip
                && this.isVerticalFlip == rc.isVerticalFlip
                && this.desAreaPoints == rc.desAreaPoints
                && this.srcPoint == rc.srcPoint
                && this.desPoint == rc.desPoint
            && this.autoClothesWrinklesAlpha == rc.autoClothesWrinklesAlpha
        ) {
            return true;
        }
        return false;
    }

    @Override
    public MTIKEliminatePenModel clone() throws CloneNotSupportedException {
        // The assignments after the parent's clone set primitives and references. srcPoint,
        // desPoint and desAreaPoints stay shared, so moving a point on the copy moves it on the
        // source too.
        MTIKEliminatePenModel clone = (MTIKEliminatePenModel) super.clone();
        clone.scaleValue = this.scaleValue;
        clone.angleValue = this.angleValue;
        clone.mixValue = this.mixValue;
        clone.featherValue = this.featherValue;
        clone.hardnessValue = this.hardnessValue;
        clone.lineWidthValue = this.lineWidthValue;
        // The clone keeps the source's flip flags.
        clone.isHorizontalFlip = this.isHorizontalFlip;
        clone.isVerticalFlip = this.isVerticalFlip;
        clone.desAreaPoints = this.desAreaPoints;
        clone.srcPoint = this.srcPoint;
        clone.desPoint = this.desPoint;
        // A new list holding the same ids, so adding or removing ids on the copy leaves the
        // source's list unchanged.
        if (this.aiAutoEliminateObjectID != null) clone.aiAutoEliminateObjectID = new ArrayList<>(this.aiAutoEliminateObjectID);
        clone.autoClothesWrinklesAlpha = this.autoClothesWrinklesAlpha;
        return clone;
    }

    @Override
    public String toString() {
        // Always returns an empty string.
        return "";
    }

}
