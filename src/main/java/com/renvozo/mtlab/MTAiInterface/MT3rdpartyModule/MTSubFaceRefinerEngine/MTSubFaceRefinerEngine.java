/*
 * Finds one face in a frame and then runs a caller-supplied engine with that face's landmark
 * points. run first scales the colour image natively and puts the scaled image back into the
 * frame. It then searches for a face with a throwaway engine built by runFaceEngine: one pass with
 * mode 2 and threshold 0.5, then up to three passes in mode 1 seeded with the caller's rectangle,
 * shrinking that rectangle and halving the threshold after each miss. The first face's points are
 * copied into the caller's option, which goes to mCustomEngine. Static helpers expose native
 * default rectangles and move rectangles and point arrays between pixel and normalized
 * coordinates.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubFaceRefinerEngine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.util.ArrayList;

public class MTSubFaceRefinerEngine {
    private static final String TAG = "MTSubFaceRefinerEngine";

    private Context mContext;
    private MeituAiEngine mCustomEngine;
    /**
     * Stays null until setModelDirectory is called, and is handed unchanged to every engine that
     * createFaceEngine builds.
     */
    private String mModelDirectory;

    private static native float nativeCalcRollAngle(int rotation);

    private static native RectF nativeDefaultLeftFaceRect(int rotation);

    private static native RectF nativeDefaultFrontFaceRect(int rotation);

    private static native RectF nativeDefaultRightFaceRect(int rotation);

    private static native RectF nativeDefaultLeftChinFaceRect(int rotation);

    private static native RectF nativeDefaultRightChinFaceRect(int rotation);

    /**
     * Public native hook that computes a rectangle from landmark points for a refiner type and
     * subtype; nothing in this class calls it.
     */
    public static native RectF nativeCalcFaceRectForFacePoints(
            PointF[] points, int refinerType, int refinerSubtype);

    private static native MTAiEngineImage nativeScaleAiImage(long instance);

    public static RectF defaultLeftFaceRect(int rotation) {
        return nativeDefaultLeftFaceRect(rotation);
    }

    public static RectF defaultFrontFaceRect(int rotation) {
        return nativeDefaultFrontFaceRect(rotation);
    }

    public static RectF defaultRightFaceRect(int rotation) {
        return nativeDefaultRightFaceRect(rotation);
    }

    public static RectF defaultLeftChinFaceRect(int rotation) {
        return nativeDefaultLeftChinFaceRect(rotation);
    }

    public static RectF defaultRightChinFaceRect(int rotation) {
        return nativeDefaultRightChinFaceRect(rotation);
    }

    public MTSubFaceRefinerEngine(Context context, MeituAiEngine aiEngine) {
        this.mContext = context;
        this.mCustomEngine = aiEngine;
    }

    public void setModelDirectory(String directory) {
        this.mModelDirectory = directory;
        // A null directory is stored, so later internal engines receive null, but it is not
        // forwarded to the custom engine.
        if (directory != null) {
            mCustomEngine.setModelDirectory(mModelDirectory);
        }
    }

    /**
     * A constant name; nothing in this class reads it, so it only takes effect if a caller passes
     * it to setModelDirectory.
     */
    public String getDefaultModelDirectory() {
        return "MTAiModel";
    }

    public int customEngineRegisterModule(int type, MTAiEngineOption option, AssetManager assetManager) {
        // For type 0 the option must be an MTFaceOption; its mode is forced to 1, the same mode
        // run sets before calling the custom engine.
        if (type == 0) {
            ((MTFaceOption) option).mode = 1;
        }
        return mCustomEngine.registerModule(type, option, assetManager);
    }

    public int customEngineUnregisterModule(int type) {
        return mCustomEngine.unregisterModule(type);
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption enableOption, int rotation, RectF faceDetectionRect) {
        if (frame == null || enableOption == null) {
            return null;
        }
        // Scale the input image
        MTAiEngineImage scaledAiImage = nativeScaleAiImage(frame.colorImage.getNativeInstance());
        // The caller's frame is modified in place, so every later pass and the final custom run
        // see the scaled image.
        frame.colorImage = scaledAiImage;

        RectF faceRect = faceDetectionRect;
        // Read before any pass, so enableOption.faceOption must be non-null; its threshold only
        // seeds the retry passes.
        float killDensity = enableOption.faceOption.killThreshold;
        // The first pass gets a fresh option, so the mode, option value and threshold that
        // runFaceEngine writes never reach the caller's option.
        MTFace face = runFaceEngine(
                frame,
                new MTAiEngineEnableOption(),
                2,
                0.5f);
        if (face == null) {
            // At most three seeded passes. Example with a starting threshold of 0.8: the passes
            // use 0.8, 0.4 and 0.2.
            for (int i = 0; i < 3; ++i) {
                MTAiEngineEnableOption newOption = new MTAiEngineEnableOption();
                newOption.faceRects = new RectF[1];
                newOption.faceRects[0] = faceRect;
                newOption.rollAngles = new float[1];
                // The roll angle comes from the scaled image's orientation, not from the rotation
                // argument.
                newOption.rollAngles[0] = nativeCalcRollAngle(scaledAiImage.getOrientation());
                face = runFaceEngine(
                        frame,
                        newOption,
                        1,
                        killDensity);
                if (face != null) {
                    break;
                } else {
                    float centerX = faceRect.centerX();
                    float centerY = faceRect.centerY();
                    // Shrinks the box to 85% about its centre. Example: (0,0,200,100) has centre
                    // (100,50) and becomes 170 by 85, that is (15,7.5,185,92.5).
                    float width = faceRect.width() * 0.85f;
                    float height = faceRect.height() * 0.85f;
                    faceRect = new RectF(
                            centerX - width * 0.5f, centerY - height * 0.5f,
                            centerX + width * 0.5f, centerY + height * 0.5f);
                    killDensity /= 2.0f;
                }
            }
            if (face == null) {
                return null;
            }
        }

        // Overwrites any mode and face points the caller set, so the custom engine works only from
        // the face found above.
        enableOption.faceOption.mode = 1;
        enableOption.facePointsList = new ArrayList<>();
        enableOption.facePointsList.add(face.facePoints);
        // Runs with the caller's rotation, while the search passes used the image's own
        // orientation.
        MTAiEngineResult result = mCustomEngine.run(frame, enableOption, rotation);
        return result;
    }

    @Override
    protected void finalize() throws Throwable {

    }

    /**
     * Builds a new engine for each call, registers module 0 with the given mode and the same
     * option value that runFaceEngine writes, and uses the current model directory.
     */
    private MeituAiEngine createFaceEngine(int mode) {
        MeituAiEngine internalEngine = new MeituAiEngine(mContext, 0);
        internalEngine.setModelDirectory(mModelDirectory);
        MTFaceOption faceOption = new MTFaceOption();
        faceOption.mode = mode;
        faceOption.option = 12582913L;
        internalEngine.registerModule(0, faceOption);
        return internalEngine;
    }

    private MTFace runFaceEngine(MTAiEngineFrame frame, MTAiEngineEnableOption option, int mode, float killThreshold) {
        MeituAiEngine engine = createFaceEngine(mode);

        // Setup mode, option and threshold.
        option.faceOption.mode = mode;
        option.faceOption.option = 12582913L;
        // All three settings are written onto the option passed in, so the run uses exactly the
        // mode and threshold given here.
        option.faceOption.killThreshold = killThreshold;

        // Run engine.
        MTAiEngineResult result = engine.run(frame, option, frame.colorImage.getOrientation());
        // A null result, faceResult or faces array, or an empty array, all lead to null; otherwise
        // only the first face is kept.
        if (result != null) {
            if (result.faceResult != null) {
                if (result.faceResult.faces != null) {
                    if (result.faceResult.faces.length > 0) {
                        return result.faceResult.faces[0];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Intersects source with clippedBy, then shifts the result into clippedBy's coordinates.
     * Example: source (10,10,50,50) and clippedBy (20,0,40,40) intersect to (20,10,40,40), which
     * becomes (0,10,20,40). If the two do not overlap, Android's setIntersect leaves the copy
     * unchanged, so the offset source is returned.
     */
    public static RectF cropRect(RectF source, RectF clippedBy) {
        RectF intersect = new RectF(source);
        intersect.setIntersect(intersect, clippedBy);
        intersect.offset(-clippedBy.left, -clippedBy.top);
        return intersect;
    }

    // Normalize a rectangle.
    public static RectF normalized(RectF source, int width, int height) {
        // Null for a null source or a non-positive size. Example: (100,50,300,150) in a 400 by 200
        // image gives (0.25,0.25,0.75,0.75).
        if (width > 0 && height > 0 && null != source) {
            return scale(source, 1.0f / width, 1.0f / height);
        }
        return null;
    }

    public static RectF unnormalized(RectF source, int width, int height) {
        if (width > 0 && height > 0 && null != source) {
            // Inverse of normalized: multiplies by the pixel size, with the same null cases.
            return scale(source, width, height);
        }
        return null;
    }

    // Normalize a PointF array.
    public static PointF[] normalized(PointF[] source, int width, int height) {
        if (width > 0 && height > 0 && null != source) {
            return scale(source, 1.0f / width, 1.0f / height);
        }
        return null;
    }

    public static PointF[] unnormalized(PointF[] source, int width, int height) {
        if (width > 0 && height > 0 && null != source) {
            return scale(source, width, height);
        }
        return null;
    }

    private static RectF scale(RectF source, float sx, float sy) {
        return new RectF(source.left * sx, source.top * sy,
                source.right * sx, source.bottom * sy);
    }

    private static PointF[] scale(PointF[] source, float sx, float sy) {
        // Fills a new array with new points, so the source array and its points are left
        // unchanged.
        PointF[] target = new PointF[source.length];
        for (int i = 0; i < source.length; ++i) {
            target[i] = new PointF(source[i].x * sx,
                    source[i].y * sy);
        }
        return target;
    }
}
