/*
 * Dialog base that refuses to show while a fragment with the same tag is already added, posting a
 * PayResultEvent instead. Otherwise it sets the repeat-show flag in PayStateMachine, and dismiss
 * or onDismiss clears that flag again.
 */
package com.renvozo.pay.internal.ui

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.internal.manager.PayStateMachine
import com.renvozo.pay.internal.util.EventBusUtil

open class BaseDialogFragment:DialogFragment()  {

    override fun show(manager: FragmentManager, tag: String?) {
        //防止同一个弹框重复弹出
        if (manager.findFragmentByTag(tag) != null &&
                manager.findFragmentByTag(tag)?.isAdded == true) {
            EventBusUtil.postEvent(PayResultEvent(21, "上次支付弹框未关闭", 103))
            return
        }
        PayStateMachine.setIsRepeatShow(true)
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, though the dialog is then not restored with it.
        ft.commitAllowingStateLoss()
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
        PayStateMachine.setIsRepeatShow(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        PayStateMachine.setIsRepeatShow(false)
    }
}
