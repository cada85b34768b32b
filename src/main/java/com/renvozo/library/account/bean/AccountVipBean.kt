/*
 * Serializable holder of VIP entries from JSON, where only the first entry in list drives vipIcon
 * and getStatus. equals treats a null list and an empty list as equal, and hashCode maps both to 0
 * so the two stay consistent.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccountVipBean(@SerializedName("list")
						 var list: List<VipDetailBean>? = null) : Serializable {
	data class VipDetailBean(
		@SerializedName("app_id")
		var appId: Int = 0,

		@SerializedName("icon")
		var icon: String = "",

		@SerializedName("status")
		var status: Int = 0): Serializable

	/**
	 * Gives the first entry's icon only when its status is STATUS_VIP (1); a first entry with
	 * status 2 gives null even if a later entry is VIP.
	 */
	val vipIcon: String? get() {
		val list = this.list
		if (list != null && list.isNotEmpty()) {
			list[0].run {
				if (status == STATUS_VIP) {
					return icon
				}
			}
		}
		return null
	}

	fun getStatus(): Int {
		val list = this.list
		if (list != null && list.isNotEmpty()) {
			return list[0].status
		}
		// status reported when there are no entries
		return 3
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AccountVipBean) return false
		val list = this.list
		val otherList = other.list
		// Null and empty count as the same "no entries" state.
		if ((list.isNullOrEmpty() && otherList.isNullOrEmpty())) {
			return true
		}
		return list == otherList
	}

	override fun hashCode(): Int {
		// Null and empty both hash to 0, matching equals.
		return list?.takeIf { it.isNotEmpty() }?.hashCode() ?: 0
	}

	companion object {
		//已是vip
		const val STATUS_VIP = 1
	}
}
