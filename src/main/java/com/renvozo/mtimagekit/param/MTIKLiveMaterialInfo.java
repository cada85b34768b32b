/*
 * Pairs a fullscreen flag, false by default, with an optional material info that starts as null.
 */
package com.renvozo.mtimagekit.param;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKLiveMaterialInfo extends NativeBaseClass {

    private static final String TAG = "MTIKLiveMaterialInfo";

    public boolean mNeedFullscreen = false;

    public MTIKMaterialInfo mMaterialInfo = null;
}
