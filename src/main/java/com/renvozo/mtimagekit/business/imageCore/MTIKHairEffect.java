/*
 * Drives an external AI engine through up to three runs over one frame, to detect sparse hair and
 * then build a reconstructed hair texture. The runs share one option object. The first run, with
 * the face flag and the first dense-hair flag, yields a crop image and a face image. The face
 * image becomes the frame's color image for a second run that adds 1024x1024 segmentation and
 * yields a hair mask. The mask becomes the color image for a third run that also takes the slider
 * value. Every run overwrites one shared latest-result field, which GetMtAiResult returns, and the
 * private setup methods register face, segment and dense-hair modules under ids 0, 4 and 32.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceView;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * Each instance keeps only the latest engine result and the last texture details, so every call
 * replaces what the previous call left behind.
 */
public class MTIKHairEffect {


    /**
     * Texture id, width and height from the last non-null third run. They stay 0 until such a run
     * happens and are not reset when a later call stops early.
     */
    private int m_result_index = 0;
    private int m_result_width = 0;
    private int m_result_height = 0;

    /**
     * This engine and frame are assigned only by initRepairHairByAI(Bitmap); the public methods
     * work on the engine and frame passed to them instead.
     */
    private MeituAiEngine           mtAiDetectorEngine  = null;
    private MTAiEngineFrame         m_aiEngineFrame     = null;
    /**
     * Replaced after every run, with null as well, so a failed run leaves null here rather than
     * the earlier result.
     */
    private MTAiEngineResult        m_aiEngineResult    = null;

    /**
     * Supplies the Context that initRepairHairByAI(Bitmap) uses to create its engine.
     */
    private SurfaceView             mDisplayView;

    public MTIKHairEffect(SurfaceView mDisplayView){
        this.mDisplayView = mDisplayView;
    }

    /**
     * Runs the first two passes and returns the second pass's sparseHairDetected flag. It returns
     * false for a null engine or frame, a null result from either run, or a missing crop or face
     * image. Afterwards the frame's color image points at the face image and the caller's options
     * hold the second-pass settings, so a caller reusing either must reset them.
     */
    public Boolean getIsNeedRepairHair(MeituAiEngine aiEngine ,MTAiEngineFrame frame , MTAiEngineEnableOption aiEngineEnableOption){

        if (aiEngine == null || frame == null){
            Log.e("MtHairEffect"," applyRepairHair_parm error  ");
            Log.e("MtHairEffect"," applyRepairHair_DetectorEngine   ： "+aiEngine);
            Log.e("MtHairEffect"," applyRepairHair_DetectorFrame   ： "+frame);
            return false;
        }

        // dense hair face attributes pass, simple face detection
        aiEngineEnableOption.denseHairOption.option = 1024L;
        aiEngineEnableOption.faceOption.option = 1L;

        // This first result supplies both the crop image and the face image read below.
        MTAiEngineResult aiFaceEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiFaceEngineResult;

        if( aiFaceEngineResult == null){
            Log.e("MtHairEffect"," getIsNeedRepairHair_FirstAiEngineResult is null");
            return false;
        }

        // Both images must exist before the second run can start; if either is missing the method
        // stops with false.
        MTAiEngineImage sparseCropImage = m_aiEngineResult.denseHairResult.sparseCropImage;
        if (sparseCropImage == null){
            Log.e("MtHairEffect"," getIsNeedRepairHair_sparseCropImage is null");
            return false;
        }

        // Copies the image's pixels into a new ARGB_8888 bitmap of the same size.
        // copyPixelsFromBuffer needs at least width*height*4 bytes, for example 1,048,576 bytes
        // for 512x512, and throws if the buffer is smaller.
        Bitmap sparseCropBitmap = Bitmap.createBitmap(sparseCropImage.getWidth(), sparseCropImage.getHeight(), Bitmap.Config.ARGB_8888);
        sparseCropBitmap.copyPixelsFromBuffer(sparseCropImage.getImageByteBuffer());

        MTAiEngineImage sparseFaceImage = m_aiEngineResult.denseHairResult.sparseFaceImage;
        if (sparseFaceImage == null){
            Log.e("MtHairEffect"," getIsNeedRepairHair_sparseFaceImage is null");
            return false;
        }

        Bitmap sparseFaceBitmap = Bitmap.createBitmap(sparseFaceImage.getWidth(), sparseFaceImage.getHeight(), Bitmap.Config.ARGB_8888);
        sparseFaceBitmap.copyPixelsFromBuffer(sparseFaceImage.getImageByteBuffer());

        // The second run works on the face image from the first run, not the original picture, so
        // the caller loses the frame's original color image unless it kept its own reference.
        frame.colorImage = sparseFaceImage;

        // Asks for a 1024x1024 segmentation mask without face cropping for the second run.
        aiEngineEnableOption.segmentOption.maskWidth = 1024;
        aiEngineEnableOption.segmentOption.maskHeight = 1024;
        aiEngineEnableOption.segmentOption.enableFaceCrop = false;

        // hair mask pass
        aiEngineEnableOption.denseHairOption.option = 2048L;
        aiEngineEnableOption.segmentOption.option   = 68L;

        MTAiEngineResult aiHairEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiHairEngineResult;

        // The answer comes only from the second run; the first run's result was already replaced
        // in m_aiEngineResult.
        if (aiHairEngineResult != null){
            return m_aiEngineResult.denseHairResult.sparseHairDetected;
        }else{
            return false;
        }

    }

    /**
     *            Runs the face, hair mask and hair reconstruction passes with the given options.
     * @param aiEngine                      engine to run
     * @param frame                         input frame; its color image is replaced between passes
     * @param value_slider                  repair strength
     * @param aiEngineEnableOption          options reused across the passes
     * @return  the latest engine result
     */
    public MTAiEngineResult applyRepairHair(MeituAiEngine aiEngine ,MTAiEngineFrame frame , float value_slider ,
            MTAiEngineEnableOption aiEngineEnableOption){

        // A negative slider value is rejected along with a null engine or frame; a value of 0
        // passes.
        if (aiEngine == null || frame == null || value_slider < 0){
            Log.e("MtHairEffect"," applyRepairHair_parm error  ");
            Log.e("MtHairEffect"," applyRepairHair_DetectorEngine   ： "+aiEngine);
            Log.e("MtHairEffect"," applyRepairHair_DetectorFrame   ： "+frame);
            Log.e("MtHairEffect"," applyRepairHair_alpha   ： "+value_slider);
            return null;
        }

        // Same first-pass flags as getIsNeedRepairHair. The caller's option object is changed in
        // place and still holds the last pass's settings after return.
        aiEngineEnableOption.denseHairOption.option = 1024L;
        aiEngineEnableOption.faceOption.option = 1L;

        MTAiEngineResult aiFaceEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiFaceEngineResult;

        if( aiFaceEngineResult == null){
            Log.e("MtHairEffect"," applyRepairHair_FirstAiEngineResult is null");
            return null;
        }

        // A missing crop or face image returns the first run's result instead of null, so a
        // non-null return does not mean all three runs happened.
        MTAiEngineImage sparseCropImage = m_aiEngineResult.denseHairResult.sparseCropImage;
        if (sparseCropImage == null){
            Log.e("MtHairEffect"," applyRepairHair_sparseCropImage is null");
            return m_aiEngineResult;
        }

        Bitmap sparseCropBitmap = Bitmap.createBitmap(sparseCropImage.getWidth(), sparseCropImage.getHeight(), Bitmap.Config.ARGB_8888);
        sparseCropBitmap.copyPixelsFromBuffer(sparseCropImage.getImageByteBuffer());

        MTAiEngineImage sparseFaceImage = m_aiEngineResult.denseHairResult.sparseFaceImage;
        if (sparseFaceImage == null){
            Log.e("MtHairEffect"," applyRepairHair_sparseFaceImage is null");
            return m_aiEngineResult;
        }

        Bitmap sparseFaceBitmap = Bitmap.createBitmap(sparseFaceImage.getWidth(), sparseFaceImage.getHeight(), Bitmap.Config.ARGB_8888);
        sparseFaceBitmap.copyPixelsFromBuffer(sparseFaceImage.getImageByteBuffer());

        frame.colorImage = sparseFaceImage;

        aiEngineEnableOption.segmentOption.maskWidth = 1024;
        aiEngineEnableOption.segmentOption.maskHeight = 1024;
        aiEngineEnableOption.segmentOption.enableFaceCrop = false;

        aiEngineEnableOption.denseHairOption.option = 2048L;
        aiEngineEnableOption.segmentOption.option   = 68L;

        MTAiEngineResult aiHairEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiHairEngineResult;

        // A null second result returns null, while a missing mask image returns the latest result.
        if (aiHairEngineResult == null){
            Log.e("MtHairEffect"," applyRepairHair_SecondAiEngineResult is null");
            return null;
        }

        MTAiEngineImage maskImage = m_aiEngineResult.denseHairResult.sparseHairMaskImage;
        if (maskImage == null){
            Log.e("MtHairEffect"," applyRepairHair_maskImage is null");
            return m_aiEngineResult;
        }

        Bitmap maskBitmap = Bitmap.createBitmap(maskImage.getWidth(), maskImage.getHeight(), Bitmap.Config.ARGB_8888);
        maskBitmap.copyPixelsFromBuffer(maskImage.getImageByteBuffer());

        // The third run takes the hair mask as the frame's color image, so on return the frame
        // holds the mask, not the input picture.
        frame.colorImage = maskImage;

        // 5. run again with sparse and mask
        aiEngineEnableOption.denseHairOption.value_slider = value_slider;
        // Unlike the three-argument overload, this one does not call clearOption before the third
        // run, so the face flag and segmentation settings from earlier passes stay set on the
        // options.
        aiEngineEnableOption.denseHairOption.option = 4096L;

        MTAiEngineResult aiRepairEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiRepairEngineResult;

        if(aiRepairEngineResult != null){
            // Texture id and size are stored only when the third result is non-null; otherwise the
            // values from an earlier call remain.
            this.m_result_index = m_aiEngineResult.denseHairResult.sparseTextureId;
            this.m_result_width = m_aiEngineResult.denseHairResult.sparseTextureWidth;
            this.m_result_height = m_aiEngineResult.denseHairResult.sparseTextureHeight;
        }

        return aiRepairEngineResult;
    }

    /**
     *           Runs the face, hair mask and hair reconstruction passes with fresh options.
     * @param aiEngine                      engine to run
     * @param frame                         input frame; its color image is replaced between passes
     * @param value_slider                  repair strength
     * @return  the final engine result
     */
    public MTAiEngineResult applyRepairHair(MeituAiEngine aiEngine , MTAiEngineFrame frame , float value_slider){
        // Same argument checks as the four-argument overload, with null returned on failure.
        if (aiEngine == null || frame == null || value_slider < 0){
            Log.e("MtHairEffect"," applyRepairHair_parm error  ");
            Log.e("MtHairEffect"," applyRepairHair_DetectorEngine   ： "+aiEngine);
            Log.e("MtHairEffect"," applyRepairHair_DetectorFrame   ： "+frame);
            Log.e("MtHairEffect"," applyRepairHair_alpha   ： "+value_slider);
            return null;
        }

        // Each call builds its own option object, so the caller passes no options and the first
        // run starts from whatever the constructor sets.
        MTAiEngineEnableOption aiEngineEnableOption = new MTAiEngineEnableOption();

        // 1. run the engine to fetch the sparse crop and face images
        aiEngineEnableOption.denseHairOption.option = 1024L;
        aiEngineEnableOption.faceOption.option = 1L;

        Log.e("MtHairEffect"," RUN  face detectorResult ");
        MTAiEngineResult aiFaceEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiFaceEngineResult;

        Log.e("MtHairEffect","  sparseCropImage detectorResult： "+ aiFaceEngineResult);
        if( aiFaceEngineResult == null){
            Log.e("MtHairEffect"," applyRepairHair_FirstAiEngineResult is null");
            return null;
        }
        // Logged after the null check above, so the first result is known to be non-null here.
        Log.e("MtHairEffect","  sparseCropImage sparseCropImage： "+ m_aiEngineResult.denseHairResult.sparseCropImage);

        MTAiEngineImage sparseCropImage = m_aiEngineResult.denseHairResult.sparseCropImage;
        if (sparseCropImage == null){
            Log.e("MtHairEffect"," applyRepairHair_sparseCropImage is null");
            return m_aiEngineResult;
        }
        Bitmap sparseCropBitmap = Bitmap.createBitmap(sparseCropImage.getWidth(), sparseCropImage.getHeight(), Bitmap.Config.ARGB_8888);
        sparseCropBitmap.copyPixelsFromBuffer(sparseCropImage.getImageByteBuffer());

        Log.e("MtHairEffect","  sparseCropImage sparseFaceImage： "+ m_aiEngineResult.denseHairResult.sparseFaceImage);
        MTAiEngineImage sparseFaceImage = m_aiEngineResult.denseHairResult.sparseFaceImage;
        if (sparseFaceImage == null){
            Log.e("MtHairEffect"," applyRepairHair_sparseFaceImage is null");
            return m_aiEngineResult;
        }
        Bitmap sparseFaceBitmap = Bitmap.createBitmap(sparseFaceImage.getWidth(), sparseFaceImage.getHeight(), Bitmap.Config.ARGB_8888);
        sparseFaceBitmap.copyPixelsFromBuffer(sparseFaceImage.getImageByteBuffer());

        // From here on the frame's color image is the face image, and it is replaced again by the
        // mask before the third run.
        frame.colorImage = sparseFaceImage;

        aiEngineEnableOption.segmentOption.maskWidth = 1024;
        aiEngineEnableOption.segmentOption.maskHeight = 1024;
        aiEngineEnableOption.segmentOption.enableFaceCrop = false;

        aiEngineEnableOption.denseHairOption.option = 2048L;
        aiEngineEnableOption.segmentOption.option   = 68L;

        Log.e("MtHairEffect"," RUN  maskImage detectorResult ");
        MTAiEngineResult aiHairEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiHairEngineResult;

        if (aiHairEngineResult == null){
            Log.e("MtHairEffect"," applyRepairHair_SecondAiEngineResult is null");
            return null;
        }
        Log.e("MtHairEffect","   maskImage： "+ m_aiEngineResult.denseHairResult.sparseHairMaskImage);
        MTAiEngineImage maskImage = m_aiEngineResult.denseHairResult.sparseHairMaskImage;
        if (maskImage == null){
            Log.e("MtHairEffect"," applyRepairHair_maskImage is null");
            return m_aiEngineResult;
        }
        Bitmap maskBitmap = Bitmap.createBitmap(maskImage.getWidth(), maskImage.getHeight(), Bitmap.Config.ARGB_8888);
        maskBitmap.copyPixelsFromBuffer(maskImage.getImageByteBuffer());

        // Clears the flags set by the first two passes, then restores only the face flag. The
        // third run therefore gets the face flag, the slider and the third dense-hair flag.
        aiEngineEnableOption.clearOption();
        aiEngineEnableOption.faceOption.option = 1L;

        frame.colorImage = maskImage;

        // 5. run again with sparse and mask
        aiEngineEnableOption.denseHairOption.value_slider = value_slider;
        aiEngineEnableOption.denseHairOption.option = 4096L;

        Log.e("MtHairEffect"," RUN  last detectorResult ");
        // Times only the third run, logged in milliseconds of wall-clock time.
        long pre_time =  System.currentTimeMillis();

        MTAiEngineResult aiRepairEngineResult = aiEngine.run(frame, aiEngineEnableOption);
        this.m_aiEngineResult = aiRepairEngineResult;

        Log.e("MtHairEffect"," RUN  thrid time : "+(System.currentTimeMillis() - pre_time ));

        if(aiRepairEngineResult != null){
            this.m_result_index = m_aiEngineResult.denseHairResult.sparseTextureId;
            this.m_result_width = m_aiEngineResult.denseHairResult.sparseTextureWidth;
            this.m_result_height = m_aiEngineResult.denseHairResult.sparseTextureHeight;
        }

        return aiRepairEngineResult;
    }


    /**
     * Creates a new engine from the display view's context, sets the model folder and GPU
     * environment, wraps the bitmap as this object's frame and registers the face, segment and
     * dense-hair modules.
     */
    private void initRepairHairByAI(Bitmap pImageBitmap){

        Context mContext = this.mDisplayView.getContext();

        // 1.Create a Meitu ai engine
        this.mtAiDetectorEngine = new MeituAiEngine(mContext, 0);

        // 2. Set up the model folder
        mtAiDetectorEngine.setModelDirectory("MTAiModel");
        // Both setup methods call this after setting the model folder and before registering any
        // module.
        mtAiDetectorEngine.registerGpuEnvironment();
        // 3. Wrap the bitmap as the input frame
        this.m_aiEngineFrame = new MTAiEngineFrame();
        this.m_aiEngineFrame.colorImage = MTAiEngineImage.createNativeImageFromBitmap(pImageBitmap);
        // All three color slots of the frame reference the one native image made from the bitmap.
        this.m_aiEngineFrame.colorImagePL = m_aiEngineFrame.colorImage;
        this.m_aiEngineFrame.colorImageUV = m_aiEngineFrame.colorImage;


        // face detection module
        MTFaceOption faceoption = new MTFaceOption();
        faceoption.mode = 2;
        faceoption.option = 1L;
        // Ids 0, 4 and 32 are the same ones the engine-based setup unregisters and registers, so
        // both setups put each module under the same id.
        this.mtAiDetectorEngine.registerModule(0, faceoption);

        // segment module
        MTSegmentOption option = new MTSegmentOption();
        option.option = 68L;
        this.mtAiDetectorEngine.registerModule(4, option);

        // dense hair module with all three passes (1024 | 2048 | 4096)
        MTDenseHairOption repairoption = new MTDenseHairOption();
        repairoption.option = 7168L;
        this.mtAiDetectorEngine.registerModule(32, repairoption);
    }
    
    /**
     * Reconfigures an engine the caller already has. It removes modules 0, 32 and 4, then
     * registers them again with the same options as the bitmap-based setup. It does not change
     * this object's engine or frame fields.
     */
    private void initRepairHairByAI(MeituAiEngine pDetectorEngine) {

        // 1. Unregister the origin module at first
        pDetectorEngine.unregisterModule(0);
        pDetectorEngine.unregisterModule(32);
        pDetectorEngine.unregisterModule(4);

        // 2. Set up the model folder
        pDetectorEngine.setModelDirectory("MTAiModel");
        pDetectorEngine.registerGpuEnvironment();

        // 3. register module with option
        MTFaceOption faceoption = new MTFaceOption();
        faceoption.mode = 2;
        faceoption.option = 1L;
        pDetectorEngine.registerModule(0, faceoption);

        MTSegmentOption option = new MTSegmentOption();
        option.option = 68L;
        pDetectorEngine.registerModule(4, option);

        MTDenseHairOption repairoption = new MTDenseHairOption();
        repairoption.option = 7168L;
        pDetectorEngine.registerModule(32, repairoption);
    }

    /**
     * Returns whatever the latest run stored: null after a failed run, or the first or second pass
     * result when a method stopped early.
     */
    public MTAiEngineResult GetMtAiResult(){
        return this.m_aiEngineResult;
    }

}
