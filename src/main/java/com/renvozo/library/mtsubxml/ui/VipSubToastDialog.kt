/*
 * A tappable toast-style dialog that shows a message and closes itself after a fixed delay. The
 * secondary constructor stores the theme in the arguments and the message only in the gMsg field.
 * show starts a coroutine timer and keeps it in job. onViewCreated puts the message in the layout
 * and lets a tap close the dialog, and onDestroy cancels any pending timer.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class VipSubToastDialog : BaseVipSubDialogFragment {
    companion object {
        const val TAG = "VipSubToastDialog"
        /**
         * Delay in milliseconds before the launched job dismisses the dialog, so 3000 means three
         * seconds.
         */
        const val TOAST_SHOW_TIME = 3000L
    }

    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.mtsub_vip__dialog_fragment_toast,
            container,
            false
        )
        return view
    }

    /**
     * With this constructor gMsg stays empty, so the toast text view shows an empty string.
     */
    constructor() : super()

    private val uiHandler = Handler(Looper.getMainLooper())
    var gMsg: String = ""
    /**
     * Handle to the auto-dismiss coroutine started in show(manager, tag), kept so onDestroy can
     * cancel a timer that has not fired yet.
     */
    private var job: Job? = null

    /**
     * The theme goes into arguments under key_theme while the message is held only in gMsg;
     * isCancelable true lets the dialog be cancelled by the user.
     */
    constructor(theme: Int, msg: String) : super() {
        val args = Bundle()
        args.putInt("key_theme", theme)
        this.gMsg = msg
        arguments = args
        isCancelable = true
    }

    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL, R.style.mtsub_ModularVip__Dialog
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.toast).text = gMsg
        view.findViewById<ConstraintLayout>(R.id.layout).setOnClickListener {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // 展示 TOAST_SHOW_TIME 毫秒后自动关闭
        job = subscriptionWorkScope.launch {
            delay(TOAST_SHOW_TIME)
            // run here is Kotlin's scope function on the handler, so dismiss is called directly
            // from the coroutine rather than posted to the main looper.
            uiHandler.run {
                dismiss()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending delay, so the timer cannot call dismiss after the fragment is
        // destroyed.
        job?.cancel()
        dismiss()

    }

}
