/*
 * Holds body pose output as a list of per-body records. Each record keeps pose, contour and
 * shoulder points next to separate lists of confidence values. Every list starts empty rather than
 * null.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * AI提供的身体姿态信息
 */
public class MTIKBodyResult {

    /**
     * Each point list and its score list are separate ArrayList objects, and nothing here keeps
     * their sizes equal.
     */
    public static class MTIKBodyData {
        /**
         * 姿态点
         */
        public ArrayList<PointF> posePoints = new ArrayList<>();

        /**
         * 姿态点的置信度
         */
        public ArrayList<Float> posePointsScore = new ArrayList<>();

        /**
         * 轮廓点
         */
        public ArrayList<PointF> contourPoints = new ArrayList<>();

        /**
         * 轮廓点的置信度
         */
        public ArrayList<Float> contourPointsScore = new ArrayList<>();

        /**
         * 肩膀点
         */
        public ArrayList<PointF> shoulderPoints = new ArrayList<>();

        /**
         * 肩膀点的置信度
         */
        public ArrayList<Float> shoulderPointsScore = new ArrayList<>();

    }

    /**
     * Holds one MTIKBodyData per body and starts empty, so it can be looped over without a null
     * check.
     */
    public ArrayList<MTIKBodyData> bodys = new ArrayList<>();

}
