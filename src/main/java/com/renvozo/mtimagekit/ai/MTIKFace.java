/*
 * Describes one detected face. It holds landmark and head points (normalized, plus size-scaled
 * variants), the face rectangle, roll, pitch and yaw angles in both adjusted and source forms,
 * recognition feature data, quality scores, age, gender, facial-feature and parsing results, and a
 * side-face state. In the code here, each constructor and setter discards its argument. Each
 * getter returns null, 0 or 0.0F, so a value that was set is never read back.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;

/**
 * ------MTIKFace-------
 * android face detail
 */
public class MTIKFace {
    /**
     * None of the three constructors keeps its argument, so a face built from an instance handle
     * or an MTFace reads the same as an empty one.
     */
    public MTIKFace() {}

    public MTIKFace(long instance) {}

    public MTIKFace(MTFace face) {}
    /**
     * get instance
     *
     * @return instance
     */
    public long instance() {
        // Returns 0 even after setNativeInstance, because that setter stores nothing.
        return 0;
    }

    /**
     * set mtfaceData Nativeinstance
     *
     * @param nativeInstance
     */
    public void setNativeInstance(long nativeInstance) {}

    public PointF[] getFacePoint() {
        return null;
    }

    public void setFacePoint(PointF[] facePoint) {}

    /**
     * The Size argument is not read here; the method returns null for every size.
     */
    public PointF[] getFacePointNoNormalized(Size size) {
        return null;
    }

    public RectF getFaceRect() {
        return null;
    }

    public void setFaceRect(RectF faceRect) {}

    public RectF getFaceRectNoNormalized(Size size) {
        return null;
    }

    public float[] getFacialLandmark2DVisible() {
        return null;
    }


    public void setFacialLandmark2DVisible(float[] facialLandmark2DVisible) {}

    public float getRollAngle() {
        return 0.0F;
    }


    public void setRollAngle(float rollAngle) {}

    /**
     * The source angles have their own getters and setters, separate from getRollAngle,
     * getPitchAngle and getYawAngle, and each returns 0.0F.
     */
    public float getSrcRollAngle() {
        return 0.0F;
    }
    public float getSrcPitchAngle() {
        return 0.0F;
    }
    public float getSrcYawAngle() {
        return 0.0F;
    }

    public void setSrcRollAngle(float srcRollAngle) {}

    public float getPitchAngle() {
        return 0.0F;
    }


    public void setPitchAngle(float pitchAngle) {}

    public float getYawAngle() {
        return 0.0F;
    }


    public void setYawAngle(float yawAngle) {}
    public void setSrcPitchAngle(float pitchAngle) {}
    public void setSrcYawAngle(float yawAngle) {}

    /**
     * Returns null; MTIKFaceResult.compare takes two such arrays and, as declared, returns -1 for
     * any pair.
     */
    public float[] getFrData() {
        return null;
    }

    public void setFrData(float[] frData) {}

    public float getScore() {
        return 0.0F;
    }

    public void setScore(float score) {}

    public int getFaceID() {
        return 0;
    }

    public void setFaceID(int faceID) {}

    public float getFrNorm() {
        return 0.0F;
    }

    public void setFrNorm(float frNorm) {}

    public int getFrVersion() {
        return 0;
    }

    public void setFrVersion(int frVersion) {}

    public float getQualityComp() {
        return 0.0F;
    }

    public float getQualityBright() {
        return 0.0F;
    }

    public float getQualityBlur() {
        return 0.0F;
    }

    public void setQualityComp(float qualityComp) {}

    public void setQualityBright(float qualityBright) {}

    public void setQualityBlur(float qualityBlur) {}

    public PointF[] getHeadPoint() {
        return null;
    }

    public void setHeadPoint(PointF[] headPoint) {}

    /**
     * Returns null whatever the size, just like the normalized getHeadPoint.
     */
    public PointF[] getHeadPointNoNormalized(Size size) {
        return null;
    }
    public int getAge() {
        return 0;
    }

    public void setAge(int age) {}

    public int getGender() {
        return 0;
    }

    public void setGender(int gender) {}

    public MTIKFacialFeature getFacialFeature() {
        return null;
    }

    public void setFacialFeature(MTIKFacialFeature facialFeature) {}

    public byte[] getEncodeFeature() {
        return null;
    }

    public MTIKFaceParsing getFaceParsing() {
        return null;
    }

    /**
     * Returns null rather than MTIK_Normal, so a caller comparing the result against enum
     * constants must check for null first.
     */
    public MTIKLateralFaceEnum isLateralFace() {
        return null;
    }
    /**
     * 人脸侧脸状态
     */
    public enum MTIKLateralFaceEnum {
        /**
         * Three states, with ordinals 0 to 2: front-facing, left profile and right profile.
         */
        MTIK_Normal, /**< 正脸 */
        MTIK_Left, /**< 左侧脸*/
        MTIK_Right, /**< 右侧脸 */
    }

    /**
     * 人脸种族
     */
    public enum MTIKRaceEnum {
        /**
         * Nine constants, in the same order as MTIKFaceResult.MTIKFaceRaceType, so the ordinals 0
         * to 8 line up between the two enums.
         */
        MTIK_RaceNone,
        MTIK_RaceWhite,
        MTIK_RaceYellow,
        MTIK_RaceBlack,
        MTIK_RaceIndiaNorth,
        MTIK_RaceIndiaSouth,
        MTIK_RaceSouthestAsia,
        MTIK_RaceLatinAmerica,
        MTIK_RaceMiddleEast;
    }
}
