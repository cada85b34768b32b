/*
 * Dialog that asks for a list of runtime permissions one at a time, showing each item's title and
 * description at the top of the screen. requestPermission walks forward from an index and skips
 * permissions that are already granted. onRequestPermissionsResult records each answer in result
 * and moves on to the next index. When the walk ends, the dialog dismisses itself, and
 * onDestroyView passes the list and the collected results to the callback.
 */
package com.renvozo.library.account.fragment

import android.content.pm.PackageManager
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
import com.renvozo.library.account.R

class RequestPermissionDialogFragment @JvmOverloads constructor(
    private val requestAccountPermissions: List<AccountPermissionBean>? = null,
    private val callback: RequestPermissionCallback? = null
): DialogFragment() {

    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null
    private var root: View? = null
    /**
     * There is one slot per permission, and each starts at -1. For example, three permissions
     * start as [-1, -1, -1], and granting the first gives [0, -1, -1]. PERMISSION_DENIED is also
     * -1, so a slot that was never asked reads the same as a denial.
     */
    private val result: IntArray = IntArray(requestAccountPermissions?.size ?: 0) { -1 }
    private var currentPermission: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no list or no callback there is nothing to ask, so the dialog dismisses and creates
        // no view.
        if (requestAccountPermissions.isNullOrEmpty() || callback == null) {
            dismissAllowingStateLoss()
            return null
        }
        root = inflater.inflate(R.layout.account_request_permission_tips, container, false)
        tvTitle = root?.findViewById(R.id.tv_title)
        tvDesc = root?.findViewById(R.id.tv_desc)

        requestPermission(0)
        return root
    }

    private fun requestPermission(index: Int) {
        val context = requireContext()
        val item = requestAccountPermissions!![index]
        currentPermission = item.permission
        // A permission that is already granted is recorded without a prompt, and the walk recurses
        // to the next index. The dialog dismisses once the list runs out.
        if (ContextCompat.checkSelfPermission(context, item.permission) == PackageManager.PERMISSION_GRANTED) {
            result[index] = PackageManager.PERMISSION_GRANTED
            if (index + 1 < requestAccountPermissions.size) {
                requestPermission(index + 1)
                return
            }
            dismissAllowingStateLoss()
            return
        }
        tvTitle?.text = item.title
        tvDesc?.text = item.desc
        requestPermissions(arrayOf(item.permission), REQUEST_CODE)
        // The tip view is made visible only if no result arrives within 200 ms.
        // onRequestPermissionsResult removes this callback, so a request answered at once never
        // shows the tip.
        root?.postDelayed(runnable, 200)
    }

    private val runnable = Runnable {
        root?.visibility = View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        root?.removeCallbacks(runnable)

        if (REQUEST_CODE != requestCode) {
            return
        }

        // 如果permission size为0，将currentPermission作为permission
        val permission = if (permissions.size == 0) currentPermission else permissions[0]
        // 如果grantResults的size为0，从手机中重新获取permission的状态
        val grantResult = if (grantResults.isEmpty()) ContextCompat.checkSelfPermission(requireContext(), permission) else grantResults[0]

        var finished = false
        var nextIndex = -1
        // Every item matching the answered permission is updated. The walk goes past an item
        // unless the item is aborted and the answer was a denial. For example, with [A,
        // B(aborted), C], denying B dismisses without asking for C, while denying A still moves on
        // to B.
        requestAccountPermissions?.forEachIndexed { index, item ->
            if (item.permission == permission) {
                result[index] = grantResult
                if (!item.aborted || PackageManager.PERMISSION_DENIED != grantResult) {
                    val item = index + 1
                    if (item < requestAccountPermissions.size) {
                        nextIndex = item
                    }
                }
                finished = true
            }
        }

        if (nextIndex != -1) {
            requestPermission(nextIndex)
            return
        }

        // finished is set only when some item matched, so an answer for an unknown permission
        // leaves the dialog open.
        if (finished) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback runs once the view is destroyed, so result holds every answer gathered,
        // with unasked slots left at -1.
        callback?.onRequestPermissionsResult(requestAccountPermissions.orEmpty(), result)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window ?: return
        val params = window.attributes
        // The window sits at the top, full width, with no dimming and no outside-touch cancel, so
        // the screen stays visible behind the tip.
        params.dimAmount = 0.0f
        params.gravity = Gravity.TOP
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        private const val REQUEST_CODE = 371
    }

    interface RequestPermissionCallback {
        fun onRequestPermissionsResult(requestAccountPermissions: List<AccountPermissionBean>, grantResults: IntArray)
    }

}
