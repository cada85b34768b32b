/*
 * Drives a native timelapse engine through one handle made at construction with a log level.
 * timelapseInit and setPortraitMask pack face boxes from an MTFaceResult into a flat int array of
 * pixel rectangles before passing them down. getModeParam turns two native booleans into one of
 * four day, night and portrait modes. selectFrame and timelapseRun map native int results onto the
 * CONTINUE, FINISH and ERROR states. setFirstFrame, getRes and getLog forward directly. finalize
 * releases the native resources and then the handle.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rtpartyModule.MTPhotoTimelapse;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTSubPhotoTimelapse {
    /**
     * Native handle; zero until the constructor fills it and zeroed again in finalize.
     */
    private long handle = 0;

    /**
     * Log levels for create_handle; the no-argument constructor uses INFO.
     */
    public static final int MTAI_SUB_LOG_LEVEL_INFO     = 0;
    public static final int MTAI_SUB_LOG_LEVEL_DEBUG    = 1;
    public static final int MTAI_SUB_LOG_LEVEL_TIME     = 2;
    public static final int MTAI_SUB_LOG_LEVEL_THREAD   = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SubLevelParams {

    }

    /**
     * States returned by selectFrame and timelapseRun.
     */
    public static final int MTAI_SUB_TIMELAPSE_CONTINUE = 0;
    public static final int MTAI_SUB_TIMELAPSE_FINISH   = 1;
    public static final int MTAI_SUB_TIMELAPSE_ERROR    = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteStates {

    }

    /**
     * Values from getModeParam; MODEL_ERROR means the native mode query returned false.
     */
    public static final int MTAI_SUB_TIMELAPSE_DAY_AND_PORTRAIT     = 0;//native enum
    public static final int MTAI_SUB_TIMELAPSE_DAY                  = 1;
    public static final int MTAI_SUB_TIMELAPSE_NIGHT_AND_PORTRAIT   = 2;
    public static final int MTAI_SUB_TIMELAPSE_NIGHT                = 3;
    public static final int MTAI_SUB_TIMELAPSE_MODEL_ERROR          = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModelParams {

    }

    public MTSubPhotoTimelapse() {
        // The field initializer has already set handle to 0, so this test passes on every
        // construction.
        if (handle == 0) {
            handle = native_mtlabai_sub_timelapse_create_handle(MTSubPhotoTimelapse.MTAI_SUB_LOG_LEVEL_INFO);
        }
    }

    public MTSubPhotoTimelapse(@SubLevelParams int level) {
        if (handle == 0) {
            handle = native_mtlabai_sub_timelapse_create_handle(level);
        }
    }

    public boolean timelapseInit(MTAiEngineImage image, MTFaceResult faceResult, float scale){
        int[] arrayFacesIn = null;
        // faceResult.faces must be non-null, since its length sizes the array.
        int faceCount = faceResult.faces.length;
        // One count slot plus four ints per face; two faces give an array of 9.
        arrayFacesIn= new int[4*faceCount + 1];
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();

        arrayFacesIn[0] = faceCount;
        int index = 1;
        // With no faces the array is just the single count slot holding 0.
        if(faceCount != 0 ){
            for (MTFace mtFace: faceResult.faces) {
                // Bounds are scaled by image size to pixel x, y, width and height, with the cast
                // truncating toward zero; for example, left 0.25 and right 0.75 on an 800-wide
                // image give x 200 and width 400.
                arrayFacesIn[index] = (int)(mtFace.faceBounds.left * (float)imgWidth);
                arrayFacesIn[index + 1] = (int)(mtFace.faceBounds.top * (float)imgHeight);
                arrayFacesIn[index + 2] = (int)((mtFace.faceBounds.right- mtFace.faceBounds.left) *(float)imgWidth);
                arrayFacesIn[index + 3] = (int)((mtFace.faceBounds.bottom - mtFace.faceBounds.top)*(float)imgHeight) ;
                index += 4;
            }
        }

        // scale is passed unchanged; the result is the native success flag.
        return native_mtlabai_sub_timelapse_init(handle,image.getNativeInstance(),arrayFacesIn,scale);
    }

    public @ModelParams int getModeParam(){
        // Native fills both slots: params[0] true selects a day mode, and params[1] true selects
        // the portrait variant.
        boolean[] params = new boolean[2];
        // A false native result skips the slots and reports MODEL_ERROR.
        if(!native_mtlabai_sub_timelapse_get_mode_param(handle,params)){
            return MTAI_SUB_TIMELAPSE_MODEL_ERROR;
        }

        // All four true and false pairs are tested in turn, so each pair maps to exactly one mode;
        // for example, false and true give NIGHT_AND_PORTRAIT.
        if(params[0] == true && params[1] == true){
            return MTAI_SUB_TIMELAPSE_DAY_AND_PORTRAIT;
        }else if(params[0] == true && params[1] == false ){
            return MTAI_SUB_TIMELAPSE_DAY;
        }else if(params[0] == false && params[1] == true ){
            return MTAI_SUB_TIMELAPSE_NIGHT_AND_PORTRAIT;
        }else if(params[0] == false && params[1] == false ){
            return MTAI_SUB_TIMELAPSE_NIGHT;
        }

        return MTAI_SUB_TIMELAPSE_MODEL_ERROR;
    }

    public @ExecuteStates int selectFrame(MTAiEngineImage frame0){
        @ExecuteStates int res = native_mtlabai_sub_timelapse_select_frame(handle,frame0.getNativeInstance());
        // Native 0 and 1 pass through; any other value becomes ERROR.
        if(res == MTAI_SUB_TIMELAPSE_CONTINUE){
            return MTAI_SUB_TIMELAPSE_CONTINUE;
        }else if(res == MTAI_SUB_TIMELAPSE_FINISH){
            return MTAI_SUB_TIMELAPSE_FINISH;
        }
        return MTAI_SUB_TIMELAPSE_ERROR;
    }

    public boolean setFirstFrame(MTAiEngineImage frame0){
        return native_mtlabai_sub_timelapse_set_first_frame(handle,frame0.getNativeInstance());
    }

    public boolean setPortraitMask(MTAiEngineImage videoFrame, MTFaceResult faceResult){
        int[] arrayFacesIn = null;
        int faceCount = faceResult.faces.length;
        // Same layout as timelapseInit, but pixel sizes come from videoFrame's width and height.
        arrayFacesIn= new int[4*faceCount + 1];
        int imgWidth = videoFrame.getWidth();
        int imgHeight = videoFrame.getHeight();

        arrayFacesIn[0] = faceCount;
        int index = 1;
        if(faceCount != 0 ){
            for (MTFace mtFace: faceResult.faces) {
                arrayFacesIn[index] = (int)(mtFace.faceBounds.left * (float)imgWidth);
                arrayFacesIn[index + 1] = (int)(mtFace.faceBounds.top * (float)imgHeight);
                arrayFacesIn[index + 2] = (int)((mtFace.faceBounds.right- mtFace.faceBounds.left) *(float)imgWidth);
                arrayFacesIn[index + 3] = (int)((mtFace.faceBounds.bottom - mtFace.faceBounds.top)*(float)imgHeight) ;
                index += 4;
            }
        }

        // videoFrame's handle fills the native mask parameter, with the packed boxes beside it.
        return native_mtlabai_sub_timelapse_set_portrait_mask(handle,videoFrame.getNativeInstance(),arrayFacesIn);
    }

    public @ExecuteStates int timelapseRun(MTAiEngineImage videoFrame){
        int res = native_mtlabai_sub_timelapse_run(handle,videoFrame.getNativeInstance());
        // Zero maps to CONTINUE, any negative value to FINISH and any positive value to ERROR; for
        // example, -3 gives FINISH.
        if(res == 0){
            return MTAI_SUB_TIMELAPSE_CONTINUE;
        }else if(res < 0){
            return MTAI_SUB_TIMELAPSE_FINISH;
        }
        return MTAI_SUB_TIMELAPSE_ERROR;
    }

    public boolean getRes(MTAiEngineImage res){
        // Passes res's native handle; the boolean is native success.
        return native_mtlabai_sub_timelapse_get_res(handle,res.getNativeInstance());
    }

    public boolean releaseResource(){
        return native_mtlabai_sub_timelapse_release_resource(handle);
    }

    public String getLog(){
        return native_mtlabai_sub_timelapse_get_log(handle);
    }

    @Override
    protected void finalize() throws Throwable {
        // Resources are released before the handle because releaseResource still passes the handle
        // to native code.
        releaseResource();
        native_mtlabai_sub_timelapse_release_handle(handle);
        // Zeroed so the field no longer holds the released handle value.
        handle = 0;
    }
    //---------------------------native------------------------------------------------------------------------
    private static native long native_mtlabai_sub_timelapse_create_handle(int level);

    private static native void native_mtlabai_sub_timelapse_release_handle(long handle);

    private static native boolean native_mtlabai_sub_timelapse_init(long handle, long img, int[] faces, float scale);

    private static native boolean native_mtlabai_sub_timelapse_get_mode_param(long handle, boolean[] params);

    private static native int native_mtlabai_sub_timelapse_select_frame(long handle, long res);

    private static native boolean native_mtlabai_sub_timelapse_set_first_frame(long handle, long res);

    private static native boolean native_mtlabai_sub_timelapse_set_portrait_mask(long handle, long mask, int[] faces);//set mask

    private static native int native_mtlabai_sub_timelapse_run(long handle, long res);

    private static native boolean native_mtlabai_sub_timelapse_get_res(long handle, long res);

    private static native String native_mtlabai_sub_timelapse_get_log(long handle);

    private static native boolean native_mtlabai_sub_timelapse_release_resource(long handle);
}
