/*
 * Lists which masks and which face or body data a real-time effect needs prepared; the caller sets
 * the flags it requires.
 */
package com.renvozo.mtimagekit.param;

public class MTIKRealTimeDependRequire {
    public boolean requireSkyMask;
    public boolean requireBodyMask;
    public boolean requireHeadMask;
    public boolean requireFaceDL3DData;
    public boolean requireBodyAdditionJoint;
    public boolean requireFaceData;
    public boolean requireHairMask;
    public boolean requireSkinMask;

    /**
     * Every requirement starts switched off, so nothing extra is requested unless a flag is turned
     * on.
     */
    public MTIKRealTimeDependRequire()
    {
        requireSkyMask = false;
        requireBodyMask = false;
        requireHeadMask = false;
        requireFaceDL3DData = false;
        requireBodyAdditionJoint = false;
        requireFaceData = false;
        requireHairMask = false;
        requireSkinMask= false;
    }
}
