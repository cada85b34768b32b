package com.renvozo.mtee.params.table;

public class MTEETableParamUtil {

    public static MTEETableParamBase createByTypeAndInstance(int type, long nativeInstance) {
        MTEETableParamBase mteetpb = null;
        switch (type) {
            case 1:
                mteetpb = new MTEETableParamSlider();
                break;
            case 2:
                mteetpb = new MTEETableParamColor();
                break;
            case 3:
                mteetpb = new MTEETableParamSwitch();
                break;
            case 4:
                mteetpb = new MTEETableParamString();
                break;
            case 5:
                mteetpb = new MTEETableParamPosition();
                break;
        }

        //在函数内直接set，上层使用该函数时不用再去set
        if (mteetpb != null)
            mteetpb.setNativeInstance(nativeInstance);
        // Any code outside 1 to 5 gives null, and no handle is set.
        return mteetpb;
    }

    public static void setNativeInstance(MTEETableParamBase mteetpb, long nativeInstance) {
        mteetpb.setNativeInstance(nativeInstance);
    }

    public static void load(MTEETableParamBase mteetpb) {
        mteetpb.load();
    }

    public static void sync(MTEETableParamBase mteetpb) {
        mteetpb.sync();
    }
    
}
