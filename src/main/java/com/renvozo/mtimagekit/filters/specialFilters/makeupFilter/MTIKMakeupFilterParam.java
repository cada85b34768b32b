/*
 * Holds all makeup state for an image, with every map keyed by face index. It covers per-category
 * makeup settings, eyebrow colors, imitation weights, face-to-face offsets and makeup-removal
 * weights, plus whether removal uses the best model. The constructor creates every map empty, so
 * the fields are non-null until a caller replaces them. clone builds a copy with new outer and
 * inner maps, so either copy's maps can be edited alone. isEmpty reports whether any makeup,
 * imitation or removal value is above zero.
 */
package com.renvozo.mtimagekit.filters.specialFilters.makeupFilter;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MTIKMakeupFilterParam implements Cloneable {

    /**
     * Maps face index to category to settings. isEmpty reads this map through
     * MTIKMakeupParam.alpha.
     */
    public HashMap<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam>> makeupParams;
    /**
     * Maps face index to a list of floats. isEmpty ignores this map.
     */
    public HashMap<Integer, ArrayList<Float>> eyebrowColors;

    /**
     * 仿妆参数
     */
    public HashMap<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, Float>> imitationParams;
    /**
     * 脸部位移映射
     */
    public HashMap<Integer, HashMap<Integer, PointF>> mFaceDistanceMap;
    /**
     * 清妆参数
     */
    public HashMap<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, Float>> removeMakeupParams;
    /**
     * 清妆是否使用最优模型
     */
    public boolean isBestModel = true;

    public MTIKMakeupFilterParam() {
        makeupParams = new HashMap<>();
        eyebrowColors = new HashMap<>();
        imitationParams = new HashMap<>();
        mFaceDistanceMap = new HashMap<>();
        removeMakeupParams = new HashMap<>();
    }

    /**
     * super.clone copies every field, including isBestModel, but that alone would leave all five
     * maps shared. So each map is replaced with a fresh one and refilled face by face. Every inner
     * map or list must be non-null, or iterating it throws a NullPointerException.
     */
    @Override
    public MTIKMakeupFilterParam clone() throws CloneNotSupportedException {

        MTIKMakeupFilterParam copy = (MTIKMakeupFilterParam) super.clone();
        copy.eyebrowColors = new HashMap<>();
        copy.makeupParams = new HashMap<>();
        copy.imitationParams = new HashMap<>();
        copy.mFaceDistanceMap = new HashMap<>();
        copy.removeMakeupParams = new HashMap<>();

        for (Map.Entry<Integer, ArrayList<Float>> eyeBrowEntry : eyebrowColors.entrySet()) {
            Integer faceId = eyeBrowEntry.getKey();
            ArrayList<Float> color = eyeBrowEntry.getValue();
            // Makes a new list per face, so changing an entry in the copy leaves the original list
            // alone. The Float elements are immutable, so sharing them is fine.
            ArrayList<Float> duplicateColor = new ArrayList<>(color);
            copy.eyebrowColors.put(faceId, duplicateColor);
        }

        for (Map.Entry<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam>> makeupStyleEntry : makeupParams.entrySet()) {
            Integer faceId = makeupStyleEntry.getKey();
            HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam> makeupStyleParams = makeupStyleEntry.getValue();

            HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam> styleParamsDuplicate = new HashMap<>();

            for (Map.Entry<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam> makeupStyleParamsEntry : makeupStyleParams.entrySet()) {
                MTIKMakeupFilter.MTIKMakeupType type = makeupStyleParamsEntry.getKey();
                MTIKMakeupFilter.MTIKMakeupParam param = makeupStyleParamsEntry.getValue();
                // Settings objects are copied through MTIKMakeupParam.clone rather than shared,
                // unlike the Float and PointF values in the other maps.
                styleParamsDuplicate.put(type, (MTIKMakeupFilter.MTIKMakeupParam) param.clone());
            }
            copy.makeupParams.put(faceId, styleParamsDuplicate);
        }

        for (Map.Entry<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, Float>> imitationEntry : imitationParams.entrySet()) {
            Integer faceId = imitationEntry.getKey();
            HashMap<MTIKMakeupFilter.MTIKMakeupType, Float> imitationStyleParams = imitationEntry.getValue();

            HashMap<MTIKMakeupFilter.MTIKMakeupType, Float> imiatationStyleParamsDuplicate = new HashMap<>();

            for (Map.Entry<MTIKMakeupFilter.MTIKMakeupType, Float> imiatationParamsEntry : imitationStyleParams.entrySet()) {
                MTIKMakeupFilter.MTIKMakeupType type = imiatationParamsEntry.getKey();
                Float param = imiatationParamsEntry.getValue();
                imiatationStyleParamsDuplicate.put(type, param);
            }
            copy.imitationParams.put(faceId, imiatationStyleParamsDuplicate);
        }

        for (Map.Entry<Integer, HashMap<Integer, PointF>> distanceMap : mFaceDistanceMap.entrySet()) {
            Integer faceId = distanceMap.getKey();
            HashMap<Integer, PointF> distanceDic = distanceMap.getValue();

            HashMap<Integer, PointF> distanceDicDuplicate = new HashMap<>();
            for (Map.Entry<Integer, PointF> distanceEntry : distanceDic.entrySet()) {
                Integer targetFaceId = distanceEntry.getKey();
                PointF distance = distanceEntry.getValue();
                // The new map holds the same PointF objects. Changing a point's x or y through the
                // copy also changes it in the original.
                distanceDicDuplicate.put(targetFaceId, distance);
            }

            copy.mFaceDistanceMap.put(faceId, distanceDicDuplicate);
        }

        for (Map.Entry<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, Float>> removeMakeupEntry : removeMakeupParams.entrySet()) {
            Integer faceId = removeMakeupEntry.getKey();
            HashMap<MTIKMakeupFilter.MTIKMakeupType, Float> removeMakeupStyleParams = removeMakeupEntry.getValue();

            HashMap<MTIKMakeupFilter.MTIKMakeupType, Float> removeParamsDuplicate = new HashMap<>();

            for (Map.Entry<MTIKMakeupFilter.MTIKMakeupType, Float> removeParamsEntry : removeMakeupStyleParams.entrySet()) {
                MTIKMakeupFilter.MTIKMakeupType type = removeParamsEntry.getKey();
                Float param = removeParamsEntry.getValue();
                removeParamsDuplicate.put(type, param);
            }

            copy.removeMakeupParams.put(faceId, removeParamsDuplicate);
        }

        copy.isBestModel = isBestModel;
        return copy;
    }

    /**
     * Returns true unless some entry has a positive value: a makeup alpha, an imitation weight or
     * a removal weight. Zero or negative values count as empty. eyebrowColors, mFaceDistanceMap
     * and isBestModel are never checked. For example, face 0 with Mouth alpha 0 and face 1 with
     * Eye alpha 0.3 gives false.
     */
    public boolean isEmpty() {
        boolean isEmpty = true;

        // 判断妆容
        for (Map.Entry<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam>> faceEntry : makeupParams.entrySet()) {
            HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam> faceStyleMap = faceEntry.getValue();
            for (Map.Entry<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam> entry : faceStyleMap.entrySet()) {
                MTIKMakeupFilter.MTIKMakeupParam param = entry.getValue();
                // This break leaves only the current face's loop. The check after the inner loop
                // then leaves the outer loop, so scanning stops at the first positive alpha.
                if (param.alpha > 0) {
                    isEmpty = false;
                    break;
                }
            }

            if (!isEmpty) {
                break;
            }
        }

        // 判断仿妆
        for (Map.Entry<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, Float>> faceImitationEntry : imitationParams.entrySet()) {
            // Later groups are still scanned after an earlier match. They can only set isEmpty to
            // false, so the result does not change.
            HashMap<MTIKMakeupFilter.MTIKMakeupType, Float> faceImitationStyleMap = faceImitationEntry.getValue();
            for (Map.Entry<MTIKMakeupFilter.MTIKMakeupType, Float> entry : faceImitationStyleMap.entrySet()) {
                // Unboxing to float needs a non-null value. A null weight throws a
                // NullPointerException here and at the removal check below.
                float param = entry.getValue();
                if (param > 0) {
                    isEmpty = false;
                    break;
                }
            }

            if (!isEmpty) {
                break;
            }
        }

        // 判断清妆
        for (Map.Entry<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, Float>> faceRemoveEntry : removeMakeupParams.entrySet()) {
            HashMap<MTIKMakeupFilter.MTIKMakeupType, Float> faceImitationStyleMap = faceRemoveEntry.getValue();
            for (Map.Entry<MTIKMakeupFilter.MTIKMakeupType, Float> entry : faceImitationStyleMap.entrySet()) {
                float param = entry.getValue();
                if (param > 0) {
                    isEmpty = false;
                    break;
                }
            }

            if (!isEmpty) {
                break;
            }
        }

        return isEmpty;
    }

}
