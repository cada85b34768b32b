/*
 * Shipping address record mapped from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel writes the eleven fields in a fixed order, with the three region codes
 * as ints. The parcel constructor reads them back in that same order, and CREATOR is the entry
 * Android uses to rebuild the object. Strings default to empty, and a null string read from a
 * parcel also becomes empty.
 */
package com.renvozo.library.account.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AccountShippingAddress() : Parcelable {
	@SerializedName("id")
	var id: String = ""

	@SerializedName("uid")
	var uid: String = ""

	//收件人
	@SerializedName("addressee")
	var addressee: String = ""

	// 电话
	@SerializedName("phone")
	var phone: String = ""

	// 省
	@SerializedName("province_code")
	var provinceCode: Int = 0

	// 省
	@SerializedName("province")
	var province: String = ""

	// 市
	@SerializedName("city_code")
	var cityCode: Int = 0

	// 市
	@SerializedName("city")
	var city: String = ""

	// 区
	@SerializedName("county_code")
	var countyCode: Int = 0

	// 区
	@SerializedName("county")
	var county: String = ""

	// 详细地址
	@SerializedName("detail")
	var detail: String = ""

	/**
	 * Reads must mirror writeToParcel exactly; a field added in one place but not at the same
	 * position in the other shifts every later value into the wrong property.
	 */
	constructor(parcel: Parcel) : this() {
		id = parcel.readString() ?: ""
		uid = parcel.readString() ?: ""
		addressee = parcel.readString() ?: ""
		phone = parcel.readString() ?: ""
		provinceCode = parcel.readInt()
		province = parcel.readString() ?: ""
		cityCode = parcel.readInt()
		city = parcel.readString() ?: ""
		countyCode = parcel.readInt()
		county = parcel.readString() ?: ""
		detail = parcel.readString() ?: ""
	}

	/**
	 * Prints every field, including phone and detail, in full.
	 */
	override fun toString(): String {
		return "AccountShippingAddress(" +
				"id='$id', " +
				"uid='$uid', " +
				"addressee='$addressee', " +
				"phone='$phone', " +
				"provinceCode=$provinceCode, " +
				"province='$province', " +
				"cityCode=$cityCode, " +
				"city='$city', " +
				"countyCode=$countyCode, " +
				"county='$county', " +
				"detail='$detail')"
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(uid)
		parcel.writeString(addressee)
		parcel.writeString(phone)
		parcel.writeInt(provinceCode)
		parcel.writeString(province)
		parcel.writeInt(cityCode)
		parcel.writeString(city)
		parcel.writeInt(countyCode)
		parcel.writeString(county)
		parcel.writeString(detail)
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<AccountShippingAddress> {
		override fun createFromParcel(parcel: Parcel): AccountShippingAddress {
			return AccountShippingAddress(parcel)
		}

		/**
		 * Slots start null and are filled by the caller.
		 */
		override fun newArray(size: Int): Array<AccountShippingAddress?> {
			return arrayOfNulls(size)
		}
	}
}
