/*
 * Parcelable record of one native leak: size, thread, backtrace, tag, instance count and time. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so both must
 * change together. Null leakThread or backtrace strings become "", while tag stays nullable.
 */
package com.renvozo.library.appcia.crash.bean

import android.os.Parcel
import android.os.Parcelable

class MtNativeLeakBean() : Parcelable {

    var leakSize: Int = 0
    var leakThread: String = ""
    var backtrace: String = ""
    var tag: String? = null
    var instanceCount: Int = 0
    var time: Long = 0

    constructor(parcel: Parcel) : this() {
        leakSize = parcel.readInt()
        leakThread = parcel.readString() ?: ""
        backtrace = parcel.readString() ?: ""
        tag = parcel.readString()
        instanceCount = parcel.readInt()
        time = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(leakSize)
        parcel.writeString(leakThread)
        parcel.writeString(backtrace)
        parcel.writeString(tag)
        parcel.writeInt(instanceCount)
        parcel.writeLong(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds leak records from a Parcel through this CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<MtNativeLeakBean> {
        override fun createFromParcel(parcel: Parcel): MtNativeLeakBean {
            return MtNativeLeakBean(parcel)
        }

        override fun newArray(size: Int): Array<MtNativeLeakBean?> {
            return arrayOfNulls(size)
        }
    }

}
