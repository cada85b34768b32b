/*
 * Lists the one-click optimization filter types as a plain enum with no explicit codes, so each
 * constant is identified by its declaration position. The 53 real types run from Natural at
 * ordinal 0 to UnderexposureFix at 52, and Num at 53 closes the list. MTIKSmartOptimizeParams uses
 * Num as its default type.
 */
package com.renvozo.mtimagekit.param;

/**
 * <p>
 * 一键优化滤镜类型
 * </p>
 *
 */
public enum MTIKSmartOptimizeType {

    /**
     * Ordinal 0. Inserting, removing or reordering any constant shifts the ordinal of every
     * constant after it, which changes any value derived from ordinal() or from the order of
     * values().
     */
    MTIKSmartOptimizeTypeNatural,
    MTIKSmartOptimizeTypeNightView,
    MTIKSmartOptimizeTypeArchitecture,
    MTIKSmartOptimizeTypeIndoor,
    MTIKSmartOptimizeTypeOutdoor,
    MTIKSmartOptimizeTypeMale,
    MTIKSmartOptimizeTypeFemale,
    MTIKSmartOptimizeTypeChild,
    MTIKSmartOptimizeTypeOldMan,
    MTIKSmartOptimizeTypeGrouphoto,
    MTIKSmartOptimizeTypePeople,
    MTIKSmartOptimizeTypeChineseFood,
    MTIKSmartOptimizeTypeWesternFood,
    MTIKSmartOptimizeTypeBarbecue,
    MTIKSmartOptimizeTypeBaking,
    MTIKSmartOptimizeTypeDessert,
    MTIKSmartOptimizeTypeFruit,
    MTIKSmartOptimizeTypeSnacks,
    MTIKSmartOptimizeTypeDrink,
    MTIKSmartOptimizeTypeOtherFood,
    MTIKSmartOptimizeTypeGeneralPlant,
    MTIKSmartOptimizeTypeFlower,
    MTIKSmartOptimizeTypeVegetable,
    MTIKSmartOptimizeTypeOtherPlant,
    MTIKSmartOptimizeTypePet,
    MTIKSmartOptimizeTypeGeneralAnimal,
    MTIKSmartOptimizeTypeOtherAnimal,
    MTIKSmartOptimizeTypePaper,
    MTIKSmartOptimizeTypeApparel,
    MTIKSmartOptimizeTypeFurniture,
    MTIKSmartOptimizeTypeTransportation,
    MTIKSmartOptimizeTypeMusicalInstrument,
    MTIKSmartOptimizeTypeGeneralItem,
    MTIKSmartOptimizeTypeCosmetic,
    MTIKSmartOptimizeTypeSkinCareProduct,
    MTIKSmartOptimizeTypeTwoPerson,
    MTIKSmartOptimizeTypeMultiplePerson,
    MTIKSmartOptimizeTypeTwoMale,
    MTIKSmartOptimizeTypeMultipleMale,
    MTIKSmartOptimizeTypeTwoGirl,
    MTIKSmartOptimizeTypeMultipleGirl,
    MTIKSmartOptimizeTypeProductScreenShot,
    MTIKSmartOptimizeTypeChatScreenShot,
    MTIKSmartOptimizeTypePhoneScreenShot,
    MTIKSmartOptimizeTypeAppScreenShot,
    MTIKSmartOptimizeTypeImageRepair,
    MTIKSmartOptimizeTypeAColorCast,
    MTIKSmartOptimizeTypeSmartExposure,
    MTIKSmartOptimizeTypeAutoDefog,
    MTIKSmartOptimizeTypeColorEnhancement,
    MTIKSmartOptimizeTypeBacklightCorrection,
    MTIKSmartOptimizeTypeOverexposureFix,
    MTIKSmartOptimizeTypeUnderexposureFix,
    /**
     * Num stays last so that its ordinal equals the number of real types, 53 here.
     */
    MTIKSmartOptimizeTypeNum,

}
