/*
 * Dialog fragment base that opens full-width, full-height and bottom-aligned without a title,
 * using a base style set in onCreate. If the arguments hold a theme id under KEY_THEME that looks
 * like a resource id, it is stored in themeRes and wrapped around the inflater before
 * onCreateViewWithTheme runs, so subclasses inflate through that inflater. Once the view exists,
 * it is padded for the status and navigation bars.
 */
package com.renvozo.library.mtsubxml.base

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.BaseDialogFragment

/**
 *<pre>
 *   VIPSub模块的DialogFragment,提供主题的适配
 */
open class BaseVipSubDialogFragment : BaseDialogFragment() {

    /**
     * 获取当前 Dialog 的主题信息
     */
    var themeRes: Int = 0
        protected set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // getInt returns 0 for a missing key, and isValid rejects 0, so the original inflater is
        // kept.
        val theme = arguments?.getInt(KEY_THEME)
        //主题适配
        var superInflater = inflater
        if(theme!=null&&isValid(theme)) {
            themeRes = theme
            superInflater = inflater.cloneInContext(ContextThemeWrapper(this@BaseVipSubDialogFragment.activity,theme))
        }
        return onCreateViewWithTheme(superInflater,container,savedInstanceState)
    }
    /**
     * 适配位移
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val insetTop =
                windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val insetBottom =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(v.paddingLeft, insetTop, v.paddingRight, insetBottom)
            windowInsets
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val oldDialog = super.onCreateDialog(savedInstanceState)
        oldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window is neither resized nor panned when the soft keyboard opens.
        oldDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        oldDialog.window?.attributes?.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
            // Assigning the attributes back is what makes the window apply the new size and
            // gravity.
            oldDialog.window?.attributes = this
        }
        return oldDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.mtsub_ModularVip__BaseDialog)
    }

    /**
     * 是否是合法分配的自定义的 themeId 用于业务配置Dialog主题信息
     */
    private fun isValid(id:Int):Boolean{
        // A resource id carries a package byte in its top 8 bits and a type byte in the next 8,
        // and both must be non-zero: 0x7F0F0001 passes and 0 fails. -1 is excluded on its own
        // because all its bits are set, so it would pass both masks.
        return  id != -1 && (id and 0xff000000.toInt()) != 0 && (id and 0x00ff0000) != 0
    }

    companion object{
        const val KEY_THEME = "key_theme"
        private const val TAG = "BaseVipSubDialogFragment"
    }

    /**
     * Subclasses build their view here instead of overriding onCreateView; the default null leaves
     * the dialog without content.
     */
    open fun onCreateViewWithTheme(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

}
