/*
 * A plain holder for one face's analysis: top-level floats carry proportions and per-feature
 * scores, and nested classes group each feature's category fields. Nothing here allocates
 * anything, so every array and nested object stays null and every number stays 0 until something
 * assigns it.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceAnalysisXModule;

/**
 * The face analysis of one face: proportions, scores and the type of each feature.
 */
public class MTFaceAnalysisX {

    /**
     * Seven of the nested classes pair a category int with a scores array, and the class sets no
     * array length.
     */
    public static class XEyelid {
        public int eyelid_type;

        public float[] scores;
    }

    public static class XEyeBag {
        public int eyebag;

        public float[] scores;
    }

    public static class XTemple {
        public int temple_type;

        public float[] scores;
    }

    public static class XChin {
        public int chin_type;

        public float[] scores;
    }

    public static class XCheek {
        public int cheek_type;

        public float[] scores;
    }

    public static class XFace {
        public int face_shape;

        public float[] scores;
    }

    /**
     * XLip, XNose, XEye and XEyebrow carry only ints and no scores array.
     */
    public static class XLip {
        public int lip_type;
        public int lip_peak;
    }

    public static class XNose {
        public int nose_type;
    }

    /**
     * Left and right eyes get separate fields here, while eyebags and eyelids each get two
     * instances of one class.
     */
    public static class XEye {
        public int eye_type_left;
        public int eye_type_right;

        public int eye_angle_left;
        public int eye_angle_right;
        public int eye_space;
    }

    public static class XEyebrow {
        public int eyebrow_type_left;
        public int eyebrow_type_right;

        public int eyebrow_thickness_left;
        public int eyebrow_thickness_right;

        public int eyebrow_distribution_left;
        public int eyebrow_distribution_right;

        public int eyebrow_space;
        public int eyebrow_eye_space_left;
        public int eyebrow_eye_space_right;

        public int eyebrow_width_left;
        public int eyebrow_width_right;
    }

    public static class XRisorius {
        public int risorius;

        public float[] scores;
    }

    /**
     * The class fixes no length for these arrays.
     */
    public float[] face_three_parts;
    public float[] face_five_eyes;
    public float face_height;
    public float face_tempus_width;
    public float face_cheekbone_width;

    public float face_golden_triangle;
    public float face_mandible_width;
    public float face_mandible_angle;
    public float face_empty_ratio;

    public float eyebrow_score_left;
    public float eyebrow_score_right;

    public float eye_score_left;
    public float eye_score_right;
    public float nose_score;
    public float lip_score;
    public float face_score;

    /**
     * This face_shape is separate from XFace.face_shape; nothing here copies one into the other.
     */
    public int face_shape;
    public XEyebrow eyebrow;
    public XEye eye;
    public XNose nose;
    public XLip lip;
    public XFace face;
    public XCheek cheek;
    public XChin chin;

    public XEyeBag eyebag_left;
    public XEyeBag eyebag_right;
    public XRisorius risorius;
    public XTemple temple;
    public XEyelid eyelid_left;
    public XEyelid eyelid_right;
}
