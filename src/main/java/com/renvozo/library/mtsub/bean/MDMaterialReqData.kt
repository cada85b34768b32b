/*
 * Builds a Gson request body listing material ids for one client. The ids and client id are fixed
 * at construction. The biz* fields start at 0 or an empty string and are set afterwards. equals
 * and hashCode are hand-written so the array compares by content, and they also cover the body
 * fields.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class MDMaterialReqData(
    @SerializedName("materialIds")
    val materialIds: Array<String>,
    @SerializedName("bizClientId")
    val bizClientId: String
) {
    /**
     * The body properties are outside the primary constructor, so copy() resets them to their
     * defaults.
     */
    @SerializedName("bizPreviewMode")
    var bizPreviewMode = 0

    @SerializedName("bizVersionName")
    var bizVersionName = ""

    @SerializedName("bizComponentVersion")
    var bizComponentVersion = ""

    @SerializedName("bizClientOs")
    var bizClientOs = ""

    @SerializedName("bizClientModel")
    var bizClientModel = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MDMaterialReqData

        // Elements are compared in order, so the same ids in a different order are unequal.
        if (!materialIds.contentEquals(other.materialIds)) return false
        if (bizClientId != other.bizClientId) return false
        if (bizVersionName != other.bizVersionName) return false
        if (bizPreviewMode != other.bizPreviewMode) return false
        if (bizComponentVersion != other.bizComponentVersion) return false
        if (bizClientOs != other.bizClientOs) return false
        if (bizClientModel != other.bizClientModel) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches contentEquals and folds the fields in the same order equals checks them.
        var result = materialIds.contentHashCode()
        result = 31 * result + bizClientId.hashCode()
        result = 31 * result + bizVersionName.hashCode()
        result = 31 * result + bizPreviewMode
        result = 31 * result + bizComponentVersion.hashCode()
        result = 31 * result + bizClientOs.hashCode()
        result = 31 * result + bizClientModel.hashCode()
        return result
    }

    override fun toString(): String {
        // Leaves out the biz* fields, so two unequal requests can print the same.
        return "MDMaterialReqData(materialIds=${materialIds.contentToString()}, bizClientId=$bizClientId)"
    }
}
