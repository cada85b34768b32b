/*
 * Runs the engine's image-recognition module, and optionally face analysis, on an Android Bitmap
 * or a NativeBitmap, and wraps the output in MTIKImageRecognitionData. The constructor creates one
 * engine per instance, points it at the model directory and registers recognition module 18. If
 * that registration fails, each detect call tries it again. Both detect variants check the input,
 * set the shared enable option, wrap the pixels in an engine frame, run the engine and, if asked,
 * pass the same frame to a separate face engine. A single lock serialises every use of the shared
 * engine, the option object and the registration flag.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

public class MTIKImageRecognitionDetect {

    /**
     * Static, so one value is shared by all instances; it is read both when the module is
     * registered and on every detect call.
     */
    public static int deviceType = 1;

    private String mAiModelPath = "";
    private String TAG = "MTImageRecognitionDetect";
    private MeituAiEngine mtDetectorEngine = null;
    private MTAiEngineEnableOption mtDetectorEnableOption = null;
    /**
     * Set by the constructor and by each lazy retry, and cleared by unregisterModule, so the next
     * detect call registers again.
     */
    private boolean mRegisterSuc = false;
    /**
     * Milliseconds spent registering in the constructor; later retries never update it.
     */
    private long mRegisterTime = 0;

    /**
     * Uses the default recognition mode rather than mode 4.
     */
    public MTIKImageRecognitionDetect(String aiModelPath) {
        this(aiModelPath, false);
    }

    /**
     * Registers right away, so a failure here is only logged and the module is registered again on
     * the first detect call.
     */
    public MTIKImageRecognitionDetect(String aiModelPath, boolean isNewModel) {
        mAiModelPath = aiModelPath;
        mtDetectorEngine = new MeituAiEngine(BaseApplication.getApplication(), 0);
        mtDetectorEngine.setModelDirectory(mAiModelPath);
        mtDetectorEnableOption = new MTAiEngineEnableOption();
        Log.i(TAG, "ai model path " + mAiModelPath);

        long registerStartTime = System.currentTimeMillis();
        if (isNewModel) {
            // Must come before registration, because registerImageRecognitionDetector copies its
            // mode from this shared option.
            mtDetectorEnableOption.imageRecognitionOption.mode = 4;
        }
        mRegisterSuc = registerImageRecognitionDetector(mtDetectorEngine);
        mRegisterTime = System.currentTimeMillis() - registerStartTime;
        if (!mRegisterSuc) {
            Log.e(TAG, "register ImageRecognitionDetector fail");
        }
    }

    /**
     * When the object is garbage collected, unregisters recognition module 18 from this instance's
     * engine.
     */
    @Override
    protected final void finalize() throws Throwable {
        mtDetectorEngine.unregisterModule(18);
    }

    public MTIKImageRecognitionData detect(final Object srcImage) {
        return detect(srcImage, false);
    }

    /**
     * Every early return hands back an empty, non-null data object, so callers never get null. The
     * elapsed time is only logged on the full path.
     */
    public MTIKImageRecognitionData detect(final Object srcImage, boolean extraFaceDetect) {
        long startTime = System.currentTimeMillis();
        MTIKImageRecognitionData recognitionData = new MTIKImageRecognitionData();
        // The engine and enable option are per-instance and mutable, so concurrent calls would
        // otherwise overwrite each other's settings mid-run.
        synchronized (mLock) {
            if (srcImage == null) {
                Log.e(TAG, "skin detector src bitmap is null");
                return recognitionData;
            }

            if (!(srcImage instanceof Bitmap)
                    && !(srcImage instanceof NativeBitmap)) {
                Log.e(TAG, "skin detector src bitmap is no Bitmap or NativeBitmap.");
                return recognitionData;
            }

            if (srcImage instanceof NativeBitmap) {
                if (((NativeBitmap) srcImage).isRecycled()) {
                    Log.e(TAG, "skin detector src bitmap is error.");
                    return recognitionData;
                }
            }

            // Retries a registration that failed in the constructor or was undone by
            // unregisterModule.
            if (!mRegisterSuc) {
                mRegisterSuc = registerImageRecognitionDetector(mtDetectorEngine);
            }
            if (!mRegisterSuc) {
                Log.e(TAG, "image recognition model path " + mAiModelPath + " is invaild");
                return recognitionData;
            }
            // Set on every call because the option object is shared; detect leaves mode at
            // whatever registration or an earlier call set.
            mtDetectorEnableOption.imageRecognitionOption.option = 1;
            mtDetectorEnableOption.imageRecognitionOption.labelLevel = 2;
            mtDetectorEnableOption.imageRecognitionOption.deviceType = deviceType;

            MTAiEngineFrame inFrame = new MTAiEngineFrame();
            if (srcImage instanceof NativeBitmap) {
                NativeBitmap nativeBitmap = (NativeBitmap) srcImage;
                long addr = nativeBitmap.getPixelsPointer();
                int w = nativeBitmap.getWidth();
                int h = nativeBitmap.getHeight();
                // The row stride assumes 4 bytes per pixel with no padding, so a 1080-pixel-wide
                // image gives 4320 bytes per row.
                inFrame.colorImage = MTAiEngineImage.createImageFromFormatBytePointer(w, h, addr, 1, 1, w * 4);
            } else {
                inFrame.colorImage = MTAiEngineImage.createNativeImageFromBitmap((Bitmap) srcImage);
            }

            MTAiEngineResult engineResult = mtDetectorEngine.run(inFrame, mtDetectorEnableOption);

            // A null result leaves the data with no detection fields filled in, but it is still
            // returned.
            if (engineResult != null && engineResult.imageRecognitionResult != null) {
                recognitionData.setDetectData(engineResult.imageRecognitionResult);
            }

            // Reuses the frame just built, so face analysis runs on the same pixels without a
            // second conversion.
            if (extraFaceDetect) {
                MTFaceResult faceResult = detectFace(inFrame);
                recognitionData.setFaceAnalyzeData(faceResult);
            }

        }
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "image detect time : " + (endTime - startTime));
        return recognitionData;
    }

    /**
     * Same flow as detect, but it forces mode 4, parses the result through the new-model setter
     * and records a detect time.
     */
    public MTIKImageRecognitionData detectByNewModel(final Object srcImage, boolean extraFaceDetect) {
        long startTime = System.currentTimeMillis();
        MTIKImageRecognitionData recognitionData = new MTIKImageRecognitionData();
        synchronized (mLock) {
            if (srcImage == null) {
                Log.e(TAG, "skin detector src bitmap is null");
                return recognitionData;
            }

            if (!(srcImage instanceof Bitmap)
                    && !(srcImage instanceof NativeBitmap)) {
                Log.e(TAG, "skin detector src bitmap is no Bitmap or NativeBitmap.");
                return recognitionData;
            }

            if (srcImage instanceof NativeBitmap) {
                if (((NativeBitmap) srcImage).isRecycled()) {
                    Log.e(TAG, "skin detector src bitmap is error.");
                    return recognitionData;
                }
            }

            mtDetectorEnableOption.imageRecognitionOption.option = 1;
            mtDetectorEnableOption.imageRecognitionOption.labelLevel = 2;
            mtDetectorEnableOption.imageRecognitionOption.deviceType = deviceType;
            // Set before the registration retry so that a module registered here picks up mode 4.
            mtDetectorEnableOption.imageRecognitionOption.mode = 4;

            if (!mRegisterSuc) {
                mRegisterSuc = registerImageRecognitionDetector(mtDetectorEngine);
            }
            if (!mRegisterSuc) {
                Log.e(TAG, "image recognition model path " + mAiModelPath + " is invaild");
                return recognitionData;
            }
            MTAiEngineFrame inFrame = new MTAiEngineFrame();
            if (srcImage instanceof NativeBitmap) {
                NativeBitmap nativeBitmap = (NativeBitmap) srcImage;
                long addr = nativeBitmap.getPixelsPointer();
                int w = nativeBitmap.getWidth();
                int h = nativeBitmap.getHeight();
                inFrame.colorImage = MTAiEngineImage.createImageFromFormatBytePointer(w, h, addr, 1, 1, w * 4);
            } else {
                inFrame.colorImage = MTAiEngineImage.createNativeImageFromBitmap((Bitmap) srcImage);
            }
            MTAiEngineResult engineResult = mtDetectorEngine.run(inFrame, mtDetectorEnableOption);

            if (engineResult != null && engineResult.imageRecognitionResult != null) {
                long recognitionTime = System.currentTimeMillis();
                recognitionData.setDetectDataByNewModel(engineResult.imageRecognitionResult);
                // Adds the constructor's registration cost to every call. For example, 120 ms
                // registration plus 80 ms since this call began gives 200.
                recognitionData.setDetectTime(recognitionTime - startTime + mRegisterTime);
            }

            if (extraFaceDetect) {
                MTFaceResult faceResult = detectFace(inFrame);
                recognitionData.setFaceAnalyzeData(faceResult);
            }

        }
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "image detect time : " + (endTime - startTime));
        return recognitionData;

    }

    /**
     * Builds, uses and tears down a separate engine on each call, so face module 0 never shares
     * state with the recognition engine. Returns null if registration fails or the run gives no
     * face result.
     */
    private final MTFaceResult detectFace(MTAiEngineFrame inFrame) {
        if (inFrame == null) {
            return null;
        }
        MeituAiEngine meituAiEngine = new MeituAiEngine(BaseApplication.getApplication(), 0);
        meituAiEngine.setModelDirectory(mAiModelPath);
        MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
        // The four flags combine to 0x39 (57). Mode 2 and a limit of five faces complete the face
        // setup.
        enableOption.faceOption.option |= 1L;
        enableOption.faceOption.option |= 0x10L;
        enableOption.faceOption.option |= 0x20L;
        enableOption.faceOption.option |= 8L;
        enableOption.faceOption.mode = 2;
        enableOption.faceOption.maxFaceNum = 5;

        // A non-zero return code means registration failed, and nothing has to be unregistered.
        int ret = meituAiEngine.registerModule(0, enableOption.faceOption);
        if (ret != 0) {
            Log.e(TAG, "ai register fail.");
            return null;
        }

        MTAiEngineResult engineResult = meituAiEngine.run(inFrame, enableOption);
        if (engineResult != null && engineResult.faceResult != null) {
            // The module is unregistered on both the success and failure paths before returning.
            meituAiEngine.unregisterModule(0);
            return engineResult.faceResult;
        }

        Log.e(TAG, "ai detect face fail.");
        meituAiEngine.unregisterModule(0);
        return null;
    }

    /**
     * Returns false for a null engine, and otherwise reports whether registerModule returned 0.
     */
    private final boolean registerImageRecognitionDetector(MeituAiEngine meituAiEngine) {
        if (meituAiEngine == null) {
            return false;
        }
        MTImageRecognitionOption option = new MTImageRecognitionOption();
        option.option = 1;
        option.deviceType = deviceType;
        // Copies the mode from the shared enable option, so callers must set that mode before
        // calling this.
        option.mode = mtDetectorEnableOption.imageRecognitionOption.mode;
        // Java monitors are reentrant, so taking mLock here does not block when detect already
        // holds it.
        synchronized (mLock) {
            int ret = meituAiEngine.registerModule(18, option);
            return ret == 0;
        }
    }

    /**
     * The field initializer runs before any constructor body, so the lock exists when the
     * constructor registers the module, even though it is declared lower down.
     */
    private final Object mLock = new Object();

    /**
     * Clears the flag under the lock, so the next detect call registers the module again.
     */
    public final void unregisterModule() {
        synchronized (mLock) {
            mtDetectorEngine.unregisterModule(18);
            mRegisterSuc = false;
        }
    }
}
