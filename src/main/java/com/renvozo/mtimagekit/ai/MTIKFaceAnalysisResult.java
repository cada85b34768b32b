/*
 * Holds face-analysis output. It has proportion measures (three-part and five-eye arrays, widths,
 * angles, ratios), per-feature scores, an overall face shape, and thirteen nested per-part
 * records. The records are typed by feature, and most carry a category int with a scores array.
 * toMTFaceAnalysisX copies all of this into the library's MTFaceAnalysisX, building a new nested X
 * object for each part.
 */
package com.renvozo.mtimagekit.ai;

import com.renvozo.mtlab.MTAiInterface.MTFaceAnalysisXModule.MTFaceAnalysisX;

public class MTIKFaceAnalysisResult {

    // 眼皮相关接口
    public static class Eyelid {
        /**
         * Categories are plain ints; the category meanings are not defined in this class.
         */
        public int eyelid_type;

        public float[] scores;
    }

    // 卧蚕相关接口
    public static class Eyebag {
        public int eyebag;

        public float[] scores;
    }

    public static class Temple {
        public int temple_type;

        public float[] scores;
    }

    public static class Chin {
        public int chin_type;

        public float[] scores;
    }

    public static class Cheek {
        public int cheek_type;

        public float[] scores;
    }

    public static class Face {
        public int face_shape;

        public float[] scores;
    }

    /**
     * Lip, Nose, Eye and Eyebrow carry only ints and no scores array, so their conversion copies
     * only those ints.
     */
    public static class Lip {
        public int lip_type;
        public int lip_peak;
    }

    public static class Nose {
        public int nose_type;
    }

    public static class Eye {
        public int eye_type_left;
        public int eye_type_right;

        public int eye_angle_left;
        public int eye_angle_right;
        public int eye_space;
    }

    public static class Eyebrow {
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

    public static class Risorius {
        public int risorius;

        public float[] scores;
    }

    /**
     * Arrays are stored by reference; toMTFaceAnalysisX passes the same array objects along rather
     * than copies.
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
     * Kept apart from face.face_shape; toMTFaceAnalysisX copies both separately, and nothing here
     * keeps them equal.
     */
    public int face_shape;
    public Eyebrow eyebrow;
    public Eye eye;
    public Nose nose;
    public Lip lip;
    public Face face;
    public Cheek cheek;
    public Chin chin;
    public Eyebag eyebag_left;
    public Eyebag eyebag_right;
    public Risorius risorius;
    public Temple temple;
    public Eyelid eyelid_left;
    public Eyelid eyelid_right;

    /**
     * All thirteen nested fields, from eyebrow through eyelid_right, must be non-null. Each block
     * dereferences its source without a check, so a null eyebrow throws NullPointerException at
     * the first eyebrow copy, after the scalar fields are already set on an object that is then
     * never returned.
     */
    public MTFaceAnalysisX toMTFaceAnalysisX() {

        MTFaceAnalysisX data = new MTFaceAnalysisX();

        // Array assignments share the array object: changing data.face_three_parts later also
        // changes this object's face_three_parts, while the float and int copies are independent
        // values.
        data.face_three_parts = face_three_parts;
        data.face_five_eyes = face_five_eyes;
        data.face_height = face_height;
        data.face_tempus_width = face_tempus_width;
        data.face_cheekbone_width = face_cheekbone_width;
        data.face_golden_triangle = face_golden_triangle;
        data.face_mandible_width = face_mandible_width;
        data.face_mandible_angle = face_mandible_angle;
        data.face_empty_ratio = face_empty_ratio;
        data.eyebrow_score_left = eyebrow_score_left;
        data.eyebrow_score_right = eyebrow_score_right;
        data.eye_score_left = eye_score_left;
        data.eye_score_right = eye_score_right;
        data.nose_score = nose_score;
        data.lip_score = lip_score;
        data.face_score = face_score;
        data.face_shape = face_shape;

        {
            // Each part gets a freshly built X object, so the nested objects are not shared with
            // this instance; only their scores arrays are.
            data.eyebrow = new MTFaceAnalysisX.XEyebrow();
            data.eyebrow.eyebrow_type_left = eyebrow.eyebrow_type_left;
            data.eyebrow.eyebrow_type_right = eyebrow.eyebrow_type_right;
            data.eyebrow.eyebrow_thickness_left = eyebrow.eyebrow_thickness_left;
            data.eyebrow.eyebrow_thickness_right = eyebrow.eyebrow_thickness_right;
            data.eyebrow.eyebrow_distribution_left = eyebrow.eyebrow_distribution_left;
            data.eyebrow.eyebrow_distribution_right = eyebrow.eyebrow_distribution_right;
            data.eyebrow.eyebrow_space = eyebrow.eyebrow_space;
            data.eyebrow.eyebrow_eye_space_left = eyebrow.eyebrow_eye_space_left;
            data.eyebrow.eyebrow_eye_space_right = eyebrow.eyebrow_eye_space_right;
            data.eyebrow.eyebrow_width_left = eyebrow.eyebrow_width_left;
            data.eyebrow.eyebrow_width_right = eyebrow.eyebrow_width_right;
        }
        {
            data.eye = new MTFaceAnalysisX.XEye();
            data.eye.eye_type_left = eye.eye_type_left;
            data.eye.eye_type_right = eye.eye_type_right;
            data.eye.eye_angle_left = eye.eye_angle_left;
            data.eye.eye_angle_right = eye.eye_angle_right;
            data.eye.eye_space = eye.eye_space;
        }
        {
            data.nose = new MTFaceAnalysisX.XNose();
            data.nose.nose_type = nose.nose_type;
        }
        {
            data.lip = new MTFaceAnalysisX.XLip();
            data.lip.lip_type = lip.lip_type;
            data.lip.lip_peak = lip.lip_peak;
        }
        {
            data.face = new MTFaceAnalysisX.XFace();
            data.face.face_shape = face.face_shape;
            // The scores array is shared by reference here and in every later block that copies
            // scores.
            data.face.scores = face.scores;
        }

        {
            data.cheek = new MTFaceAnalysisX.XCheek();
            data.cheek.cheek_type = cheek.cheek_type;
            data.cheek.scores = cheek.scores;
        }
        {
            data.chin = new MTFaceAnalysisX.XChin();
            data.chin.chin_type = chin.chin_type;
            data.chin.scores = chin.scores;
        }
        {
            // Left and right eye bags go to two separate XEyeBag objects, so the right copy does
            // not overwrite the left.
            data.eyebag_left = new MTFaceAnalysisX.XEyeBag();
            data.eyebag_left.eyebag = eyebag_left.eyebag;
            data.eyebag_left.scores = eyebag_left.scores;
        }
        {
            data.eyebag_right = new MTFaceAnalysisX.XEyeBag();
            data.eyebag_right.eyebag = eyebag_right.eyebag;
            data.eyebag_right.scores = eyebag_right.scores;
        }
        {
            data.risorius = new MTFaceAnalysisX.XRisorius();
            data.risorius.risorius = risorius.risorius;
            data.risorius.scores = risorius.scores;
        }

        {
            data.temple = new MTFaceAnalysisX.XTemple();
            data.temple.temple_type = temple.temple_type;
            data.temple.scores = temple.scores;
        }
        {
            // The eyelids follow the same pattern: each side gets its own XEyelid, while the
            // scores arrays are shared.
            data.eyelid_left = new MTFaceAnalysisX.XEyelid();
            data.eyelid_left.eyelid_type = eyelid_left.eyelid_type;
            data.eyelid_left.scores = eyelid_left.scores;
        }
        {
            data.eyelid_right = new MTFaceAnalysisX.XEyelid();
            data.eyelid_right.eyelid_type = eyelid_right.eyelid_type;
            data.eyelid_right.scores = eyelid_right.scores;
        }

        // Returns a new object on every call; calling again builds another one instead of reusing
        // the last.
        return data;
    }
}
