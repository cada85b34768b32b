/*
 * Mirrors a large set of image-adjustment settings, each held in its own MTEEParamDegree or
 * MTEEParamOption object, as one Java object tied to a native counterpart. Two constructors build
 * the members: one from scratch and one from another instance. copyFrom then overwrites their
 * contents in place. setNativeInstance takes a native handle for the whole set, asks a native
 * getter for each member's own handle and passes that to the member. load and sync first run the
 * base-class step and then the same call on each member in declaration order, so one call on this
 * object reaches every setting.
 */
package com.renvozo.mtee.params;

/**
 * Adds its members on top of MTEEBaseParams, and each lifecycle method calls the base version
 * before touching them. Adding a setting means touching both constructors, copyFrom, load, sync
 * and setNativeInstance, plus adding one native getter. The compiler flags a missed constructor
 * because the fields are final. It does not flag a missed line in the other four methods; that
 * member would then skip that step.
 */
public class MTEEBeautyParams extends MTEEBaseParams {
    /**
     * Every member is public final, so callers can read and mutate the member object but can never
     * swap it for another. This is why copyFrom and setNativeInstance update the existing objects
     * rather than assigning new ones.
     */
    public final MTEEParamDegree blurDegree;
    public final MTEEParamDegree bodyBlurDegree;
    /**
     * The first of the MTEEParamOption members. It passes through the same constructor, copyFrom,
     * load, sync and handle steps as the degree members, only with the option type.
     */
    public final MTEEParamOption bodyBlurOption;
    public final MTEEParamDegree bodyDullnessRemoveDegree;
    public final MTEEParamDegree textureBlendDegree;     //混合相关
    public final MTEEParamDegree faceColorDegree;        //整体美颜
    public final MTEEParamDegree sharpenDegree;          //锐化程度
    public final MTEEParamDegree contrastDegree;         //对比度程度
    public final MTEEParamDegree whiteTeethDegree;       //牙齿美白程度
    public final MTEEParamDegree brightEyeDegree;        //亮眼等级
    public final MTEEParamDegree removePouchDegree;      //卧蚕等级
    public final MTEEParamDegree autoContrastDegree;     //自动对比度
    public final MTEEParamDegree shadowLightDegree;      //阴影连续
    public final MTEEParamDegree laughLineAlpha;         //法令纹强度
    public final MTEEParamDegree tearTroughDegree;       //泪沟程度
    public final MTEEParamDegree shadowSmoothDegree;     //阴影圆滑
    public final MTEEParamDegree laughLineNewDegree;     //法令纹美白
    public final MTEEParamDegree noiseDegree;            //降噪程度
    public final MTEEParamDegree shadowColorDegree;      //阴影颜色
    public final MTEEParamDegree highlightColorDegree;   //高光颜色
    public final MTEEParamDegree acneCleanDegree;        //祛痘
    public final MTEEParamDegree acneRednessDegree;      //痘印
    public final MTEEParamDegree ambianceDegree;         //色温
    public final MTEEParamDegree saturationDegree;       //饱和度
    public final MTEEParamDegree dodgeBurnDegree;        //双通道磨皮
    public final MTEEParamDegree poresRefineDegree;      //毛孔精细

    /**
     * These four degree members, like the groups that follow, are ordinary members. The blank
     * lines only group them, and the lifecycle methods handle them one by one in the same
     * declaration order.
     */
    public final MTEEParamDegree appleCheekFillersDegree;//苹果肌填充
    public final MTEEParamDegree foreheadFillersDegree;  //额头填充
    public final MTEEParamDegree chinFillersDegree;      //下巴填充
    public final MTEEParamDegree eyeSocketFillersDegree;  //眼窝填充

    public final MTEEParamDegree dullnessRemoveDegree;    //面部色彩-暗沉
    public final MTEEParamDegree blueFaceLightenDegree;   //面部色彩-青脸
    public final MTEEParamDegree rednessLightenDegree;    //面部色彩-颧骨泛红

    public final MTEEParamDegree hairCleanDegree;         //去除碎发
    public final MTEEParamDegree skinCleanDegree;         //肤色提亮
    public final MTEEParamDegree neckLineDegree;          //颈纹

    /**
     * An option member placed between degree groups. Its copy, load, sync and handle steps use the
     * MTEEParamOption methods, so its type must match in all five places.
     */
    public final MTEEParamOption fleckFlawOption;         //斑点瑕疵

    public final MTEEParamDegree lipstickRemoverDegree;   //前景去唇妆
    public final MTEEParamDegree eyeshadowRemoverDegree;  //前景去眼妆
    public final MTEEParamDegree facialRemoverDegree;     //前景去底妆

    public final MTEEParamDegree lipstickDeepenDegree;    //前景唇妆加深
    public final MTEEParamDegree eyebrowDeepenDegree;     //前景眉毛加深
    public final MTEEParamDegree eyeshadowDeepenDegree;   //前景眼妆加深
    public final MTEEParamDegree facialDeepenDegree;      //前景底妆加深

    public final MTEEParamDegree flawBrightenDegree;      //瑕疵提亮
    public final MTEEParamDegree flawDarkenDegree;        //瑕疵暗化

    public final MTEEParamDegree brightPupilDegree;       //瞳孔亮眼

    public final MTEEParamDegree clearEyeDegree;          //区域亮眼-眼白
    public final MTEEParamDegree clearPupilDegree;       //区域亮眼-瞳孔

    public final MTEEParamDegree jawlineShadowDegree;       //下颚线立体

    public final MTEEParamDegree dodgeBurnAfterProcessDegree;//美妆区域加深

    /**
     * Declared as a degree like the others, so it gets the same constructor, copy, load, sync and
     * native-handle treatment.
     */
    public final MTEEParamDegree sharpenOffset;//锐化偏移调节

    public final MTEEParamDegree awbDegree;//白平衡

    /**
     * The digits are part of the names as written. The native getters for these two members repeat
     * the same digits.
     */
    public final MTEEParamDegree faceColor0060Degree;//通用美颜
    public final MTEEParamDegree faceColor0060AllDegree;//人脸区域美颜

    public final MTEEParamDegree exposureCorrectionDegree;//全局美肤曝光矫正

    public final MTEEParamDegree lipPrintsRemoveDegree;//唇纹祛除

    public final MTEEParamDegree autoLevelDegree;     //自动调色阶

    /**
     * From here on, option members are mixed with degree members. Each one's type decides which
     * constructor is used in the copy constructor.
     */
    public final MTEEParamOption fleckFlawMaskDetectOption;//瑕疵Mask检测

    public final MTEEParamOption midBrowProtectOption;     //中庭瑕疵保护

    public final MTEEParamDegree brightEyeRednessDegree;  //亮眼去血丝程度

    public final MTEEParamOption onlyRemoveNevusOption;     //只去痦子不去炸毛

    /**
     * The last member; each lifecycle method below ends with it.
     */
    public final MTEEParamOption nevusProtectOption;     //痦子不去保护

    /**
     * Builds a separate instance whose members are new objects made from the matching members of
     * other. Later changes to one instance's member objects therefore reach the other only through
     * copyFrom or shared native state, not through a shared Java reference.
     */
    protected MTEEBeautyParams(MTEEBeautyParams other) {
        // Java requires this call to come first, so base-class state is set up from other before
        // any member of this class.
        super(other);
        // Each new expression yields a distinct object. After this constructor, no member field of
        // this instance refers to the same object as other's field.
        blurDegree = new MTEEParamDegree(other.blurDegree);
        bodyBlurDegree = new MTEEParamDegree(other.bodyBlurDegree);
        // Option members use the MTEEParamOption constructor; pairing a field with the wrong type
        // here would not compile.
        bodyBlurOption = new MTEEParamOption(other.bodyBlurOption);
        bodyDullnessRemoveDegree = new MTEEParamDegree(other.bodyDullnessRemoveDegree);
        textureBlendDegree = new MTEEParamDegree(other.textureBlendDegree);
        faceColorDegree = new MTEEParamDegree(other.faceColorDegree);
        sharpenDegree = new MTEEParamDegree(other.sharpenDegree);
        contrastDegree = new MTEEParamDegree(other.contrastDegree);
        whiteTeethDegree = new MTEEParamDegree(other.whiteTeethDegree);
        brightEyeDegree = new MTEEParamDegree(other.brightEyeDegree);
        removePouchDegree = new MTEEParamDegree(other.removePouchDegree);
        autoContrastDegree = new MTEEParamDegree(other.autoContrastDegree);
        shadowLightDegree = new MTEEParamDegree(other.shadowLightDegree);
        laughLineAlpha = new MTEEParamDegree(other.laughLineAlpha);
        tearTroughDegree = new MTEEParamDegree(other.tearTroughDegree);
        shadowSmoothDegree = new MTEEParamDegree(other.shadowSmoothDegree);
        laughLineNewDegree = new MTEEParamDegree(other.laughLineNewDegree);
        noiseDegree = new MTEEParamDegree(other.noiseDegree);
        shadowColorDegree = new MTEEParamDegree(other.shadowColorDegree);
        highlightColorDegree = new MTEEParamDegree(other.highlightColorDegree);
        acneCleanDegree = new MTEEParamDegree(other.acneCleanDegree);
        acneRednessDegree = new MTEEParamDegree(other.acneRednessDegree);
        ambianceDegree = new MTEEParamDegree(other.ambianceDegree);
        saturationDegree = new MTEEParamDegree(other.saturationDegree);
        dodgeBurnDegree = new MTEEParamDegree(other.dodgeBurnDegree);
        poresRefineDegree = new MTEEParamDegree(other.poresRefineDegree);
        appleCheekFillersDegree = new MTEEParamDegree(other.appleCheekFillersDegree);
        foreheadFillersDegree = new MTEEParamDegree(other.foreheadFillersDegree);
        chinFillersDegree = new MTEEParamDegree(other.chinFillersDegree);
        eyeSocketFillersDegree = new MTEEParamDegree(other.eyeSocketFillersDegree);
        dullnessRemoveDegree = new MTEEParamDegree(other.dullnessRemoveDegree);
        blueFaceLightenDegree = new MTEEParamDegree(other.blueFaceLightenDegree);
        rednessLightenDegree = new MTEEParamDegree(other.rednessLightenDegree);
        hairCleanDegree = new MTEEParamDegree(other.hairCleanDegree);
        skinCleanDegree = new MTEEParamDegree(other.skinCleanDegree);
        neckLineDegree = new MTEEParamDegree(other.neckLineDegree);
        fleckFlawOption = new MTEEParamOption(other.fleckFlawOption);
        lipstickRemoverDegree = new MTEEParamDegree(other.lipstickRemoverDegree);
        eyeshadowRemoverDegree = new MTEEParamDegree(other.eyeshadowRemoverDegree);
        facialRemoverDegree = new MTEEParamDegree(other.facialRemoverDegree);
        lipstickDeepenDegree = new MTEEParamDegree(other.lipstickDeepenDegree);
        eyebrowDeepenDegree = new MTEEParamDegree(other.eyebrowDeepenDegree);
        eyeshadowDeepenDegree = new MTEEParamDegree(other.eyeshadowDeepenDegree);
        facialDeepenDegree = new MTEEParamDegree(other.facialDeepenDegree);
        flawBrightenDegree = new MTEEParamDegree(other.flawBrightenDegree);
        flawDarkenDegree = new MTEEParamDegree(other.flawDarkenDegree);
        brightPupilDegree = new MTEEParamDegree(other.brightPupilDegree);
        clearEyeDegree = new MTEEParamDegree(other.clearEyeDegree);
        clearPupilDegree = new MTEEParamDegree(other.clearPupilDegree);
        jawlineShadowDegree = new MTEEParamDegree(other.jawlineShadowDegree);
        dodgeBurnAfterProcessDegree = new MTEEParamDegree(other.dodgeBurnAfterProcessDegree);
        sharpenOffset = new MTEEParamDegree(other.sharpenOffset);
        awbDegree = new MTEEParamDegree(other.awbDegree);
        faceColor0060Degree = new MTEEParamDegree(other.faceColor0060Degree);
        faceColor0060AllDegree = new MTEEParamDegree(other.faceColor0060AllDegree);
        exposureCorrectionDegree = new MTEEParamDegree(other.exposureCorrectionDegree);
        lipPrintsRemoveDegree = new MTEEParamDegree(other.lipPrintsRemoveDegree);
        autoLevelDegree = new MTEEParamDegree(other.autoLevelDegree);
        fleckFlawMaskDetectOption = new MTEEParamOption(other.fleckFlawMaskDetectOption);
        midBrowProtectOption = new MTEEParamOption(other.midBrowProtectOption);
        brightEyeRednessDegree = new MTEEParamDegree(other.brightEyeRednessDegree);
        onlyRemoveNevusOption = new MTEEParamOption(other.onlyRemoveNevusOption);
        // Because every field is final, Java refuses to compile this constructor if any field is
        // left unassigned.
        nevusProtectOption = new MTEEParamOption(other.nevusProtectOption);
    }

    /**
     * Gives each member a fresh object from its no-argument constructor. The base no-argument
     * constructor runs implicitly first. No native handle is attached yet, so setNativeInstance
     * has to be called before any per-member native work.
     */
    public MTEEBeautyParams() {
        // Each member gets its own object, so no two fields of one instance share a member.
        blurDegree = new MTEEParamDegree();
        bodyBlurDegree = new MTEEParamDegree();
        bodyBlurOption = new MTEEParamOption();
        bodyDullnessRemoveDegree = new MTEEParamDegree();
        textureBlendDegree = new MTEEParamDegree();
        faceColorDegree = new MTEEParamDegree();
        sharpenDegree = new MTEEParamDegree();
        contrastDegree = new MTEEParamDegree();
        whiteTeethDegree = new MTEEParamDegree();
        brightEyeDegree = new MTEEParamDegree();
        removePouchDegree = new MTEEParamDegree();
        autoContrastDegree = new MTEEParamDegree();
        shadowLightDegree = new MTEEParamDegree();
        laughLineAlpha = new MTEEParamDegree();
        tearTroughDegree = new MTEEParamDegree();
        shadowSmoothDegree = new MTEEParamDegree();
        laughLineNewDegree = new MTEEParamDegree();
        noiseDegree = new MTEEParamDegree();
        shadowColorDegree = new MTEEParamDegree();
        highlightColorDegree = new MTEEParamDegree();
        acneCleanDegree = new MTEEParamDegree();
        acneRednessDegree = new MTEEParamDegree();
        ambianceDegree = new MTEEParamDegree();
        saturationDegree = new MTEEParamDegree();
        dodgeBurnDegree = new MTEEParamDegree();
        poresRefineDegree = new MTEEParamDegree();
        appleCheekFillersDegree = new MTEEParamDegree();
        foreheadFillersDegree = new MTEEParamDegree();
        chinFillersDegree = new MTEEParamDegree();
        eyeSocketFillersDegree = new MTEEParamDegree();
        dullnessRemoveDegree = new MTEEParamDegree();
        blueFaceLightenDegree = new MTEEParamDegree();
        rednessLightenDegree = new MTEEParamDegree();
        hairCleanDegree = new MTEEParamDegree();
        skinCleanDegree = new MTEEParamDegree();
        neckLineDegree = new MTEEParamDegree();
        fleckFlawOption = new MTEEParamOption();
        lipstickRemoverDegree = new MTEEParamDegree();
        eyeshadowRemoverDegree = new MTEEParamDegree();
        facialRemoverDegree = new MTEEParamDegree();
        lipstickDeepenDegree = new MTEEParamDegree();
        eyebrowDeepenDegree = new MTEEParamDegree();
        eyeshadowDeepenDegree = new MTEEParamDegree();
        facialDeepenDegree = new MTEEParamDegree();
        flawBrightenDegree = new MTEEParamDegree();
        flawDarkenDegree = new MTEEParamDegree();
        brightPupilDegree = new MTEEParamDegree();
        clearEyeDegree = new MTEEParamDegree();
        clearPupilDegree = new MTEEParamDegree();
        jawlineShadowDegree = new MTEEParamDegree();
        dodgeBurnAfterProcessDegree = new MTEEParamDegree();
        sharpenOffset = new MTEEParamDegree();
        awbDegree = new MTEEParamDegree();
        faceColor0060Degree = new MTEEParamDegree();
        faceColor0060AllDegree = new MTEEParamDegree();
        exposureCorrectionDegree = new MTEEParamDegree();
        lipPrintsRemoveDegree = new MTEEParamDegree();
        autoLevelDegree = new MTEEParamDegree();
        fleckFlawMaskDetectOption = new MTEEParamOption();
        midBrowProtectOption = new MTEEParamOption();
        brightEyeRednessDegree = new MTEEParamDegree();
        onlyRemoveNevusOption = new MTEEParamOption();
        nevusProtectOption = new MTEEParamOption();
    }

    /**
     * Overwrites this instance's settings with other's without replacing any member object. The
     * final fields leave no other way, and references that callers already hold to a member keep
     * seeing the updated values. A null other fails with NullPointerException no later than the
     * first member access below.
     */
    protected void copyFrom(MTEEBeautyParams other) {
        // Base-class state is copied before the members, matching the order used by the
        // constructors and by load and sync.
        super.copyFrom(other);
        // Each member copies from the member of the same name, so the two instances must be of
        // this class for the fields to line up. The parameter type enforces this.
        blurDegree.copyFrom(other.blurDegree);
        bodyBlurDegree.copyFrom(other.bodyBlurDegree);
        bodyBlurOption.copyFrom(other.bodyBlurOption);
        bodyDullnessRemoveDegree.copyFrom(other.bodyDullnessRemoveDegree);
        textureBlendDegree.copyFrom(other.textureBlendDegree);
        faceColorDegree.copyFrom(other.faceColorDegree);
        sharpenDegree.copyFrom(other.sharpenDegree);
        contrastDegree.copyFrom(other.contrastDegree);
        whiteTeethDegree.copyFrom(other.whiteTeethDegree);
        brightEyeDegree.copyFrom(other.brightEyeDegree);
        removePouchDegree.copyFrom(other.removePouchDegree);
        autoContrastDegree.copyFrom(other.autoContrastDegree);
        shadowLightDegree.copyFrom(other.shadowLightDegree);
        laughLineAlpha.copyFrom(other.laughLineAlpha);
        tearTroughDegree.copyFrom(other.tearTroughDegree);
        shadowSmoothDegree.copyFrom(other.shadowSmoothDegree);
        laughLineNewDegree.copyFrom(other.laughLineNewDegree);
        noiseDegree.copyFrom(other.noiseDegree);
        shadowColorDegree.copyFrom(other.shadowColorDegree);
        highlightColorDegree.copyFrom(other.highlightColorDegree);
        acneCleanDegree.copyFrom(other.acneCleanDegree);
        acneRednessDegree.copyFrom(other.acneRednessDegree);
        ambianceDegree.copyFrom(other.ambianceDegree);
        saturationDegree.copyFrom(other.saturationDegree);
        dodgeBurnDegree.copyFrom(other.dodgeBurnDegree);
        poresRefineDegree.copyFrom(other.poresRefineDegree);
        appleCheekFillersDegree.copyFrom(other.appleCheekFillersDegree);
        foreheadFillersDegree.copyFrom(other.foreheadFillersDegree);
        chinFillersDegree.copyFrom(other.chinFillersDegree);
        eyeSocketFillersDegree.copyFrom(other.eyeSocketFillersDegree);
        dullnessRemoveDegree.copyFrom(other.dullnessRemoveDegree);
        blueFaceLightenDegree.copyFrom(other.blueFaceLightenDegree);
        rednessLightenDegree.copyFrom(other.rednessLightenDegree);
        hairCleanDegree.copyFrom(other.hairCleanDegree);
        skinCleanDegree.copyFrom(other.skinCleanDegree);
        neckLineDegree.copyFrom(other.neckLineDegree);
        // Option members copy from option members; the types on both sides match field by field.
        fleckFlawOption.copyFrom(other.fleckFlawOption);
        lipstickRemoverDegree.copyFrom(other.lipstickRemoverDegree);
        eyeshadowRemoverDegree.copyFrom(other.eyeshadowRemoverDegree);
        facialRemoverDegree.copyFrom(other.facialRemoverDegree);
        lipstickDeepenDegree.copyFrom(other.lipstickDeepenDegree);
        eyebrowDeepenDegree.copyFrom(other.eyebrowDeepenDegree);
        eyeshadowDeepenDegree.copyFrom(other.eyeshadowDeepenDegree);
        facialDeepenDegree.copyFrom(other.facialDeepenDegree);
        flawBrightenDegree.copyFrom(other.flawBrightenDegree);
        flawDarkenDegree.copyFrom(other.flawDarkenDegree);
        brightPupilDegree.copyFrom(other.brightPupilDegree);
        clearEyeDegree.copyFrom(other.clearEyeDegree);
        clearPupilDegree.copyFrom(other.clearPupilDegree);
        jawlineShadowDegree.copyFrom(other.jawlineShadowDegree);
        dodgeBurnAfterProcessDegree.copyFrom(other.dodgeBurnAfterProcessDegree);
        sharpenOffset.copyFrom(other.sharpenOffset);
        awbDegree.copyFrom(other.awbDegree);
        faceColor0060Degree.copyFrom(other.faceColor0060Degree);
        faceColor0060AllDegree.copyFrom(other.faceColor0060AllDegree);
        exposureCorrectionDegree.copyFrom(other.exposureCorrectionDegree);
        lipPrintsRemoveDegree.copyFrom(other.lipPrintsRemoveDegree);
        autoLevelDegree.copyFrom(other.autoLevelDegree);
        fleckFlawMaskDetectOption.copyFrom(other.fleckFlawMaskDetectOption);
        midBrowProtectOption.copyFrom(other.midBrowProtectOption);
        brightEyeRednessDegree.copyFrom(other.brightEyeRednessDegree);
        onlyRemoveNevusOption.copyFrom(other.onlyRemoveNevusOption);
        // The last member copied, matching the end of the field list.
        nevusProtectOption.copyFrom(other.nevusProtectOption);
    }

    /**
     * Fans a load request out to the base class and then to every member. The caller makes one
     * call on this object instead of one per setting.
     */
    @Override
    protected void load() {
        // Runs before any member's load, so base-class state is in place before the members load
        // theirs.
        super.load();
        // Members load one after another in declaration order. If a member throws, the members
        // after it in this list are not loaded.
        blurDegree.load();
        bodyBlurDegree.load();
        bodyBlurOption.load();
        bodyDullnessRemoveDegree.load();
        textureBlendDegree.load();
        faceColorDegree.load();
        sharpenDegree.load();
        contrastDegree.load();
        whiteTeethDegree.load();
        brightEyeDegree.load();
        removePouchDegree.load();
        autoContrastDegree.load();
        shadowLightDegree.load();
        laughLineAlpha.load();
        tearTroughDegree.load();
        shadowSmoothDegree.load();
        laughLineNewDegree.load();
        noiseDegree.load();
        shadowColorDegree.load();
        highlightColorDegree.load();
        acneCleanDegree.load();
        acneRednessDegree.load();
        ambianceDegree.load();
        saturationDegree.load();
        dodgeBurnDegree.load();
        poresRefineDegree.load();
        appleCheekFillersDegree.load();
        foreheadFillersDegree.load();
        chinFillersDegree.load();
        eyeSocketFillersDegree.load();
        dullnessRemoveDegree.load();
        blueFaceLightenDegree.load();
        rednessLightenDegree.load();
        hairCleanDegree.load();
        skinCleanDegree.load();
        neckLineDegree.load();
        // Option members are loaded in the same pass as the degrees; no separate step exists for
        // them.
        fleckFlawOption.load();
        lipstickRemoverDegree.load();
        eyeshadowRemoverDegree.load();
        facialRemoverDegree.load();
        lipstickDeepenDegree.load();
        eyebrowDeepenDegree.load();
        eyeshadowDeepenDegree.load();
        facialDeepenDegree.load();
        flawBrightenDegree.load();
        flawDarkenDegree.load();
        brightPupilDegree.load();
        clearEyeDegree.load();
        clearPupilDegree.load();
        jawlineShadowDegree.load();
        dodgeBurnAfterProcessDegree.load();
        sharpenOffset.load();
        awbDegree.load();
        faceColor0060Degree.load();
        faceColor0060AllDegree.load();
        exposureCorrectionDegree.load();
        lipPrintsRemoveDegree.load();
        autoLevelDegree.load();
        fleckFlawMaskDetectOption.load();
        midBrowProtectOption.load();
        brightEyeRednessDegree.load();
        onlyRemoveNevusOption.load();
        // The last member loaded. A member added to the class but not listed here keeps whatever
        // state it had.
        nevusProtectOption.load();
    }

    /**
     * Same fan-out as load, calling sync on the base class and then on each member in declaration
     * order.
     */
    @Override
    protected void sync() {
        // Base-class sync comes first, so any base-level state is handled before any member syncs.
        super.sync();
        // Members sync in the declared order. A setting missing from this list would never be
        // synced through this object.
        blurDegree.sync();
        bodyBlurDegree.sync();
        bodyBlurOption.sync();
        bodyDullnessRemoveDegree.sync();
        textureBlendDegree.sync();
        faceColorDegree.sync();
        sharpenDegree.sync();
        contrastDegree.sync();
        whiteTeethDegree.sync();
        brightEyeDegree.sync();
        removePouchDegree.sync();
        autoContrastDegree.sync();
        shadowLightDegree.sync();
        laughLineAlpha.sync();
        tearTroughDegree.sync();
        shadowSmoothDegree.sync();
        laughLineNewDegree.sync();
        noiseDegree.sync();
        shadowColorDegree.sync();
        highlightColorDegree.sync();
        acneCleanDegree.sync();
        acneRednessDegree.sync();
        ambianceDegree.sync();
        saturationDegree.sync();
        dodgeBurnDegree.sync();
        poresRefineDegree.sync();
        appleCheekFillersDegree.sync();
        foreheadFillersDegree.sync();
        chinFillersDegree.sync();
        eyeSocketFillersDegree.sync();
        dullnessRemoveDegree.sync();
        blueFaceLightenDegree.sync();
        rednessLightenDegree.sync();
        hairCleanDegree.sync();
        skinCleanDegree.sync();
        neckLineDegree.sync();
        // An option member synced in the same pass as the degrees.
        fleckFlawOption.sync();
        lipstickRemoverDegree.sync();
        eyeshadowRemoverDegree.sync();
        facialRemoverDegree.sync();
        lipstickDeepenDegree.sync();
        eyebrowDeepenDegree.sync();
        eyeshadowDeepenDegree.sync();
        facialDeepenDegree.sync();
        flawBrightenDegree.sync();
        flawDarkenDegree.sync();
        brightPupilDegree.sync();
        clearEyeDegree.sync();
        clearPupilDegree.sync();
        jawlineShadowDegree.sync();
        dodgeBurnAfterProcessDegree.sync();
        sharpenOffset.sync();
        awbDegree.sync();
        faceColor0060Degree.sync();
        faceColor0060AllDegree.sync();
        exposureCorrectionDegree.sync();
        lipPrintsRemoveDegree.sync();
        autoLevelDegree.sync();
        fleckFlawMaskDetectOption.sync();
        midBrowProtectOption.sync();
        brightEyeRednessDegree.sync();
        onlyRemoveNevusOption.sync();
        // The last member synced; the list matches the one in load.
        nevusProtectOption.sync();
    }

    /**
     * Attaches this object and all its members to native state. The given handle is kept for the
     * whole set, and each member receives the handle that the matching native getter returns for
     * it. Call this before relying on native-backed member values.
     */
    @Override
    protected void setNativeInstance(long nativeInstance) {
        // Stores the handle in the field inherited from the base class. This method stores it
        // itself and does not call the base setNativeInstance.
        this.nativeInstance = nativeInstance;
        // Each member's handle is derived from the parent handle by a native call. Passing a
        // different parent handle later gives each member a fresh lookup against that parent.
        blurDegree.setNativeInstance(native_getBlurDegree(nativeInstance));
        bodyBlurDegree.setNativeInstance(native_getBodyBlurDegree(nativeInstance));
        bodyBlurOption.setNativeInstance(native_getBodyBlurOption(nativeInstance));
        bodyDullnessRemoveDegree.setNativeInstance(native_getBodyDullnessRemoveDegree(nativeInstance));
        textureBlendDegree.setNativeInstance(native_getTextureBlendDegree(nativeInstance));
        faceColorDegree.setNativeInstance(native_getFaceColorDegree(nativeInstance));
        sharpenDegree.setNativeInstance(native_getSharpenDegree(nativeInstance));
        contrastDegree.setNativeInstance(native_getContrastDegree(nativeInstance));
        whiteTeethDegree.setNativeInstance(native_getWhiteTeethDegree(nativeInstance));
        brightEyeDegree.setNativeInstance(native_getBrightEyeDegree(nativeInstance));
        removePouchDegree.setNativeInstance(native_getRemovePouchDegree(nativeInstance));
        autoContrastDegree.setNativeInstance(native_getAutoContrastDegree(nativeInstance));
        shadowLightDegree.setNativeInstance(native_getShadowLightDegree(nativeInstance));
        laughLineAlpha.setNativeInstance(native_getLaughLineAlpha(nativeInstance));
        tearTroughDegree.setNativeInstance(native_getTearTroughDegree(nativeInstance));
        shadowSmoothDegree.setNativeInstance(native_getShadowSmoothDegree(nativeInstance));
        laughLineNewDegree.setNativeInstance(native_getLaughLineNewDegree(nativeInstance));
        noiseDegree.setNativeInstance(native_getNoiseDegree(nativeInstance));
        shadowColorDegree.setNativeInstance(native_getShadowColorDegree(nativeInstance));
        highlightColorDegree.setNativeInstance(native_getHighlightColorDegree(nativeInstance));
        acneCleanDegree.setNativeInstance(native_getAcneCleanDegree(nativeInstance));
        acneRednessDegree.setNativeInstance(native_getAcneRednessDegree(nativeInstance));
        ambianceDegree.setNativeInstance(native_getAmbianceDegree(nativeInstance));
        saturationDegree.setNativeInstance(native_getSaturationDegree(nativeInstance));
        dodgeBurnDegree.setNativeInstance(native_getDodgeBurnDegree(nativeInstance));
        poresRefineDegree.setNativeInstance(native_getPoresRefineDegree(nativeInstance));
        appleCheekFillersDegree.setNativeInstance(native_getAppleCheekFillersDegree(nativeInstance));
        foreheadFillersDegree.setNativeInstance(native_getForeheadFillersDegree(nativeInstance));
        chinFillersDegree.setNativeInstance(native_getChinFillersDegree(nativeInstance));
        eyeSocketFillersDegree.setNativeInstance(native_getEyeSocketFillersDegree(nativeInstance));
        dullnessRemoveDegree.setNativeInstance(native_getDullnessRemoveDegree(nativeInstance));
        blueFaceLightenDegree.setNativeInstance(native_getBlueFaceLightenDegree(nativeInstance));
        rednessLightenDegree.setNativeInstance(native_getRednessLightenDegree(nativeInstance));
        hairCleanDegree.setNativeInstance(native_getHairCleanDegree(nativeInstance));
        skinCleanDegree.setNativeInstance(native_getSkinCleanDegree(nativeInstance));
        neckLineDegree.setNativeInstance(native_getNeckLineDegree(nativeInstance));
        // Option members get their handles the same way, through their own native getter, and
        // receive them through the MTEEParamOption method.
        fleckFlawOption.setNativeInstance(native_getFleckFlawOption(nativeInstance));
        lipstickRemoverDegree.setNativeInstance(native_getLipstickRemoverDegree(nativeInstance));
        eyeshadowRemoverDegree.setNativeInstance(native_getEyeshadowRemoverDegree(nativeInstance));
        facialRemoverDegree.setNativeInstance(native_getFacialRemoverDegree(nativeInstance));
        lipstickDeepenDegree.setNativeInstance(native_getLipstickDeepenDegree(nativeInstance));
        eyebrowDeepenDegree.setNativeInstance(native_getEyebrowDeepenDegree(nativeInstance));
        eyeshadowDeepenDegree.setNativeInstance(native_getEyeshadowDeepenDegree(nativeInstance));
        facialDeepenDegree.setNativeInstance(native_getFacialDeepenDegree(nativeInstance));
        flawBrightenDegree.setNativeInstance(native_getFlawBrightenDegree(nativeInstance));
        flawDarkenDegree.setNativeInstance(native_getFlawDarkenDegree(nativeInstance));
        brightPupilDegree.setNativeInstance(native_getBrightPupilDegree(nativeInstance));
        clearEyeDegree.setNativeInstance(native_getClearEyeDegree(nativeInstance));
        clearPupilDegree.setNativeInstance(native_getClearPupilDegree(nativeInstance));
        jawlineShadowDegree.setNativeInstance(native_getJawlineShadowDegree(nativeInstance));
        dodgeBurnAfterProcessDegree.setNativeInstance(native_getDodgeBurnAfterProcessDegree(nativeInstance));
        sharpenOffset.setNativeInstance(native_getSharpenOffset(nativeInstance));
        awbDegree.setNativeInstance(native_getAwbDegree(nativeInstance));
        faceColor0060Degree.setNativeInstance(native_getFaceColor0060Degree(nativeInstance));
        faceColor0060AllDegree.setNativeInstance(native_getFaceColor0060AllDegree(nativeInstance));
        exposureCorrectionDegree.setNativeInstance(native_getExposureCorrectionDegree(nativeInstance));
        lipPrintsRemoveDegree.setNativeInstance(native_getLipPrintsRemoveDegree(nativeInstance));
        autoLevelDegree.setNativeInstance(native_getAutoLevelDegree(nativeInstance));
        fleckFlawMaskDetectOption.setNativeInstance(native_getFleckFlawMaskDetectOption(nativeInstance));
        midBrowProtectOption.setNativeInstance(native_getMidBrowProtectOption(nativeInstance));
        brightEyeRednessDegree.setNativeInstance(native_getBrightEyeRednessDegree(nativeInstance));
        onlyRemoveNevusOption.setNativeInstance(native_getOnlyRemoveNevusOption(nativeInstance));
        // The last member handle. A member without a line here keeps its previous native handle,
        // or none.
        nevusProtectOption.setNativeInstance(native_getNevusProtectOption(nativeInstance));
    }

    /**
     * Each getter takes the parent native handle and returns a long that is handed to one member's
     * setNativeInstance. The native library must supply a matching implementation, either through
     * the JNI name-derived symbol or a registered table. Renaming the method or moving the class
     * breaks that link, and the first call then throws UnsatisfiedLinkError.
     */
    private native long native_getBlurDegree(long nativeInstance);

    private native long native_getBodyBlurDegree(long nativeInstance);

    private native long native_getBodyBlurOption(long nativeInstance);

    private native long native_getBodyDullnessRemoveDegree(long nativeInstance);

    private native long native_getTextureBlendDegree(long nativeInstance);

    private native long native_getFaceColorDegree(long nativeInstance);

    private native long native_getSharpenDegree(long nativeInstance);

    private native long native_getContrastDegree(long nativeInstance);

    private native long native_getWhiteTeethDegree(long nativeInstance);

    private native long native_getBrightEyeDegree(long nativeInstance);

    private native long native_getRemovePouchDegree(long nativeInstance);

    private native long native_getAutoContrastDegree(long nativeInstance);

    private native long native_getShadowLightDegree(long nativeInstance);

    private native long native_getLaughLineAlpha(long nativeInstance);

    private native long native_getTearTroughDegree(long nativeInstance);

    private native long native_getShadowSmoothDegree(long nativeInstance);

    private native long native_getLaughLineNewDegree(long nativeInstance);

    private native long native_getNoiseDegree(long nativeInstance);

    private native long native_getShadowColorDegree(long nativeInstance);

    private native long native_getHighlightColorDegree(long nativeInstance);

    private native long native_getAcneCleanDegree(long nativeInstance);

    private native long native_getAcneRednessDegree(long nativeInstance);

    private native long native_getAmbianceDegree(long nativeInstance);

    private native long native_getSaturationDegree(long nativeInstance);

    private native long native_getDodgeBurnDegree(long nativeInstance);

    private native long native_getPoresRefineDegree(long nativeInstance);

    private native long native_getAppleCheekFillersDegree(long nativeInstance);

    private native long native_getForeheadFillersDegree(long nativeInstance);

    private native long native_getChinFillersDegree(long nativeInstance);

    private native long native_getEyeSocketFillersDegree(long nativeInstance);

    private native long native_getDullnessRemoveDegree(long nativeInstance);

    private native long native_getBlueFaceLightenDegree(long nativeInstance);

    private native long native_getRednessLightenDegree(long nativeInstance);

    private native long native_getHairCleanDegree(long nativeInstance);

    private native long native_getSkinCleanDegree(long nativeInstance);

    private native long native_getNeckLineDegree(long nativeInstance);

    /**
     * Option getters have the same signature as degree getters. Only the member they feed differs.
     */
    private native long native_getFleckFlawOption(long nativeInstance);

    private native long native_getLipstickRemoverDegree(long nativeInstance);

    private native long native_getEyeshadowRemoverDegree(long nativeInstance);

    private native long native_getFacialRemoverDegree(long nativeInstance);

    private native long native_getLipstickDeepenDegree(long nativeInstance);

    private native long native_getEyebrowDeepenDegree(long nativeInstance);

    private native long native_getEyeshadowDeepenDegree(long nativeInstance);

    private native long native_getFacialDeepenDegree(long nativeInstance);

    private native long native_getFlawBrightenDegree(long nativeInstance);

    private native long native_getFlawDarkenDegree(long nativeInstance);

    private native long native_getBrightPupilDegree(long nativeInstance);

    private native long native_getClearEyeDegree(long nativeInstance);

    private native long native_getClearPupilDegree(long nativeInstance);

    private native long native_getJawlineShadowDegree(long nativeInstance);

    private native long native_getDodgeBurnAfterProcessDegree(long nativeInstance);

    private native long native_getSharpenOffset(long nativeInstance);

    private native long native_getAwbDegree(long nativeInstance);

    /**
     * The digits in this name must match the native side exactly, since the Java method name is
     * what the binding looks up.
     */
    private native long native_getFaceColor0060Degree(long nativeInstance);

    private native long native_getFaceColor0060AllDegree(long nativeInstance);

    private native long native_getExposureCorrectionDegree(long nativeInstance);

    private native long native_getLipPrintsRemoveDegree(long nativeInstance);

    private native long native_getAutoLevelDegree(long nativeInstance);

    private native long native_getFleckFlawMaskDetectOption(long nativeInstance);

    private native long native_getMidBrowProtectOption(long nativeInstance);

    private native long native_getBrightEyeRednessDegree(long nativeInstance);

    private native long native_getOnlyRemoveNevusOption(long nativeInstance);

    /**
     * The last native getter, used only by setNativeInstance for the last member.
     */
    private native long native_getNevusProtectOption(long nativeInstance);
}
