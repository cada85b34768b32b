/*
 * Holds a fixed set of MTEEParamDegree values under one parameter object and binds each of them to
 * a native counterpart. Each adjustment is its own final degree object. Every lifecycle method
 * first handles the base class's state and then visits each degree in the same order as the field
 * declarations. The constructors build or deep-copy the degrees, copyFrom overwrites them in
 * place, load and sync pass the call down to them, and setNativeInstance gives each one a
 * sub-handle fetched from native code. Beyond the degrees, the only state touched is the base
 * class's nativeInstance handle.
 */
package com.renvozo.mtee.params;

/**
 * Builds on MTEEBaseParams. Each method here handles base state first and only then the degrees:
 * the no-argument constructor through the implicit super(), the copy constructor, copyFrom, load
 * and sync through explicit super calls, and setNativeInstance by assigning the base handle before
 * touching any degree.
 */
public class MTEEFaceliftParams extends MTEEBaseParams {

    /**
     * Every degree field is final and assigned in both constructors, so none is null once
     * construction finishes and none is ever replaced. A reference a caller takes from one of
     * these fields therefore stays attached to the same object that copyFrom, load, sync and
     * setNativeInstance later act on.
     */
    public final MTEEParamDegree eyeTrans;
    public final MTEEParamDegree eyeDistance;
    public final MTEEParamDegree eyeCorner;
    public final MTEEParamDegree eyelid;
    public final MTEEParamDegree eyeHeight;
    public final MTEEParamDegree eyeWidth;
    public final MTEEParamDegree eyeTilt;

    public final MTEEParamDegree smilingEyes;
    public final MTEEParamDegree innerCanthusAdj;
    public final MTEEParamDegree eyeSlender;

    /**
     * The blank-line groups among the fields are only visual. Every method handles each degree the
     * same way, one call per field, and no group gets special treatment.
     */
    public final MTEEParamDegree faceTrans;
    public final MTEEParamDegree faceWhittle;
    public final MTEEParamDegree faceSmaller;
    public final MTEEParamDegree faceNarrow;
    public final MTEEParamDegree faceShort;
    public final MTEEParamDegree faceWidth;
    public final MTEEParamDegree faceForehead;
    public final MTEEParamDegree faceTemple;
    public final MTEEParamDegree cheekBone;
    public final MTEEParamDegree jawTrans;
    public final MTEEParamDegree mandible;
    public final MTEEParamDegree squareJaw;

    public final MTEEParamDegree scaleAlaNasi;
    public final MTEEParamDegree shrinkNose;
    public final MTEEParamDegree noseLonger;
    public final MTEEParamDegree nasalTip;
    public final MTEEParamDegree nasalRoot;

    public final MTEEParamDegree mouthTrans;
    public final MTEEParamDegree philtrumWarp;
    public final MTEEParamDegree mouthBreadth;
    public final MTEEParamDegree upperLip;
    public final MTEEParamDegree lowerLip;
    public final MTEEParamDegree lipHeight;
    public final MTEEParamDegree comicMouthShapeM;

    public final MTEEParamDegree eyebrowsCompre;
    public final MTEEParamDegree eyebrowsHeight;
    public final MTEEParamDegree eyebrowsTilt;
    public final MTEEParamDegree eyebrowsDistance;
    public final MTEEParamDegree eyebrowsSize;
    public final MTEEParamDegree eyebrowsRidge;
    public final MTEEParamDegree thinUpperLip;
    public final MTEEParamDegree thinLowerLip;
    public final MTEEParamDegree outerEyeCorner;
    public final MTEEParamDegree innerEyeCorner;
    public final MTEEParamDegree chinImplants;
    public final MTEEParamDegree faceFold;
    public final MTEEParamDegree babyFace;
    public final MTEEParamDegree leftOxeye;
    public final MTEEParamDegree rightOxeye;

    /**
     * eyeEnd, enlargePupil and faceVShape each sit next to a left and a right field. All three are
     * ordinary, separate degrees, copied, loaded, synced and bound one by one. Nothing in this
     * class derives a side value from the combined one or keeps them consistent.
     */
    public final MTEEParamDegree eyeEnd;
    public final MTEEParamDegree leftEyeEnd;
    public final MTEEParamDegree rightEyeEnd;
    public final MTEEParamDegree enlargePupil;
    public final MTEEParamDegree leftEnlargePupil;
    public final MTEEParamDegree rightEnlargePupil;

    /**
     * These two fields, like the ones below, follow the same pattern as every other degree. No
     * method here combines them or limits one by the other.
     */
    public final MTEEParamDegree bottomHalfOfFace;
    public final MTEEParamDegree middleHalfOfFace;

    public final MTEEParamDegree btidgeNose;
    public final MTEEParamDegree lip;

    public final MTEEParamDegree faceVShape;
    public final MTEEParamDegree leftFaceVShape;
    public final MTEEParamDegree rightFaceVShape;
    public final MTEEParamDegree smileLip;

    /**
     * Creates every degree as a fresh default MTEEParamDegree after the implicit base constructor
     * runs. No native handle is attached here. That happens only when setNativeInstance is called
     * later, so until then each degree holds whatever a default MTEEParamDegree starts with.
     */
    public MTEEFaceliftParams() {
        this.eyeTrans = new MTEEParamDegree();
        this.eyeDistance = new MTEEParamDegree();
        this.eyeCorner = new MTEEParamDegree();
        this.eyelid = new MTEEParamDegree();
        this.eyeHeight = new MTEEParamDegree();
        this.eyeWidth = new MTEEParamDegree();
        this.eyeTilt = new MTEEParamDegree();
        this.smilingEyes = new MTEEParamDegree();
        this.innerCanthusAdj = new MTEEParamDegree();
        this.eyeSlender = new MTEEParamDegree();

        this.faceTrans = new MTEEParamDegree();
        this.faceWhittle = new MTEEParamDegree();
        this.faceSmaller = new MTEEParamDegree();
        this.faceNarrow = new MTEEParamDegree();
        this.faceShort = new MTEEParamDegree();
        this.faceWidth = new MTEEParamDegree();
        this.faceForehead = new MTEEParamDegree();
        this.faceTemple = new MTEEParamDegree();
        this.cheekBone = new MTEEParamDegree();
        this.jawTrans = new MTEEParamDegree();
        this.mandible = new MTEEParamDegree();
        this.squareJaw = new MTEEParamDegree();

        this.scaleAlaNasi = new MTEEParamDegree();
        this.shrinkNose = new MTEEParamDegree();
        this.noseLonger = new MTEEParamDegree();
        this.nasalTip = new MTEEParamDegree();
        this.nasalRoot = new MTEEParamDegree();

        this.mouthTrans = new MTEEParamDegree();
        this.philtrumWarp = new MTEEParamDegree();
        this.mouthBreadth = new MTEEParamDegree();
        this.upperLip = new MTEEParamDegree();
        this.lowerLip = new MTEEParamDegree();
        this.lipHeight = new MTEEParamDegree();
        this.comicMouthShapeM = new MTEEParamDegree();

        this.eyebrowsCompre = new MTEEParamDegree();
        this.eyebrowsHeight = new MTEEParamDegree();
        this.eyebrowsTilt = new MTEEParamDegree();
        this.eyebrowsDistance = new MTEEParamDegree();
        this.eyebrowsSize = new MTEEParamDegree();
        this.eyebrowsRidge = new MTEEParamDegree();
        this.thinUpperLip = new MTEEParamDegree();
        this.thinLowerLip = new MTEEParamDegree();
        this.outerEyeCorner = new MTEEParamDegree();
        this.innerEyeCorner = new MTEEParamDegree();
        this.chinImplants = new MTEEParamDegree();
        this.faceFold = new MTEEParamDegree();
        this.babyFace = new MTEEParamDegree();
        this.leftOxeye = new MTEEParamDegree();
        this.rightOxeye = new MTEEParamDegree();

        this.eyeEnd = new MTEEParamDegree();
        this.leftEyeEnd = new MTEEParamDegree();
        this.rightEyeEnd = new MTEEParamDegree();
        this.enlargePupil = new MTEEParamDegree();
        this.leftEnlargePupil = new MTEEParamDegree();
        this.rightEnlargePupil = new MTEEParamDegree();

        this.bottomHalfOfFace = new MTEEParamDegree();
        this.middleHalfOfFace = new MTEEParamDegree();

        this.btidgeNose = new MTEEParamDegree();
        this.lip = new MTEEParamDegree();

        this.faceVShape = new MTEEParamDegree();
        this.leftFaceVShape = new MTEEParamDegree();
        this.rightFaceVShape = new MTEEParamDegree();
        // smileLip is the last degree created. A new final field must be assigned here and in the
        // copy constructor, or the class will not compile. It must also be added to copyFrom,
        // load, sync and setNativeInstance, with its own native getter. The compiler does not
        // check those, and an omitted entry is silently skipped there.
        this.smileLip = new MTEEParamDegree();
    }

    /**
     * Makes a copy at the degree level. super(other) copies the base state, then each degree is
     * built with MTEEParamDegree's copy constructor. The new object and other therefore share no
     * degree objects. Because other.eyeTrans is read right after the base call, a null other ends
     * in a NullPointerException. The constructor is protected, so only this class, its subclasses
     * and the package can use it.
     */
    protected MTEEFaceliftParams(MTEEFaceliftParams other) {
        super(other);

        // Each line pairs a field with other's field of the same name. All fields share one type,
        // so a mismatched pair would copy one degree into another without any compile error. Keep
        // the pairs checked by name when editing.
        this.eyeTrans = new MTEEParamDegree(other.eyeTrans);
        this.eyeDistance = new MTEEParamDegree(other.eyeDistance);
        this.eyeCorner = new MTEEParamDegree(other.eyeCorner);
        this.eyelid = new MTEEParamDegree(other.eyelid);
        this.eyeHeight = new MTEEParamDegree(other.eyeHeight);
        this.eyeWidth = new MTEEParamDegree(other.eyeWidth);
        this.eyeTilt = new MTEEParamDegree(other.eyeTilt);
        this.smilingEyes = new MTEEParamDegree(other.smilingEyes);
        this.innerCanthusAdj = new MTEEParamDegree(other.innerCanthusAdj);
        this.eyeSlender = new MTEEParamDegree(other.eyeSlender);

        this.faceTrans = new MTEEParamDegree(other.faceTrans);
        this.faceWhittle = new MTEEParamDegree(other.faceWhittle);
        this.faceSmaller = new MTEEParamDegree(other.faceSmaller);
        this.faceNarrow = new MTEEParamDegree(other.faceNarrow);
        this.faceShort = new MTEEParamDegree(other.faceShort);
        this.faceWidth = new MTEEParamDegree(other.faceWidth);
        this.faceForehead = new MTEEParamDegree(other.faceForehead);
        this.faceTemple = new MTEEParamDegree(other.faceTemple);
        this.cheekBone = new MTEEParamDegree(other.cheekBone);
        this.jawTrans = new MTEEParamDegree(other.jawTrans);
        this.mandible = new MTEEParamDegree(other.mandible);
        this.squareJaw = new MTEEParamDegree(other.squareJaw);

        this.scaleAlaNasi = new MTEEParamDegree(other.scaleAlaNasi);
        this.shrinkNose = new MTEEParamDegree(other.shrinkNose);
        this.noseLonger = new MTEEParamDegree(other.noseLonger);
        this.nasalTip = new MTEEParamDegree(other.nasalTip);
        this.nasalRoot = new MTEEParamDegree(other.nasalRoot);

        this.mouthTrans = new MTEEParamDegree(other.mouthTrans);
        this.philtrumWarp = new MTEEParamDegree(other.philtrumWarp);
        this.mouthBreadth = new MTEEParamDegree(other.mouthBreadth);
        this.upperLip = new MTEEParamDegree(other.upperLip);
        this.lowerLip = new MTEEParamDegree(other.lowerLip);
        this.lipHeight = new MTEEParamDegree(other.lipHeight);
        this.comicMouthShapeM = new MTEEParamDegree(other.comicMouthShapeM);

        this.eyebrowsCompre = new MTEEParamDegree(other.eyebrowsCompre);
        this.eyebrowsHeight = new MTEEParamDegree(other.eyebrowsHeight);
        this.eyebrowsTilt = new MTEEParamDegree(other.eyebrowsTilt);
        this.eyebrowsDistance = new MTEEParamDegree(other.eyebrowsDistance);
        this.eyebrowsSize = new MTEEParamDegree(other.eyebrowsSize);
        this.eyebrowsRidge = new MTEEParamDegree(other.eyebrowsRidge);
        this.thinUpperLip = new MTEEParamDegree(other.thinUpperLip);
        this.thinLowerLip = new MTEEParamDegree(other.thinLowerLip);
        this.outerEyeCorner = new MTEEParamDegree(other.outerEyeCorner);
        this.innerEyeCorner = new MTEEParamDegree(other.innerEyeCorner);
        this.chinImplants = new MTEEParamDegree(other.chinImplants);
        this.faceFold = new MTEEParamDegree(other.faceFold);
        this.babyFace = new MTEEParamDegree(other.babyFace);
        this.leftOxeye = new MTEEParamDegree(other.leftOxeye);
        this.rightOxeye = new MTEEParamDegree(other.rightOxeye);

        this.eyeEnd = new MTEEParamDegree(other.eyeEnd);
        this.leftEyeEnd = new MTEEParamDegree(other.leftEyeEnd);
        this.rightEyeEnd = new MTEEParamDegree(other.rightEyeEnd);
        this.enlargePupil = new MTEEParamDegree(other.enlargePupil);
        this.leftEnlargePupil = new MTEEParamDegree(other.leftEnlargePupil);
        this.rightEnlargePupil = new MTEEParamDegree(other.rightEnlargePupil);

        this.bottomHalfOfFace = new MTEEParamDegree(other.bottomHalfOfFace);
        this.middleHalfOfFace = new MTEEParamDegree(other.middleHalfOfFace);

        this.btidgeNose = new MTEEParamDegree(other.btidgeNose);
        this.lip = new MTEEParamDegree(other.lip);

        this.faceVShape = new MTEEParamDegree(other.faceVShape);
        this.leftFaceVShape = new MTEEParamDegree(other.leftFaceVShape);
        this.rightFaceVShape = new MTEEParamDegree(other.rightFaceVShape);
        // After this line every degree of the new object is a separate MTEEParamDegree built from
        // other's degree of the same name.
        this.smileLip = new MTEEParamDegree(other.smileLip);

    }

    /**
     * Overwrites this object's state with other's without allocating: base state through
     * super.copyFrom, then each existing degree copies from its counterpart. The fields are final,
     * so the degree objects are reused rather than swapped. Anyone already holding one of them
     * sees whatever copyFrom writes into it through the same reference.
     */
    protected void copyFrom(MTEEFaceliftParams other) {
        super.copyFrom(other);

        // As in the copy constructor, each target is matched to a source only by name. The
        // compiler cannot catch a crossed pair, because every field has the same type.
        this.eyeTrans.copyFrom(other.eyeTrans);
        this.eyeDistance.copyFrom(other.eyeDistance);
        this.eyeCorner.copyFrom(other.eyeCorner);
        this.eyelid.copyFrom(other.eyelid);
        this.eyeHeight.copyFrom(other.eyeHeight);
        this.eyeWidth.copyFrom(other.eyeWidth);
        this.eyeTilt.copyFrom(other.eyeTilt);
        this.smilingEyes.copyFrom(other.smilingEyes);
        this.innerCanthusAdj.copyFrom(other.innerCanthusAdj);
        this.eyeSlender.copyFrom(other.eyeSlender);

        this.faceTrans.copyFrom(other.faceTrans);
        this.faceWhittle.copyFrom(other.faceWhittle);
        this.faceSmaller.copyFrom(other.faceSmaller);
        this.faceNarrow.copyFrom(other.faceNarrow);
        this.faceShort.copyFrom(other.faceShort);
        this.faceWidth.copyFrom(other.faceWidth);
        this.faceForehead.copyFrom(other.faceForehead);
        this.faceTemple.copyFrom(other.faceTemple);
        this.cheekBone.copyFrom(other.cheekBone);
        this.jawTrans.copyFrom(other.jawTrans);
        this.mandible.copyFrom(other.mandible);
        this.squareJaw.copyFrom(other.squareJaw);

        this.scaleAlaNasi.copyFrom(other.scaleAlaNasi);
        this.shrinkNose.copyFrom(other.shrinkNose);
        this.noseLonger.copyFrom(other.noseLonger);
        this.nasalTip.copyFrom(other.nasalTip);
        this.nasalRoot.copyFrom(other.nasalRoot);

        this.mouthTrans.copyFrom(other.mouthTrans);
        this.philtrumWarp.copyFrom(other.philtrumWarp);
        this.mouthBreadth.copyFrom(other.mouthBreadth);
        this.upperLip.copyFrom(other.upperLip);
        this.lowerLip.copyFrom(other.lowerLip);
        this.lipHeight.copyFrom(other.lipHeight);
        this.comicMouthShapeM.copyFrom(other.comicMouthShapeM);

        this.eyebrowsCompre.copyFrom(other.eyebrowsCompre);
        this.eyebrowsHeight.copyFrom(other.eyebrowsHeight);
        this.eyebrowsTilt.copyFrom(other.eyebrowsTilt);
        this.eyebrowsDistance.copyFrom(other.eyebrowsDistance);
        this.eyebrowsSize.copyFrom(other.eyebrowsSize);
        this.eyebrowsRidge.copyFrom(other.eyebrowsRidge);
        this.thinUpperLip.copyFrom(other.thinUpperLip);
        this.thinLowerLip.copyFrom(other.thinLowerLip);
        this.outerEyeCorner.copyFrom(other.outerEyeCorner);
        this.innerEyeCorner.copyFrom(other.innerEyeCorner);
        this.chinImplants.copyFrom(other.chinImplants);
        this.faceFold.copyFrom(other.faceFold);
        this.babyFace.copyFrom(other.babyFace);
        this.leftOxeye.copyFrom(other.leftOxeye);
        this.rightOxeye.copyFrom(other.rightOxeye);

        this.eyeEnd.copyFrom(other.eyeEnd);
        this.leftEyeEnd.copyFrom(other.leftEyeEnd);
        this.rightEyeEnd.copyFrom(other.rightEyeEnd);
        this.enlargePupil.copyFrom(other.enlargePupil);
        this.leftEnlargePupil.copyFrom(other.leftEnlargePupil);
        this.rightEnlargePupil.copyFrom(other.rightEnlargePupil);

        this.bottomHalfOfFace.copyFrom(other.bottomHalfOfFace);
        this.middleHalfOfFace.copyFrom(other.middleHalfOfFace);

        this.btidgeNose.copyFrom(other.btidgeNose);
        this.lip.copyFrom(other.lip);

        this.faceVShape.copyFrom(other.faceVShape);
        this.leftFaceVShape.copyFrom(other.leftFaceVShape);
        this.rightFaceVShape.copyFrom(other.rightFaceVShape);
        // smileLip is the final degree copied. A degree left out of this list keeps its old value
        // after copyFrom, and nothing signals it.
        this.smileLip.copyFrom(other.smileLip);
    }

    /**
     * Passes load to the base class first and then to each degree in field order. The class adds
     * no logic of its own, so what loading does is decided entirely by MTEEBaseParams and
     * MTEEParamDegree.
     */
    @Override
    protected void load() {
        super.load();

        // The degree order matches the field declarations and the other methods. No step here
        // reads a result from an earlier one, so the order is kept for consistency, not to satisfy
        // a dependency visible in this class.
        this.eyeTrans.load();
        this.eyeDistance.load();
        this.eyeCorner.load();
        this.eyelid.load();
        this.eyeHeight.load();
        this.eyeWidth.load();
        this.eyeTilt.load();
        this.smilingEyes.load();
        this.innerCanthusAdj.load();
        this.eyeSlender.load();

        this.faceTrans.load();
        this.faceWhittle.load();
        this.faceSmaller.load();
        this.faceNarrow.load();
        this.faceShort.load();
        this.faceWidth.load();
        this.faceForehead.load();
        this.faceTemple.load();
        this.cheekBone.load();
        this.jawTrans.load();
        this.mandible.load();
        this.squareJaw.load();

        this.scaleAlaNasi.load();
        this.shrinkNose.load();
        this.noseLonger.load();
        this.nasalTip.load();
        this.nasalRoot.load();

        this.mouthTrans.load();
        this.philtrumWarp.load();
        this.mouthBreadth.load();
        this.upperLip.load();
        this.lowerLip.load();
        this.lipHeight.load();
        this.comicMouthShapeM.load();

        this.eyebrowsCompre.load();
        this.eyebrowsHeight.load();
        this.eyebrowsTilt.load();
        this.eyebrowsDistance.load();
        this.eyebrowsSize.load();
        this.eyebrowsRidge.load();
        this.thinUpperLip.load();
        this.thinLowerLip.load();
        this.outerEyeCorner.load();
        this.innerEyeCorner.load();
        this.chinImplants.load();
        this.faceFold.load();
        this.babyFace.load();
        this.leftOxeye.load();
        this.rightOxeye.load();

        this.eyeEnd.load();
        this.leftEyeEnd.load();
        this.rightEyeEnd.load();
        this.enlargePupil.load();
        this.leftEnlargePupil.load();
        this.rightEnlargePupil.load();

        this.bottomHalfOfFace.load();
        this.middleHalfOfFace.load();

        this.btidgeNose.load();
        this.lip.load();

        this.faceVShape.load();
        this.leftFaceVShape.load();
        this.rightFaceVShape.load();
        // smileLip is the last degree loaded. A degree missing from this list is skipped by load
        // with no warning, so this list must name the same degrees as sync and the constructors.
        this.smileLip.load();
    }

    /**
     * Matches load step for step: the base class's sync runs first, then each degree's sync in
     * field order. The two methods list the same degrees, so a change to one list needs the same
     * change in the other.
     */
    @Override
    protected void sync() {
        super.sync();

        // Each degree syncs on its own. This class does no batching or cross-checking between
        // degrees, so any link between related values must come from the degrees or the base
        // class.
        this.eyeTrans.sync();
        this.eyeDistance.sync();
        this.eyeCorner.sync();
        this.eyelid.sync();
        this.eyeHeight.sync();
        this.eyeWidth.sync();
        this.eyeTilt.sync();
        this.smilingEyes.sync();
        this.innerCanthusAdj.sync();
        this.eyeSlender.sync();

        this.faceTrans.sync();
        this.faceWhittle.sync();
        this.faceSmaller.sync();
        this.faceNarrow.sync();
        this.faceShort.sync();
        this.faceWidth.sync();
        this.faceForehead.sync();
        this.faceTemple.sync();
        this.cheekBone.sync();
        this.jawTrans.sync();
        this.mandible.sync();
        this.squareJaw.sync();

        this.scaleAlaNasi.sync();
        this.shrinkNose.sync();
        this.noseLonger.sync();
        this.nasalTip.sync();
        this.nasalRoot.sync();

        this.mouthTrans.sync();
        this.philtrumWarp.sync();
        this.mouthBreadth.sync();
        this.upperLip.sync();
        this.lowerLip.sync();
        this.lipHeight.sync();
        this.comicMouthShapeM.sync();

        this.eyebrowsCompre.sync();
        this.eyebrowsHeight.sync();
        this.eyebrowsTilt.sync();
        this.eyebrowsDistance.sync();
        this.eyebrowsSize.sync();
        this.eyebrowsRidge.sync();
        this.thinUpperLip.sync();
        this.thinLowerLip.sync();
        this.outerEyeCorner.sync();
        this.innerEyeCorner.sync();
        this.chinImplants.sync();
        this.faceFold.sync();
        this.babyFace.sync();
        this.leftOxeye.sync();
        this.rightOxeye.sync();

        this.eyeEnd.sync();
        this.leftEyeEnd.sync();
        this.rightEyeEnd.sync();
        this.enlargePupil.sync();
        this.leftEnlargePupil.sync();
        this.rightEnlargePupil.sync();

        this.bottomHalfOfFace.sync();
        this.middleHalfOfFace.sync();

        this.btidgeNose.sync();
        this.lip.sync();

        this.faceVShape.sync();
        this.leftFaceVShape.sync();
        this.rightFaceVShape.sync();
        // smileLip is the last degree synced. As with load, an omitted degree is simply not
        // synced.
        this.smileLip.sync();
    }

    /**
     * Binds this object and every degree to native memory. The given handle is stored in the base
     * field nativeInstance. Then, for each degree, the matching native getter maps that handle to
     * the degree's own sub-handle, and the degree is bound to it. Unlike load and sync, this
     * override does not call super.setNativeInstance. Its only base-level work is the field
     * assignment on the next line.
     */
    @Override
    protected void setNativeInstance(long nativeInstance) {
        // The assignment comes before any degree is bound, so the object's own handle is in place
        // even if a later native call throws partway through the list.
        this.nativeInstance = nativeInstance;

        // The argument is passed to each getter rather than re-read from this.nativeInstance;
        // after the assignment above both hold the same value. The returned long goes straight to
        // the degree with no check on the Java side, so validating a sub-handle is left to native
        // code or MTEEParamDegree.
        this.eyeTrans.setNativeInstance(this.native_getEyeTrans(nativeInstance));
        this.eyeDistance.setNativeInstance(this.native_getEyeDistance(nativeInstance));
        this.eyeCorner.setNativeInstance(this.native_getEyeCorner(nativeInstance));
        this.eyelid.setNativeInstance(this.native_getEyelid(nativeInstance));
        this.eyeHeight.setNativeInstance(this.native_getEyeHeight(nativeInstance));
        this.eyeWidth.setNativeInstance(this.native_getEyeWidth(nativeInstance));
        this.eyeTilt.setNativeInstance(this.native_getEyeTilt(nativeInstance));
        this.smilingEyes.setNativeInstance(this.native_getSmilingEyes(nativeInstance));
        this.innerCanthusAdj.setNativeInstance(this.native_getInnerCanthusAdj(nativeInstance));
        this.eyeSlender.setNativeInstance(this.native_getEyeSlender(nativeInstance));

        this.faceTrans.setNativeInstance(this.native_getFaceTrans(nativeInstance));
        this.faceWhittle.setNativeInstance(this.native_getFaceWhittle(nativeInstance));
        this.faceSmaller.setNativeInstance(this.native_getFaceSmaller(nativeInstance));
        this.faceNarrow.setNativeInstance(this.native_getFaceNarrow(nativeInstance));
        this.faceShort.setNativeInstance(this.native_getFaceShort(nativeInstance));
        this.faceWidth.setNativeInstance(this.native_getFaceWidth(nativeInstance));
        this.faceForehead.setNativeInstance(this.native_getFaceForehead(nativeInstance));
        this.faceTemple.setNativeInstance(this.native_getFaceTemple(nativeInstance));
        this.cheekBone.setNativeInstance(this.native_getCheekBone(nativeInstance));
        this.jawTrans.setNativeInstance(this.native_getJawTrans(nativeInstance));
        this.mandible.setNativeInstance(this.native_getMandible(nativeInstance));
        this.squareJaw.setNativeInstance(this.native_getSquareJaw(nativeInstance));

        this.scaleAlaNasi.setNativeInstance(this.native_getScaleAlaNasi(nativeInstance));
        this.shrinkNose.setNativeInstance(this.native_getShrinkNose(nativeInstance));
        this.noseLonger.setNativeInstance(this.native_getNoseLonger(nativeInstance));
        this.nasalTip.setNativeInstance(this.native_getNasalTip(nativeInstance));
        this.nasalRoot.setNativeInstance(this.native_getNasalRoot(nativeInstance));

        this.mouthTrans.setNativeInstance(this.native_getMouthTrans(nativeInstance));
        this.philtrumWarp.setNativeInstance(this.native_getPhiltrumWarp(nativeInstance));
        this.mouthBreadth.setNativeInstance(this.native_getMouthBreadth(nativeInstance));
        this.upperLip.setNativeInstance(this.native_getUpperLip(nativeInstance));
        this.lowerLip.setNativeInstance(this.native_getLowerLip(nativeInstance));
        this.lipHeight.setNativeInstance(this.native_getLipHeight(nativeInstance));
        // The loss of blank-line grouping from here on has no effect. Each degree is still bound
        // by its own getter, exactly once.
        this.comicMouthShapeM.setNativeInstance(this.native_getComicMouthShapeM(nativeInstance));
        this.eyebrowsCompre.setNativeInstance(this.native_getEyebrowsCompre(nativeInstance));
        this.eyebrowsHeight.setNativeInstance(this.native_getEyebrowsHeight(nativeInstance));
        this.eyebrowsTilt.setNativeInstance(this.native_getEyebrowsTilt(nativeInstance));
        this.eyebrowsDistance.setNativeInstance(this.native_getEyebrowsDistance(nativeInstance));
        this.eyebrowsSize.setNativeInstance(this.native_getEyebrowsSize(nativeInstance));
        this.eyebrowsRidge.setNativeInstance(this.native_getEyebrowsRidge(nativeInstance));
        this.thinUpperLip.setNativeInstance(this.native_getThinUpperLip(nativeInstance));
        this.thinLowerLip.setNativeInstance(this.native_getThinLowerLip(nativeInstance));
        this.outerEyeCorner.setNativeInstance(this.native_getOuterEyeCorner(nativeInstance));
        this.innerEyeCorner.setNativeInstance(this.native_getInnerEyeCorner(nativeInstance));
        this.chinImplants.setNativeInstance(this.native_getChinImplants(nativeInstance));
        this.faceFold.setNativeInstance(this.native_getFaceFold(nativeInstance));
        this.babyFace.setNativeInstance(this.native_getBabyFace(nativeInstance));
        this.leftOxeye.setNativeInstance(this.native_getLeftOxeye(nativeInstance));
        this.rightOxeye.setNativeInstance(this.native_getRightOxeye(nativeInstance));
        this.eyeEnd.setNativeInstance(this.native_getEyeEnd(nativeInstance));
        this.leftEyeEnd.setNativeInstance(this.native_getLeftEyeEnd(nativeInstance));
        this.rightEyeEnd.setNativeInstance(this.native_getRightEyeEnd(nativeInstance));
        this.enlargePupil.setNativeInstance(this.native_getEnlargePupil(nativeInstance));
        this.leftEnlargePupil.setNativeInstance(this.native_getLeftEnlargePupil(nativeInstance));
        this.rightEnlargePupil.setNativeInstance(this.native_getRightEnlargePupil(nativeInstance));
        this.bottomHalfOfFace.setNativeInstance(this.native_getBottomHalfOfFace(nativeInstance));
        this.middleHalfOfFace.setNativeInstance(this.native_getMiddleHalfOfFace(nativeInstance));
        this.btidgeNose.setNativeInstance(this.native_getBtidgeNose(nativeInstance));
        this.lip.setNativeInstance(this.native_getLip(nativeInstance));
        this.faceVShape.setNativeInstance(this.native_getFaceVShape(nativeInstance));
        this.leftFaceVShape.setNativeInstance(this.native_getLeftFaceVShape(nativeInstance));
        this.rightFaceVShape.setNativeInstance(this.native_getRightFaceVShape(nativeInstance));
        // smileLip is bound last. A degree missing from this list is never given a sub-handle here
        // and keeps whatever native instance it already had. For a degree from the no-argument
        // constructor, that is MTEEParamDegree's default.
        this.smileLip.setNativeInstance(this.native_getSmileLip(nativeInstance));
    }

    /**
     * Each native getter takes the parent params handle and returns the handle of one degree
     * inside it. They are private instance methods resolved through JNI. Their implementations
     * must be loaded or registered before setNativeInstance first runs, or that call throws
     * UnsatisfiedLinkError. Because JNI links these methods by class and method name, renaming one
     * here needs a matching change on the native side.
     */
    private native long native_getEyeTrans(long paramsNative);
    private native long native_getEyeDistance(long paramsNative);
    private native long native_getEyeCorner(long paramsNative);
    private native long native_getEyelid(long paramsNative);
    private native long native_getEyeHeight(long paramsNative);
    private native long native_getEyeWidth(long paramsNative);
    private native long native_getEyeTilt(long paramsNative);
    private native long native_getSmilingEyes(long paramsNative);
    private native long native_getInnerCanthusAdj(long paramsNative);
    private native long native_getEyeSlender(long paramsNative);
    private native long native_getFaceTrans(long paramsNative);
    private native long native_getFaceWhittle(long paramsNative);
    private native long native_getFaceSmaller(long paramsNative);
    private native long native_getFaceNarrow(long paramsNative);
    private native long native_getFaceShort(long paramsNative);
    private native long native_getFaceWidth(long paramsNative);
    private native long native_getFaceForehead(long paramsNative);
    private native long native_getFaceTemple(long paramsNative);
    private native long native_getCheekBone(long paramsNative);
    private native long native_getJawTrans(long paramsNative);
    private native long native_getMandible(long paramsNative);
    private native long native_getSquareJaw(long paramsNative);
    private native long native_getScaleAlaNasi(long paramsNative);
    private native long native_getShrinkNose(long paramsNative);
    private native long native_getNoseLonger(long paramsNative);
    private native long native_getNasalTip(long paramsNative);
    private native long native_getNasalRoot(long paramsNative);
    private native long native_getMouthTrans(long paramsNative);
    private native long native_getPhiltrumWarp(long paramsNative);
    private native long native_getMouthBreadth(long paramsNative);
    private native long native_getUpperLip(long paramsNative);
    private native long native_getLowerLip(long paramsNative);
    private native long native_getLipHeight(long paramsNative);
    private native long native_getComicMouthShapeM(long paramsNative);
    private native long native_getEyebrowsCompre(long paramsNative);
    private native long native_getEyebrowsHeight(long paramsNative);
    private native long native_getEyebrowsTilt(long paramsNative);
    private native long native_getEyebrowsDistance(long paramsNative);
    private native long native_getEyebrowsSize(long paramsNative);
    private native long native_getEyebrowsRidge(long paramsNative);
    private native long native_getThinUpperLip(long paramsNative);
    private native long native_getThinLowerLip(long paramsNative);
    private native long native_getOuterEyeCorner(long paramsNative);
    private native long native_getInnerEyeCorner(long paramsNative);
    private native long native_getChinImplants(long paramsNative);
    private native long native_getFaceFold(long paramsNative);
    private native long native_getBabyFace(long paramsNative);
    private native long native_getLeftOxeye(long paramsNative);
    private native long native_getRightOxeye(long paramsNative);

    /**
     * The combined, left and right getters for eyeEnd and enlargePupil are separate native entry
     * points. Each one feeds only the degree of the same name in setNativeInstance.
     */
    private native long native_getEyeEnd(long paramsNative);
    private native long native_getLeftEyeEnd(long paramsNative);
    private native long native_getRightEyeEnd(long paramsNative);
    private native long native_getEnlargePupil(long paramsNative);
    private native long native_getLeftEnlargePupil(long paramsNative);
    private native long native_getRightEnlargePupil(long paramsNative);

    /**
     * native_getBtidgeNose has the same spelling as its field. The field name matters only to
     * Java, but the method name is part of the JNI lookup, so the two cannot be renamed together
     * without touching native code.
     */
    private native long native_getBottomHalfOfFace(long paramsNative);
    private native long native_getMiddleHalfOfFace(long paramsNative);
    private native long native_getBtidgeNose(long paramsNative);
    private native long native_getLip(long paramsNative);
    private native long native_getFaceVShape(long paramsNative);
    private native long native_getLeftFaceVShape(long paramsNative);
    private native long native_getRightFaceVShape(long paramsNative);
    /**
     * smileLip's getter is the last. Each getter declared here is called exactly once, inside
     * setNativeInstance, and being private, it has no other callers.
     */
    private native long native_getSmileLip(long paramsNative);
}
