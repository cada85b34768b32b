/*
 * Shows a message in a non-focusable popup pinned to the top of an activity window, pushed down by
 * the status bar height so it sits below the status bar. show first tears down any earlier popup,
 * inflates the layout, stores the new window and posts the actual display to the decor view, while
 * dismiss closes it and clears the stored reference. The offset comes from the root window insets
 * when they exist, otherwise from the platform status bar dimension resource, otherwise 0.
 */
package com.renvozo.wearwow.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity

import com.renvozo.wearwow.R

/**
 * 权限请求期间显示的提示浮层（内容从安全区顶部开始，不覆盖状态栏）。
 * 在请求权限前 [show]，在 onPermissionResult 中 [dismiss]。
 */
class PermissionHintOverlayManager {
    private var popup: PopupWindow? = null

    fun show(activity: FragmentActivity, message: CharSequence) {
        // Dismissing first means at most one popup is held here; a second show replaces the first.
        dismiss()
        val decor = activity.window.decorView
        val context: Context = activity
        val content = LayoutInflater.from(context).inflate(R.layout.overlay_permission_hint, null)
        val textView = content.findViewById<TextView>(R.id.overlay_permission_hint_text)
        textView.text = message

        val w = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        w.isOutsideTouchable = false
        w.isFocusable = false
        w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup = w

        // Measured now rather than inside the posted block, so if the decor has no insets yet the
        // resource fallback decides the offset.
        val topOffset = getStatusBarTop(context)
        decor.post {
            // Reads the field instead of w, so a dismiss that runs before this posted block leaves
            // popup null and nothing is ever shown.
            popup?.showAtLocation(decor, Gravity.TOP, 0, topOffset)
        }
    }

    fun dismiss() {
        // Any exception from closing the window is swallowed and the reference is cleared
        // regardless, so dismiss is harmless when nothing is showing or when called twice.
        try {
            popup?.dismiss()
        } catch (_: Exception) {}
        popup = null
    }

    /** 状态栏高度（px），蒙层从此处开始，不覆盖状态栏 */
    private fun getStatusBarTop(context: Context): Int {
        // A context that is not a FragmentActivity skips the insets lookup entirely.
        val activity = context as? FragmentActivity ?: return fallbackStatusBarHeight(context)
        val decor = activity.window.decorView
        val rootInsets = ViewCompat.getRootWindowInsets(decor) ?: return fallbackStatusBarHeight(context)
        return rootInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
    }

    private fun fallbackStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // An id of 0 means the resource was not found, giving a top offset of 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
