/*
 * Shows short text messages as toasts that use the module's own layout, placed near the top of the
 * screen at a fixed fraction of its height. Each show call ignores blank text and posts its work
 * to the main looper. The custom path cancels the toast held in lastToast before building a new
 * one, and falls back to MTToast if anything throws. Screen size, offset and padding are read from
 * the application once, on first use, and then kept. The file also holds a Context wrapper whose
 * WindowManager ignores addView failures, and a reflective helper that replaces a View's context.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.annotation.StringRes
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.util.device.DeviceUtils
import com.renvozo.library.util.ui.widgets.MTToast

object MTSubToast {

    /**
     * Read from the default display metrics of the application context the first time it is
     * needed, and never refreshed.
     */
    private val screenWidth: Int by lazy {
        getScreenWidth(BaseApplication.getApplication())
    }

    private val screenHeight: Int by lazy {
        getScreenHeight(BaseApplication.getApplication())
    }

    /**
     * 主线程调用
     */
    private val sHandler by lazy {
        // Bound to the application's main looper, so show may be called from any thread and the
        // toast is still built on the main thread.
        Handler(BaseApplication.getApplication().mainLooper)
    }

    private val radius by lazy {
        DeviceUtils.dip2fpx(4f)
    }
    /**
     * Holds only the most recent custom toast; each custom show replaces it, and cancel acts on
     * it.
     */
    private var lastToast: Toast? = null
    private fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    private fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * 展示 toast
     * @param duration Toast.LENGTH_SHORT,Toast.LENGTH_LONG
     */
    @JvmStatic
    fun show(text: String, duration: Int) {
        // isBlank also rejects empty and whitespace-only text, so nothing is posted for them.
        if(text.isBlank()) {
            return;
        }
        //切到主线程展示
        sHandler.post {
            try {
                showCustomToastUnsafe(duration, text)
            } catch (e: Exception) {
                e.printStackTrace()
                //如果异常则使用原来的样式
                MTToast.show(text, duration)
            }
        }
    }

    //Toast上下偏移
    private val toastYOffset: Int by lazy {
        (0.42f * screenHeight).toInt() - DeviceUtils.getStatusHeight(BaseApplication.getApplication())
    }

    //字体padding
    private val padding: Int by lazy {
        DeviceUtils.dip2px(8F)
    }

    private fun showCustomToastUnsafe(duration: Int, text:String){
        // Cancelling first stops an earlier toast from still showing behind the new one.
        lastToast?.cancel()
        // makeText gets null text only to obtain a Toast with the requested duration; the inflated
        // view set below displays the text.
        lastToast = Toast.makeText(BaseApplication.getApplication(), null, duration)
        var root = LayoutInflater.from(BaseApplication.getApplication()).inflate(
            R.layout.mtsub_toast,
            null,
            false
        )


        val textItem = root.findViewById<TextView>(R.id.tvToast)
        lastToast?.apply {
          setView(root)
        }
        textItem.text = text
        // The y offset is 42% of the screen height minus the status bar height; for a 2000 px
        // screen and an 80 px status bar that is 840 − 80 = 760 px from the top.
        lastToast?.setGravity(
            Gravity.TOP,
            0,
            toastYOffset
        )
        lastToast?.show()
    }

    /**
     * 展示 toast, 默认 [Toast.LENGTH_SHORT]
     */
    @JvmStatic
    fun show(@NonNull text: String) {
        show(text, Toast.LENGTH_SHORT)
    }

    /**
     * 展示 toast, 默认 [Toast.LENGTH_SHORT]
     */
    @JvmStatic
    fun show(@StringRes textRes: Int) {
        // Resolves the resource through the application context, then goes through the same blank
        // check and posting as the text overloads.
        show(BaseApplication.getApplication().getString(textRes))
    }

    @JvmStatic
    fun cancel() {
        // Acts only on the toast from the last custom show; a fallback MTToast is not tracked
        // here.
        lastToast?.cancel()
    }

    /**
     * 自定义Toast的Context
     */
    private class SafeToastContext constructor(base: Context?,private val toast: Toast) : ContextWrapper(base) {

        /**
         * Hands out a wrapped application context, so a window manager fetched through it is the
         * wrapper below.
         */
        override fun getApplicationContext(): Context = ApplicationContextWrapper(baseContext.applicationContext)

        private inner class ApplicationContextWrapper constructor(base: Context) :
            ContextWrapper(base) {
            override fun getSystemService(name: String): Any {
                if (Context.WINDOW_SERVICE == name) {
                    return WindowManagerWrapper(baseContext.getSystemService(name) as WindowManager)
                }
                return super.getSystemService(name)
            }
        }

        private inner class WindowManagerWrapper constructor(private val base: WindowManager) : WindowManager by base {
            /**
             * Exceptions from adding the window are swallowed, so a failed add leaves no toast
             * instead of crashing; the other methods pass straight through to the real manager.
             */
            override fun addView(view: View, params: ViewGroup.LayoutParams) {
                try {
                    base.addView(view, params)
                } catch (e: Throwable) {
                    //ignore
                }
            }

            override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
                base.updateViewLayout(view, params)
            }

            override fun removeViewImmediate(view: View) {
                base.removeViewImmediate(view)
            }

            override fun removeView(view: View) {
                base.removeView(view)
            }

            override fun getDefaultDisplay(): Display = base.defaultDisplay
        }
    }

    /**
     * 通过反射设置View的Context
     */
    @JvmStatic
    private fun setContextCompat(toastView: View?, context: Context) {
        try {
            // Uses reflection on View's private mContext field; any failure, including a null
            // view, is printed and ignored.
            val mContextField = View::class.java.getDeclaredField("mContext")
            mContextField.isAccessible = true
            mContextField[toastView] = context
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
