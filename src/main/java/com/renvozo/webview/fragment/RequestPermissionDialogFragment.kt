/*
 * Shows a full-width panel at the top of the screen while it asks for a list of runtime
 * permissions one at a time, then reports each outcome. onCreateView inflates the panel and starts
 * requestPermission at index 0. Entries already granted are recorded and skipped. Otherwise the
 * entry's text is shown and the system request is made. onRequestPermissionsResult records the
 * answer and moves to the next entry or dismisses. onDestroyView passes the list and the result
 * array to the callback.
 */
package com.renvozo.webview.fragment

import android.annotation.SuppressLint
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.R

@SuppressLint("ValidFragment")
class RequestPermissionDialogFragment @JvmOverloads constructor(private val requestWebViewPermissions: List<WebViewPermissionBean>? = null,
                                      private val callback: RequestPermissionCallback? = null)
    : DialogFragment() {
    companion object {
        private const val REQUEST_CODE = 0x173// 371
    }

    private var root: View? = null
    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null
    /**
     * Entries start at -1, so any permission never reached is reported as -1 rather than as
     * granted or denied.
     */
    private val result = IntArray(requestWebViewPermissions?.size ?: 0) { -1 }
    private var currentPermission = ""
    private var runnable = Runnable {
        root?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no list or no callback there is nothing to ask or report, so the dialog closes at
        // once.
        if (requestWebViewPermissions.isNullOrEmpty() || callback == null) {
            dismissAllowingStateLoss()
            return null
        }
        return inflater.inflate(R.layout.webview_request_permission_tips, container, false)?.apply {
            tvTitle = this.findViewById(R.id.tv_title)
            tvDesc = this.findViewById(R.id.tv_desc)
            // requestPermission runs only after the views are bound, so it can fill tvTitle and
            // tvDesc.
            root = this
        }.also { requestPermission(0) }

    }

    private fun requestPermission(pos: Int) {
        // For three entries where the first two are already granted, this recurses straight to
        // index 2 without showing anything.
        val bean = requestWebViewPermissions!![pos]
        currentPermission = bean.permission
        if (ContextCompat.checkSelfPermission(requireContext(), bean.permission) == PERMISSION_GRANTED) {
            result[pos] = PERMISSION_GRANTED
            val index = pos + 1
            when {
                index < requestWebViewPermissions.size -> requestPermission(index)
                else -> dismissAllowingStateLoss()
            }
        } else {
            tvTitle?.text = bean.title
            tvDesc?.text = bean.desc
            requestPermissions(arrayOf(bean.permission), REQUEST_CODE)
            // onRequestPermissionsResult cancels this, so an answer within 200 ms leaves the panel
            // hidden.
            root?.postDelayed(runnable, 200)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        root?.removeCallbacks(runnable)
        if (REQUEST_CODE == requestCode) {
            // When the arrays come back empty, the code falls back to the permission last asked
            // for and reads its current state.
            val permission = if (permissions.isEmpty()) currentPermission else permissions[0]
            val permissionGranted = if (grantResults.isNotEmpty()) {
                grantResults[0]
            } else {
                ContextCompat.checkSelfPermission(requireContext(), permission)
            }
            var index = -1
            var contains = false
            requestWebViewPermissions?.forEachIndexed { pos, bean ->
                val i = pos + 1
                if (bean.permission == permission) {
                    result[pos] = permissionGranted
                    contains = true
                    // The chain continues unless an aborted entry was denied. For example, if such
                    // an entry is denied, index stays -1 and contains is true, so the dialog
                    // closes and later entries stay -1.
                    if (!bean.aborted || PERMISSION_DENIED != permissionGranted) {
                        if (i < requestWebViewPermissions.size) {
                            index = i
                        }
                    }
                }
            }
            when {
                index != -1 -> requestPermission(index)
                // An answer for the last entry also lands here. A permission matching no entry
                // triggers neither branch.
                contains -> dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, including after dismissal, but is skipped while the host
        // activity finishes.
        if (activity?.isFinishing == false) {
            callback?.onRequestPermissionsResult(requestWebViewPermissions.orEmpty(), result)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.run {
            // No dimming, top gravity and full width make the dialog sit as a strip over the page.
            attributes = attributes.apply {
                dimAmount = 0.0f
                gravity = Gravity.TOP
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    fun show(fragmentActivity: FragmentActivity) {
        // The transaction is delayed until the activity is resumed, so it is not committed while
        // the activity is stopped.
        fragmentActivity.lifecycleScope.launchWhenResumed {
            show(fragmentActivity.supportFragmentManager,
                    "RequestPermissionDialogFragment")
        }
    }

    /**
     * grantResults matches permissions index for index with PERMISSION_GRANTED, PERMISSION_DENIED
     * or -1.
     */
    interface RequestPermissionCallback {
        fun onRequestPermissionsResult(permissions: List<WebViewPermissionBean>, grantResults: IntArray)
    }
}
