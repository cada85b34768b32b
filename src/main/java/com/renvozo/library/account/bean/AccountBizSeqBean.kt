/*
 * Gson holder for the biz_seq string of a reply, empty until set.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

class AccountBizSeqBean {
	@SerializedName("biz_seq")
	var bizSeq: String = ""
}
