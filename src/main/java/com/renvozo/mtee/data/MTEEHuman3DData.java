/*
 * Passes multi-person 3D body results to a native record through its handle. A caller sets the
 * person count and the detect size, then pushes each person's data as ByteBuffers by index.
 * Nothing is read back except the count.
 */
package com.renvozo.mtee.data;

import java.nio.ByteBuffer;

public class MTEEHuman3DData extends MTEEBaseData {

    @Override
    protected long createInstance() {
        return native_createInstance();
    }

    public void setHumanCount(int count) {
        native_setHumanCount(nativeInstance, count);
    }

    /**
     * The int argument is not passed to the native call; the result depends only on the handle.
     */
    public int getHumanCount(int humanCount) {
        return native_getHumanCount(nativeInstance);
    }

    public void setDetectSize(int width, int height) {
        native_setDetectSize(nativeInstance, width, height);
    }

    public void setHuman3dBodyInfo( int humanIndex, long actionType
                                    , ByteBuffer keyPointArray, ByteBuffer scaleTransArray
                                    , ByteBuffer scaleArray, ByteBuffer transformArray
                                    , ByteBuffer rotationArray) {
        // The buffers are forwarded in the native signature's order, so scaleArray moves from
        // third place in the public list to last. The long actionType arrives in the native
        // parameter named joint3dFlag.
        native_setHuman3dBodyInfo(nativeInstance, humanIndex, actionType
                                    , keyPointArray, scaleTransArray
                                    , transformArray, rotationArray
                                    , scaleArray);
    }

    private native long native_createInstance();
    private native void native_setHumanCount(long instance, int humanCount);
    private native int native_getHumanCount(long instance);
    private native void native_setDetectSize(long instance, int width, int height);
    private native void native_setHuman3dBodyInfo(long instance, int humanIndex, long joint3dFlag
            , ByteBuffer keypointArray, ByteBuffer scaleTransArray, ByteBuffer transformArray
            , ByteBuffer rotationArray, ByteBuffer scaleArray);
}
