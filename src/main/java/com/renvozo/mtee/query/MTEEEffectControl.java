package com.renvozo.mtee.query;

public class MTEEEffectControl implements Cloneable {

    public int type;
    public int layer;
    public boolean hide;

    public MTEEEffectControl() {
        layer = 0;
        hide = false;
    }

    @Override
    public MTEEEffectControl clone() throws CloneNotSupportedException {
        // A shallow field copy is complete here, because every field is a primitive.
        MTEEEffectControl clone = (MTEEEffectControl) super.clone();
        return clone;
    }

    public void load(long nativeInstance) {
        type = native_getType(nativeInstance);
        layer = native_getLayer(nativeInstance);
        hide = native_isHide(nativeInstance);
    }

    public void sync(long nativeInstance) {
        native_setValue(nativeInstance, layer, hide);
    }

    private native int native_getType(long nativeInstance);

    private native void native_setType(long nativeInstance, int type);

    private native int native_getLayer(long nativeInstance);

    private native void native_setLayer(long nativeInstance, int layer);

    private native boolean native_isHide(long nativeInstance);

    private native void native_setValue(long nativeInstance, int layer, boolean hide);

    private native void native_setHide(long nativeInstance, boolean hide);

}
