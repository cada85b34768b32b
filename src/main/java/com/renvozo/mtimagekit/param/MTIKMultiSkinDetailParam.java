/*
 * Holds the plist paths and strength values for a multi-skin detail effect. It can duplicate
 * itself, so a caller can change a copy without touching the original.
 */
package com.renvozo.mtimagekit.param;

/*
当前仅用于MTIKDetailMultiSkin
 */
public class MTIKMultiSkinDetailParam implements Cloneable {
    ///用于创建Multi skin所使用的plist 文件路径
    public String multiSkinPlistPath;

    ///用于创建Multi skin hightLight所使用的plist 文件路径
    public String highLightPlistPath;

    ///用于创建平滑效果使用的plist文件路径 （不传则不会进行平滑）
    public String smoothPlistPath;

    ///用于手工去油光效果的plist文件路径 （不传则不会进行去油光）
    public String manualShinyCleanPlistPath;

    ///用于创建smooth所使用的plist强度
    public float smoothAlpha;

    ///用于创建highlight所使用的plist强度
    public float concealerAlpha;

    //用于去除泛红的强度
    public float removeRedAlpha;

    ///用于手动去除高光所使用的plist强度
    public float highLightAlpha;

    ///用于创建自动去油光所使用的强度
    public float shinyCleanAlpha;

    ///用于创建纹理层所使用的强度
    public float textureAlpha;

    ///用于创建去除杂毛及胡茬
    public float clearAlpha;

    //美图自带人脸检测模型产生的头发mask去除绒毛时所使用的额外参数
    public boolean removerFurStatus;

    /**
     * Builds a fresh instance and copies each field one by one instead of calling Object.clone.
     * Every field is a string or a primitive, and strings are immutable, so the copy shares no
     * mutable state with the source. A field added to this class must also be added here, or the
     * copy keeps that field's default value.
     */
    @Override
    public MTIKMultiSkinDetailParam clone() {
        MTIKMultiSkinDetailParam cp = new MTIKMultiSkinDetailParam();

        cp.multiSkinPlistPath = this.multiSkinPlistPath;
        cp.highLightPlistPath = this.highLightPlistPath;
        cp.smoothPlistPath = this.smoothPlistPath;
        cp.manualShinyCleanPlistPath = this.manualShinyCleanPlistPath;
        cp.smoothAlpha = this.smoothAlpha;
        cp.concealerAlpha = this.concealerAlpha;
        cp.removeRedAlpha = this.removeRedAlpha;
        cp.highLightAlpha = this.highLightAlpha;
        cp.shinyCleanAlpha = this.shinyCleanAlpha;
        cp.textureAlpha = this.textureAlpha;
        cp.clearAlpha = this.clearAlpha;
        cp.removerFurStatus = this.removerFurStatus;

        return cp;
    }

}
