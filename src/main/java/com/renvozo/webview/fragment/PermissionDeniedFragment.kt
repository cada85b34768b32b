/*
 * Dialog for a refused permission: the title depends on whether the permission is CAMERA, confirm
 * opens this app's page in system settings, and cancel only closes. Both buttons close with
 * dismissAllowingStateLoss, which does not throw after the activity has saved its state. onDismiss
 * runs block on every close, including back presses and outside taps. @JvmOverloads adds the
 * no-argument constructor the framework uses to recreate the fragment, which then has an empty
 * permission and no block.
 */
package com.renvozo.webview.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.util.device.DeviceUtils
import com.renvozo.webview.R

/**
 * Tells the user a permission was denied and offers the app's system settings; block runs once
 * the dialog is gone, whichever button closed it.
 */
class PermissionDeniedFragment @JvmOverloads constructor(
    private val permission: String = "",
    private val block: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.webview_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any permission other than CAMERA, including the empty default, gets the storage title.
        view.findViewById<TextView>(R.id.tv_title).setText(
            if (permission == Manifest.permission.CAMERA) R.string.web_view_camera_permission_title
            else R.string.web_view_storage_permission_title
        )
        view.findViewById<TextView>(R.id.tv_content).setText(R.string.web_view_permission_denied_desc)
        view.findViewById<TextView>(R.id.tv_confirm).run {
            setText(R.string.web_view_go_settings)
            setOnClickListener {
                // The package uri opens this app's own details page, and NEW_TASK starts settings
                // in its own task.
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + it.context.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).run {
            setText(android.R.string.cancel)
            setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Changing the width in place does not reach the window; assigning attributes back is
            // what applies it. The 300 dp width is converted to pixels for the device's density.
            attributes.width = DeviceUtils.dip2px(context, 300f)
            attributes = attributes
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        block?.invoke()
    }
}
