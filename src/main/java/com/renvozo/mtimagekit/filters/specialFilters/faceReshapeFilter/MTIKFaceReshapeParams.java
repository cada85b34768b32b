/*
 * Holds plain float shape and feature adjustments grouped by facial region, and
 * MTIKFaceReshapeFilter copies them field by field before passing them to nApplyFaceReshapeParams.
 * Every field starts at 0.0f, so a new instance sends all zeros. Many regions split settings into
 * Left and Right pairs so each side can be set on its own.
 */
package com.renvozo.mtimagekit.filters.specialFilters.faceReshapeFilter;

public class MTIKFaceReshapeParams {
    /**
     * The group fields are public and not final; setting one to null makes copyParams throw
     * NullPointerException when it reads that group.
     */
    public HeadParams head = new HeadParams();
    public FaceParams face = new FaceParams();
    public JawParams jaw = new JawParams();
    public EyeParams eye = new EyeParams();
    public NoseParams nose = new NoseParams();
    public MouthParams mouth = new MouthParams();
    public EyebrowsParams eyebrows = new EyebrowsParams();

    /**
     * Three fields, all copied in copyParams.
     */
    public static class HeadParams {
        public float horizontal = 0.0f;
        public float vertical = 0.0f;
        public float size = 0.0f;
    }

    /**
     * Sixteen fields, each copied in copyParams.
     */
    public static class FaceParams {
        public float widthLeft = 0.0f;
        public float widthRight = 0.0f;
        public float forehead = 0.0f;
        public float cheekboneLeft = 0.0f;
        public float cheekboneRight = 0.0f;
        public float templeLeft = 0.0f;
        public float templeRight = 0.0f;
        public float lift = 0.0f;
        public float top = 0.0f;
        public float midface = 0.0f;
        public float hairline = 0.0f;
        public float sizeLeft = 0.0f;
        public float sizeRight = 0.0f;
        public float shortFace = 0.0f;
        public float lowerFace = 0.0f;
        public float philtrum = 0.0f;
    }

    /**
     * Nine fields, each copied in copyParams.
     */
    public static class JawParams {
        public float chin = 0.0f;
        public float doubleChin = 0.0f;
        public float angleLeft = 0.0f;
        public float angleRight = 0.0f;
        public float jawline = 0.0f;
        public float length = 0.0f;
        public float shapeLeft = 0.0f;
        public float shapeRight = 0.0f;
        public float jawLower = 0.0f;
    }

    /**
     * Twenty-four fields, each copied in copyParams.
     */
    public static class EyeParams {
        public float sizeLeft = 0.0f;
        public float sizeRight = 0.0f;
        public float stretchLeft = 0.0f;
        public float stretchRight = 0.0f;
        public float positionLeft = 0.0f;
        public float positionRight = 0.0f;
        public float distanceLeft = 0.0f;
        public float distanceRight = 0.0f;
        public float lengthLeft = 0.0f;
        public float lengthRight = 0.0f;
        public float angleLeft = 0.0f;
        public float angleRight = 0.0f;
        public float pupil = 0.0f;
        public float brighten = 0.0f;
        public float darkCircles = 0.0f;
        public float redEyes = 0.0f;
        public float outerLeft = 0.0f;
        public float outerRight = 0.0f;
        public float innerLeft = 0.0f;
        public float innerRight = 0.0f;
        public float eyelidLeft = 0.0f;
        public float eyelidRight = 0.0f;
        public float tailLeft = 0.0f;
        public float tailRight = 0.0f;
    }

    /**
     * Six fields, each copied in copyParams.
     */
    public static class NoseParams {
        public float size = 0.0f;
        public float length = 0.0f;
        public float widthLeft = 0.0f;
        public float widthRight = 0.0f;
        public float bridge = 0.0f;
        public float tip = 0.0f;
    }

    /**
     * Nine fields, each copied in copyParams.
     */
    public static class MouthParams {
        public float smile = 0.0f;
        public float size = 0.0f;
        public float position = 0.0f;
        public float upper = 0.0f;
        public float lower = 0.0f;
        public float widthLeft = 0.0f;
        public float widthRight = 0.0f;
        public float teethWhiten = 0.0f;  //白牙
        public float mShape = 0.0f;
    }

    /**
     * Twelve fields, each copied in copyParams.
     */
    public static class EyebrowsParams {
        public float liftLeft = 0.0f;
        public float liftRight = 0.0f;
        public float distanceLeft = 0.0f;
        public float distanceRight = 0.0f;
        public float tiltLeft = 0.0f;
        public float tiltRight = 0.0f;
        public float volumeLeft = 0.0f;
        public float volumeRight = 0.0f;
        public float shapeLeft = 0.0f;
        public float shapeRight = 0.0f;
        public float lengthLeft = 0.0f;
        public float lengthRight = 0.0f;
    }
}
