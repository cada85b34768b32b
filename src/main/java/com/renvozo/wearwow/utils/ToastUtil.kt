package com.renvozo.wearwow.utils

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.hjq.toast.ToastParams
import com.hjq.toast.Toaster
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.app.init.WearWowTopToastIconTextStyle
import com.renvozo.wearwow.app.init.WearWowTopToastTextOnlyStyle

/**
 * 封装 Toast 相关的工具类 (静态方法）
 */
object ToastUtil {
    // with context
    fun show(context: Context, content: String) = show(content)
    fun show(context: Context, @StringRes resId: Int) {
        show(context.getString(resId))
    }

    fun show(context: Context, @StringRes resId: Int, vararg args: Any?) {
        show(context.getString(resId, *args))
    }

    fun showLong(context: Context, content: String) {
        showLong(content)
    }

    fun showLong(context: Context, @StringRes resId: Int) {
        showLong(context.getString(resId))
    }

    fun showLong(context: Context, @StringRes resId: Int, vararg args: Any?) {
        showLong(context.getString(resId, *args))
    }

    fun show(content: String) {
        MTToast.show(content)
    }

    /**
     * This makes the same MTToast call as show(content); no duration is passed here.
     */
    fun showLong(content: String) {
        // 使用 MTToast 实现长显示
        MTToast.show(content)
    }

    /**
     * 显示顶部吐司提示 - 使用 android-toaster (String)
     * @param content Toast 内容
     */
    fun showTop(content: String) {
        // Shown with the Toaster's current global style. showTopTextOnly and showTopWithIcon set
        // their own style per call.
        Toaster.show(content)
    }

    /**
     * 显示顶部吐司提示 - 使用 android-toaster (StringRes)
     * @param resId 字符串资源ID
     */
    fun showTop(@StringRes resId: Int) {
        Toaster.show(resId)
    }

    /**
     * 显示顶部吐司提示 - 只需文案，无需图标（黑底白字）
     * @param content Toast 内容
     */
    fun showTopTextOnly(content: String) {
        val params: ToastParams = ToastParams()
        params.text = content
        params.style = WearWowTopToastTextOnlyStyle()
        Toaster.show(params)
    }

    /**
     * 显示顶部吐司提示 - 只需文案，无需图标（黑底白字） StringRes Version
     * @param resId 字符串资源ID
     */
    fun showTopTextOnly(@StringRes resId: Int) {
        // If the application instance is not available, the toast is skipped without any error.
        val text = BaseApplication.getApplication()?.getString(resId) ?: return
        showTopTextOnly(text)
    }

    /**
     * 显示顶部吐司提示 - 带图标
     * @param iconResId 图标资源ID
     * @param content Toast 内容
     */
    fun showTopWithIcon(@DrawableRes iconResId: Int, content: String) {
        val params: ToastParams = ToastParams()
        params.text = content
        params.style = WearWowTopToastIconTextStyle(iconResId)
        Toaster.show(params)
    }

    /**
     * 显示顶部吐司提示 - 带图标, StringRes Version
     * @param iconResId 图标资源ID
     * @param resId 字符串资源ID
     */
    fun showTopWithIcon(@DrawableRes iconResId: Int, @StringRes resId: Int) {
        // If the application is not available, nothing is shown.
        val text = BaseApplication.getApplication()?.getString(resId) ?: return
        showTopWithIcon(iconResId, text)
    }
}
