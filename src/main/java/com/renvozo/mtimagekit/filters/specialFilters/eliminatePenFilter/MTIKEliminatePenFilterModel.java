/*
 * Holds the saved strokes of an eliminate-pen filter as a list of entries, each with an integer
 * mode and optional smear geometry. A clone-stamp entry subclasses the same base type. isEmpty
 * reports whether that list is empty. modelToFilter builds a new MTIKEliminatePenFilter and hands
 * it this model through setFilterData. toString summarizes the list size and the first entry.
 */
package com.renvozo.mtimagekit.filters.specialFilters.eliminatePenFilter;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKEliminatePenFilterModel extends MTIKFilterDataModel {

    /**
     * Public and mutable, and may mix MTIKEliminatePenData and MTIKCloneStampData entries since
     * both extend the base type. isEmpty and toString read it directly.
     */
    public ArrayList<MTIKEliminatePenDataBase> eliminatePenData = new ArrayList<MTIKEliminatePenDataBase>();

    public MTIKEliminatePenFilterModel() {
        mFilterName = "消除笔";
        mType = MTIKFilterType.MTIKFilterTypeEliminatePen;
    }

    @Override
    public void check() {

    }

    @Override
    public boolean isEmpty() {
        return eliminatePenData.isEmpty();
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel other) {
        // Any comparison reports a difference, even against the same instance.
        return false;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        // A fresh filter is built on each call, and it receives this model object itself rather
        // than a copy made here.
        MTIKFilter filter = new MTIKEliminatePenFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        // Only the first stroke is printed. Missing smear data or vertexPoint is left out or
        // printed as null.
        String s = "MTIKEliminatePenFilterModel{eliminatePenData.size=" + eliminatePenData.size();
        if (!isEmpty()) {
            MTIKEliminatePenDataBase base = eliminatePenData.get(0);
            MTIKEliminatePenSmearData smear = base.eliminatePenSmearData;
            if (smear == null) {
                return s + ",eliminatePenData[0].mode=" + base.mode + "}";
            }
            // The RectF fields are relabeled: x is top, y is bottom, z is left, w is right. For
            // example, left=1, top=2, right=3, bottom=4 prints {x:2,y:4,z:1,w:3,}.
            String vertex = smear.vertexPoint == null ? "null" : "{x:"
                    + smear.vertexPoint.top + ",y:" + smear.vertexPoint.bottom
                    + ",z:" + smear.vertexPoint.left + ",w:"
                    + smear.vertexPoint.right + ",}";
            return s + ",eliminatePenData[0].mode=" + base.mode + ",eliminatePenData[0].radius="
                    + smear.radius + ",eliminatePenData[0].sizeInWidth="
                    + smear.sizeInWidth + ",eliminatePenData[0].sizeInHeight="
                    + smear.sizeInHeight + ",eliminatePenData[0].vertexPoint=" + vertex + "}";
        }
        return s + "}";
    }

    /**
     * 单个笔迹的数据
     */
    public static class MTIKEliminatePenData extends MTIKEliminatePenDataBase {
    }

    /* 消除笔的数据类型 */
    public static class MTIKEliminatePenDataBase implements Cloneable{
        public int mode = 0;

        /**
         * May be null; toString then prints only the mode.
         */
        public MTIKEliminatePenSmearData eliminatePenSmearData;

    }

    /**
     * 用一对象存储一次笔迹的数据
     */
    public static class MTIKEliminatePenSmearData {
        public RectF vertexPoint;
        public float radius = 0;
        public float sizeInWidth = 0;
        public float sizeInHeight = 0;
        /**
         * Starts empty and is not included in toString.
         */
        public ArrayList<PointF> optionPoints = new ArrayList<PointF>();

    }

    /**
     * 克隆图章的数据
     */
    public static class MTIKCloneStampData extends MTIKEliminatePenDataBase{
        public PointF srcPoint = new PointF();
        public PointF desPoint = new PointF();
        public RectF desMargin = new RectF();
        public RectF smearPointArea = new RectF();
        /**
         * Defaults are neutral where the meaning is plain: scale 1.0, angle 0, no flips. Hardness
         * starts at 45.
         */
        public float scaleValue = 1.0f;
        public float angleValue = 0;
        public float mixValue = 0;
        public boolean isHorizontalFlip = false;
        public boolean isVerticalFlip = false;
        public float featherValue = 0;
        public float hardnessValue = 45.0f;
    }

    @Override
    public MTIKEliminatePenFilterModel clone() throws CloneNotSupportedException {
        // The cast assumes super.clone returns an instance of this runtime class.
        return (MTIKEliminatePenFilterModel) super.clone();
    }
}
