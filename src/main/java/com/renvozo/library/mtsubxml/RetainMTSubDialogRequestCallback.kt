/*
 * Turns the result of a popup-config request into a retention dialog. On failure the error goes
 * straight to the MTSubRetainDialogCallback. On success a RetainPopupStyleDialog is built from
 * popup_config and shown.
 */
package com.renvozo.library.mtsubxml

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.widget.RetainPopupStyleDialog

/**
 * Only code in this module can construct it. appId, bizCode, productId and themePath are echoed
 * back unchanged when the user continues buying.
 */
class RetainMTSubDialogRequestCallback internal constructor(
	private val callback: MTSubXml.MTSubRetainDialogCallback,
	private val activity: FragmentActivity,
	private val themePath: Int,
	private val appId: Long,
	private val bizCode: String,
	private val productId: String
) : OnMTSubRequestResultCallback<PopupConfigData> {
	override fun onSubRequestFailed(error: ErrorData) {
		super.onSubRequestFailed(error)
		callback.getMTSubRetainConfigFailed(error)
	}

	override fun onSubRequestSuccess(request: PopupConfigData) {
		super.onSubRequestSuccess(request)
		val popupConfig: PopupConfigData.PopupConfig = request.popup_config
		// A new, empty PointArgs is used, so no tracking arguments from the caller reach this
		// dialog.
		val pointArgs = MTSubWindowConfig.PointArgs()
		// The first listener reports dismissal. The second listener forwards the stored purchase
		// parameters to onMTSubRetainDialogContinueBuy.
		RetainPopupStyleDialog(
			activity,
			themePath,
			popupConfig,
			pointArgs,
			null,
			callback,
			DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> callback.onMTSubRetainDialogDismiss() },
			DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
				callback.onMTSubRetainDialogContinueBuy(
					appId, bizCode, productId, themePath
				)
			}
		).show()
	}
}
