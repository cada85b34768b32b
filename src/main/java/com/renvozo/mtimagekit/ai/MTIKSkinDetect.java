/*
 * Skin detection: a native call analyses the image using the face result's native instance, and
 * the Java side then fills skinTones with one MTIKSkinToneData for each entry in skins.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class MTIKSkinDetect {

    public static MTIKSkinResult detectSkin(Bitmap image, MTIKSkinResult.MTIKSkinSwitch swtich, MTIKFaceResult faceResultIn)
    {
        // A null image or null face result prints a message to standard output and returns null
        // without calling native code.
        if (image == null||faceResultIn==null) {
            System.out.println("image or faceResultIn is null");
            return null;
        }

        MTIKSkinResult skinData = nDetectSkin(image, swtich, faceResultIn.getMTIKCppImpl().getNativeInstance());

        // skinTones is rebuilt only when the native result and its skins list are both present;
        // otherwise the result is returned exactly as the native call produced it.
        if(skinData != null && skinData.skins != null){
            skinData.skinTones = new ArrayList<>();
            for (int i = 0; i < skinData.skins.size(); i++) {
                MTIKSkinResult.MTIKSkinToneData skinToneData = new MTIKSkinResult.MTIKSkinToneData();
                // An entry without a skinTone still adds a default MTIKSkinToneData, so skinTones
                // stays index-aligned with skins; for example, three skins where the second lacks
                // a tone give three entries, the middle one left at default values.
                if(skinData.skins.get(i).skinTone!=null){
                    skinToneData.skinTone24 = skinData.skins.get(i).skinTone.skinTone24;
                    skinToneData.skinBrightLvl = skinData.skins.get(i).skinTone.skinBrightLvl;
                    skinToneData.skinHueDelta = skinData.skins.get(i).skinTone.skinHueDelta;
                    skinToneData.skinBGRValues = skinData.skins.get(i).skinTone.skinBGRValues;
                    skinToneData.skinHSVValues = skinData.skins.get(i).skinTone.skinHSVValues;
                    skinToneData.matchColorBGRValues = skinData.skins.get(i).skinTone.matchColorBGRValues;
                    skinToneData.hasSkinTone = skinData.skins.get(i).skinTone.hasSkinTone;
                }
                skinData.skinTones.add(skinToneData);
            }
        }

        return skinData;
    }

    private native static MTIKSkinResult nDetectSkin(Bitmap image, MTIKSkinResult.MTIKSkinSwitch swtich,  long  faceResultIn);


}
