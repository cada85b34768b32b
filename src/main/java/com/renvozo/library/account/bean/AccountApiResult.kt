/*
 * Gson envelope of an account API reply, holding a meta block with code and message plus an
 * optional typed response payload. Success comes only from meta.code being 0. A result built
 * without a meta gets code -1 and a retry message, so isSuccessful is false.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

data class AccountApiResult<out T>(

	@SerializedName("meta")
	var meta: MetaBean = MetaBean(DEFAULT_ERROR, "请求失败或网络问题，请重试"),

	@SerializedName("response")
	val response: T? = null) {

	val isSuccessful: Boolean get() = meta.isSuccessful

	data class MetaBean(

		@SerializedName("code")
		val code: Int = DEFAULT_ERROR,

		@SerializedName("msg")
		val msg: String? = null) : AccountSdkBaseBean() {

		val isSuccessful: Boolean
			get() {
				return code == SUCCESS
			}

		@SerializedName("sid")
		var sid: String? = null

		@SerializedName("error")
		var error: String? = null

		/**
		 * Filled by Gson only, since nothing in the shown code reads it.
		 */
		@SerializedName("request_id")
		private var requestId: String? = null

		@SerializedName("request_uri")
		private var requestUri: String? = null

		companion object {
			///正常情况响应码
			const val SUCCESS = 0

			///默认错误码
			const val DEFAULT_ERROR = -1
		}
	}

	companion object {
		///默认错误码
		const val DEFAULT_ERROR = -1
	}
}
