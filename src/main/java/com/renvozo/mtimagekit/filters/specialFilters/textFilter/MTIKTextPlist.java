/*
 * Holds a parsed text material: mirror flag, paths, watermark, per-text structs, blend mode,
 * animations and mask settings. read checks a plist path, parses it with a temporary filter,
 * returns that filter's plist and always disposes the filter, even if parsing throws. clone
 * deep-copies the watermark, the text structs and the animations.
 */
package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import android.util.AndroidRuntimeException;

import com.renvozo.mtimagekit.param.MTIKAnimationInfo;
import com.renvozo.mtimagekit.param.MTIKStickerBlendMode;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;
import com.renvozo.mtimagekit.param.MTIKWaterMarkInfo;

import java.util.ArrayList;

public class MTIKTextPlist implements Cloneable {
    //图片镜像
    public boolean bgMirror = false;
    //文字plist路径
    public String materialPath = "";
    //水印信息
    public MTIKWaterMarkInfo waterInfo = new MTIKWaterMarkInfo();
    //文字
    public ArrayList<MTIKTextInteractionStruct> subTexts = new ArrayList<>();
    //点光源模式
    public boolean spotMode = false;
    //sticker的叠加模式
    public MTIKStickerBlendMode blendMode = MTIKStickerBlendMode.MTBlendNormal;
    //抠图路径，为空则不需要
    public String knockoutBgPath = "";

    public ArrayList<MTIKAnimationInfo> animationInfos = new ArrayList<>();

    //是否应用文字蒙版
    public boolean enableMaskClearMode = false;
    //文字蒙版路径
    public String maskPath = "";
    //全屏蒙版路径，长度<=0则不需要
    public String fullscreenMaskPath = "";

    public static MTIKTextPlist read(String configTextPlistPath) {
        int err = MTIKTextFilter.checkConfigPlist(configTextPlistPath);
        // Any nonzero code from the check gives null, with no filter created.
        if (err != 0) {
            return null;
        }
        MTIKTextFilter filter = null;
        try {
            filter = new MTIKTextFilter();
            filter.only4ParsePlist(configTextPlistPath);
            // getTextPlist is evaluated before the finally block disposes the filter.
            return filter.getTextPlist();
        } finally {
            if (filter != null) {
                filter.dispose();
            }
        }
    }

    @Override
    public MTIKTextPlist clone() {
        MTIKTextPlist data;
        try {
            // super.clone copies every field shallowly; spotMode, blendMode, enableMaskClearMode
            // and maskPath keep only this copy.
            data = (MTIKTextPlist) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AndroidRuntimeException(e);
        }
        data.bgMirror = bgMirror;
        data.materialPath = materialPath;
        // A null watermark stays null in the copy.
        data.waterInfo = waterInfo != null ? waterInfo.clone() : null;
        ArrayList<MTIKTextInteractionStruct> methods = new ArrayList<>();
        // Each struct is cloned, so edits to the copy's texts leave the original's texts
        // unchanged.
        for (MTIKTextInteractionStruct method : subTexts) {
            methods.add(method.clone());
        }
        data.subTexts = methods;
        data.knockoutBgPath = knockoutBgPath;
        data.fullscreenMaskPath = fullscreenMaskPath;
        ArrayList<MTIKAnimationInfo> animationMethods = new ArrayList<>();
        for (MTIKAnimationInfo animationMethod : animationInfos) {
            animationMethods.add(animationMethod.clone());
        }
        data.animationInfos = animationMethods;
        return data;
    }
}
