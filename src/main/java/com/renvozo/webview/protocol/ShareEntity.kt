/*
 * Holds the content of one share request (type, title, description, images, link, forward data,
 * extra business data, preview flag and an optional channel list), filled by Gson from the JSON
 * keys named in @SerializedName and passed between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor. The type string alone decides the result of
 * isShareImage and isShareH5.
 */
package com.renvozo.webview.protocol

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/**
 * 分享实体Bean
 */
class ShareEntity : Parcelable, UnProguard {

    constructor()

    /**
     * Reads must stay in the same order as writeToParcel, or every later field is shifted; a null
     * string read back becomes "".
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        // readStringList fills the fresh list in place, so images is never null after
        // unparcelling.
        images = arrayListOf<String>().apply {
            parcel.readStringList(this)
        }
        link = parcel.readString() ?: ""
        forwardData = parcel.readString() ?: ""
        // The boolean is carried as an int, 1 for true and 0 for false, matching writeToParcel.
        previewEntry = parcel.readInt() == 1
        extraBizData = parcel.readString() ?: ""
        // A null list written by writeStringList comes back as null here, so supportedChannels
        // keeps its null state across the Parcel.
        supportedChannels = parcel.createStringArrayList()
    }

    /**
     * 分享业务类型 Photo、Link
     */
    @SerializedName("type")
    internal var type: String = "Link"

    /**
     * 分享标题
     */
    @SerializedName("title")
    var title: String = ""

    /**
     * 分享描述
     */
    @SerializedName("description")
    var description: String = ""

    /**
     * 分享图片
     */
    @SerializedName("images")
    var images: ArrayList<String> = java.util.ArrayList()

    /**
     * 分享链接url
     */
    @SerializedName("link")
    var link: String = ""

    /**
     * 分享转发数据
     */
    @SerializedName("forwardData")
    var forwardData: String = ""

    /**
     * 额外业务数据字符串
     */
    @SerializedName("extraBizData")
    var extraBizData: String = ""

    @SerializedName("supportedChannels")
    var supportedChannels: List<String>? = null

    @SerializedName("previewEntry")
    var previewEntry = false

    /**
     * Any type other than "Photo" or "Link" makes both checks false; the default "Link" makes
     * isShareH5 true.
     */
    fun isShareImage(): Boolean {
        return type == "Photo"
    }

    fun isShareH5(): Boolean {
        return type == "Link"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeStringList(images)
        parcel.writeString(link)
        parcel.writeString(forwardData)
        parcel.writeInt(if (previewEntry) 1 else 0)
        parcel.writeString(extraBizData)
        parcel.writeStringList(supportedChannels)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ShareEntity(type='$type', title='$title', description='$description', images=$images, link='$link', forwardData='$forwardData', previewEntry=$previewEntry, extraBizData='$extraBizData', supportedChannels=$supportedChannels)"
    }

    companion object CREATOR : Parcelable.Creator<ShareEntity> {
        override fun createFromParcel(parcel: Parcel): ShareEntity {
            return ShareEntity(parcel)
        }

        override fun newArray(size: Int): Array<ShareEntity?> {
            return arrayOfNulls(size)
        }
    }
}
