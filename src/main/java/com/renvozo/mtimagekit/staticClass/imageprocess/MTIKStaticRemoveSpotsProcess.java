/*
 * Three static autoRemoveSpots2 overloads read an input NativeBitmap and write to an output
 * NativeBitmap, using face data and an MTIKStaticInterPoint instance, and report the outcome as a
 * boolean. Each longer overload adds one argument before the integer level: first a float level
 * rate, then a hair-quality flag.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import com.renvozo.core.types.NativeBitmap;

public class MTIKStaticRemoveSpotsProcess {
    /**
     * 默认去斑程度
     */
    public static final float DEFAULT_LEVEL_RATE = 1.0F;

    /**
     * Shortest overload, which takes neither a level rate nor a hair-quality flag.
     */
    public static boolean autoRemoveSpots2(NativeBitmap in, NativeBitmap out,
                                           MTIKStaticOldFaceData faceLandmarks,
                                           MTIKStaticInterPoint interPoint,
                                           int level) {
        return false;
    }

    /**
     * level_rate is the value that DEFAULT_LEVEL_RATE gives a default for, passed next to the
     * integer level.
     */
    public static boolean autoRemoveSpots2(NativeBitmap in, NativeBitmap out,
                                           MTIKStaticOldFaceData faceLandmarks,
                                           MTIKStaticInterPoint interPoint,
                                           float level_rate,
                                           int level) {
        return false;
    }

    public static boolean autoRemoveSpots2(NativeBitmap in, NativeBitmap out,
                                           MTIKStaticOldFaceData faceLandmarks,
                                           MTIKStaticInterPoint interPoint,
                                           float level_rate,
                                           boolean is_hair_quality_on,
                                           int level) {
        return false;

    }
}
