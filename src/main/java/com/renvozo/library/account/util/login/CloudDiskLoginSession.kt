/*
 * Holds the state of a cloud-disk login flow, separate from the standard login session: the
 * CloudDiskModel class used for OAuth, page texts, a policy list and a first-page flag. It travels
 * between components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so a new field must be added to both at the same position.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.bean.AccountPolicyBean

/**
 * 云盘登录 Session，独立于标准账户登录的 Session
 */
class CloudDiskLoginSession : Parcelable {

    var oauthClass: Class<out CloudDiskModel>
    var title = ""
    var subTitle = ""
    var activityContent = ""
    var policyList: List<AccountPolicyBean>? = null
    var firstPage = true

    constructor(oauthClass: Class<out CloudDiskModel>) {
        this.oauthClass = oauthClass
    }

    constructor(parcel: Parcel) {
        @Suppress("UNCHECKED_CAST")
        oauthClass = parcel.readSerializable() as Class<out CloudDiskModel>
        title = parcel.readString() ?: ""
        subTitle = parcel.readString() ?: ""
        activityContent = parcel.readString() ?: ""
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        policyList = parcel.createTypedArrayList(AccountPolicyBean.CREATOR)
        // firstPage is stored as an int: 1 for true and 0 for false.
        firstPage = 1 == parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(oauthClass)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(activityContent)
        parcel.writeTypedList(policyList)
        parcel.writeInt(if (firstPage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudDiskLoginSession> {
        override fun createFromParcel(parcel: Parcel): CloudDiskLoginSession {
            return CloudDiskLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<CloudDiskLoginSession?> {
            return arrayOfNulls(size)
        }
    }

}
