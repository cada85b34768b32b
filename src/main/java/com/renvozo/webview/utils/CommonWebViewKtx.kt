/*
 * Applies a web page's window style. A deep-link URI carrying a src query parameter becomes a
 * WindowStyle, which is handed to the app command listener to open the page. The Window extension
 * maps backgroundColor, statusBarStyle and layout onto the window. It uses the insets controller
 * when one is returned and raw system UI visibility flags otherwise, then hides the bar background
 * views after a short delay. The CommonWebView extension acts only for jumbotron styles: after
 * each layout it adjusts the side margins to keep the view a centred 9:16 column in wide windows.
 */
package com.renvozo.webview.utils

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTAppCommandScriptManager
import com.renvozo.webview.protocol.ui.WindowStyle

//执行query中包含uri规则的webview 这里只处理了WindowStyle
fun handleOpenWebViewUri(activity: FragmentActivity, intent: Intent): Boolean {

    // Returns true whether or not the intent has data; the result of the Uri overload is not
    // passed on.
    val uri = intent.data
    if (uri == null) {
        return true
    } else {
        handleOpenWebViewUri(activity, uri)
        return true
    }
}

fun handleOpenWebViewUri(activity: FragmentActivity, uri: Uri): Boolean {
    // Without a non-empty src there is nothing to load, so false is returned before any style is
    // parsed.
    val src = uri.getQueryParameter("src")
    if (src.isNullOrEmpty()) {
        Utils.e("CommonWebView", "src is null or empty! $uri")
        return false
    }
    val windowStyle = WindowStyle.createWindowStyle(uri)
    return MTAppCommandScriptManager.appCommandScriptListener
        .handleOpenWebView(activity, src, windowStyle)
}

fun Window.setWindowStyle(windowStyle: WindowStyle) {
    if (windowStyle.backgroundColor.isNotEmpty()) {
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything it cannot parse.
        setBackgroundDrawable(ColorDrawable(Color.parseColor(windowStyle.backgroundColor)))
    }
    /**
     * 针对刘海屏
     */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val lp: WindowManager.LayoutParams = attributes
        // Only "normal" keeps the default cutout mode; every other layout value lets content
        // extend into the short-edge cutout area.
        if ("normal" == windowStyle.layout) {
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        } else {
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Assigning attributes back is what makes the window apply the changed cutout mode.
        attributes = lp
    }
    val decorView: View = this.decorView
    val insetsController = WindowCompat.getInsetsController(this, decorView)
    if (insetsController != null) {
        // Light means dark icons on light bars; values other than light or dark leave the icon
        // appearance unchanged.
        if ("light" == windowStyle.statusBarStyle) {
            insetsController.isAppearanceLightStatusBars = true
            insetsController.isAppearanceLightNavigationBars = true
        } else if ("dark" == windowStyle.statusBarStyle) {
            insetsController.isAppearanceLightStatusBars = false
            insetsController.isAppearanceLightNavigationBars = false
        }
        if ("normal" == windowStyle.layout) {
            WindowCompat.setDecorFitsSystemWindows(this, true)
            insetsController.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        } else if ("fullscreen" == windowStyle.layout) {
            insetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            WindowCompat.setDecorFitsSystemWindows(this, false)
        } else if ("immersionBottom" == windowStyle.layout) {
            var uiOptions = decorView.systemUiVisibility
            // Kotlin's and/or infix calls evaluate left to right, so this is (uiOptions and not
            // LAYOUT_HIDE_NAVIGATION) or LAYOUT_FULLSCREEN: content lays out under the status bar
            // while the navigation bar area stays reserved.
            uiOptions = uiOptions and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv() or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Clears the hide flags so both bars stay visible, and adds IMMERSIVE and
            // LAYOUT_STABLE so the insets stay steady.
            uiOptions = uiOptions and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN).inv() or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // Writing only on change avoids an extra system UI update when the flags already
            // match.
            if (decorView.systemUiVisibility != uiOptions) {
                decorView.systemUiVisibility = uiOptions
            }
        } else if ("immersion" == windowStyle.layout) {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            insetsController.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }
    } else {
        // Used when no insets controller is returned: the same style is expressed as
        // systemUiVisibility bits applied to the current flags.
        var flags = decorView.systemUiVisibility
        if ("light" == windowStyle.statusBarStyle) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else if ("dark" == windowStyle.statusBarStyle) {
            flags =
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        if ("light" == windowStyle.statusBarStyle) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else if ("dark" == windowStyle.statusBarStyle) {
            flags =
                flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        if ("normal" == windowStyle.layout) {
            flags = flags and (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN).inv()
            flags = flags or (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else if ("fullscreen" == windowStyle.layout) {
            // IMMERSIVE_STICKY lets bars that are swiped in show briefly and hide again instead of
            // staying visible.
            flags =
                flags or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        } else if ("immersionBottom" == windowStyle.layout) {
            flags = flags and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv() or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            flags =
                flags and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN).inv()
            flags =
                flags or (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else if ("immersion" == windowStyle.layout) {
            flags = flags or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            flags = flags and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN).inv()
            flags =
                flags or (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        if (decorView.systemUiVisibility != flags) {
            decorView.systemUiVisibility = flags
        }
    }
    // Hide the system bar background views once the decor view has been laid out
    decorView.postDelayed({
        decorView.findViewById<View>(android.R.id.navigationBarBackground)?.visibility = View.INVISIBLE
        decorView.findViewById<View>(android.R.id.statusBarBackground)?.visibility = View.INVISIBLE
    }, 50)
}

fun CommonWebView.setWindowStyle(windowStyle: WindowStyle) {

    if (!windowStyle.jumbotron) {
        return
    }

    // Each call registers another listener; the work is posted so the layout params are not
    // changed during the layout pass itself.
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        post {
            val windowMetrics = screenDisplayMetrics
            val lp: ViewGroup.LayoutParams = layoutParams
            // Windows wider than 0.7 of their height get a centred 9:16 column. For example, at
            // 1920x1080, 1080/16*9 = 603 with integer division, so each margin is (1920-603)/2 =
            // 658.
            if ((windowMetrics.widthPixels + 0f) / windowMetrics.heightPixels > 0.7) {
                if (lp is ViewGroup.MarginLayoutParams) {
                    val screenLeftMargin =
                        (windowMetrics.widthPixels - windowMetrics.heightPixels / 16 * 9) / 2
                    // Checking the current margin stops a loop in which setting layoutParams
                    // triggers another layout and so this listener again.
                    if (screenLeftMargin > 0 && lp.leftMargin != screenLeftMargin) {
                        lp.leftMargin = screenLeftMargin
                        lp.rightMargin = screenLeftMargin
                        layoutParams = lp
                    }
                }
            } else {
                if (lp is ViewGroup.MarginLayoutParams) {
                    // Back in a narrow window, margins set earlier are removed so the view fills
                    // the width again.
                    if (lp.leftMargin > 0 && lp.rightMargin > 0) {
                        lp.leftMargin = 0
                        lp.rightMargin = 0
                        layoutParams = lp
                    }
                }
            }
        }
    }
}
