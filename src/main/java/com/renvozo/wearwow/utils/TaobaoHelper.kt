/*
 * Checks whether a string is a web link worth opening, and opens it, preferring the app with
 * package TAOBAO_PACKAGE. openTbUrl tries three launches in order: the app by package, the app's
 * explicit detail activity, then any handler. It returns after the first startActivity that does
 * not throw, and shows a toast if the last one fails too.
 */
package com.renvozo.wearwow.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.renvozo.wearwow.R

/**
 * 淘宝链接打开工具类
 */
object TaobaoHelper {
    
    /**
     * 淘宝包名
     */
    private const val TAOBAO_PACKAGE = "com.taobao.taobao"
    
    /**
     * 淘宝详情页面类名
     */
    private const val TAOBAO_DETAIL_ACTIVITY = "com.taobao.tao.detail.activity.DetailActivity"
    
    /**
     * 检查字符串是否为支持的电商链接
     */
    fun canOpen(url: String?): Boolean {
        val safeUrl = url ?: ""
        if (safeUrl.isEmpty()) {
            return false
        }
        return when {
            // 只处理 http 开头的链接
            !safeUrl.startsWith("http") -> false
            // 不处理图片
            ((safeUrl.endsWith(".png") || safeUrl.endsWith(".jpg")) && safeUrl.startsWith("http") )-> false
            else -> true
        }
    }
    
    /**
     * 根据字符串打开电商链接
     * 
     * @param context Android上下文对象
     * @param url 要打开的电商链接URL（如淘宝链接）
     */
    fun openTbUrl(context: Context, url: String?) {
        url ?: return
        if (url.isBlank()) return
        val newUrl = url.trim()
        
        // 只处理http开头的淘宝链接
        if (!newUrl.startsWith("http")) {
            return
        }

        val uri = Uri.parse(newUrl)
        val isTaobaoInstalled = isTaobaoInstalled(context)

        if (isTaobaoInstalled) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(TAOBAO_PACKAGE)
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                Log.e("TaobaoHelper", "setPackage failed: $e")
            }

            // This is reached only when the package-targeted launch threw; the explicit component
            // is tried next.
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setClassName(TAOBAO_PACKAGE, TAOBAO_DETAIL_ACTIVITY)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                Log.e("TaobaoHelper", "setClassName failed: $e")
            }
        }

        // 淘宝未安装或上述方式都失败，使用普通浏览器打开
        try {
            // This is reached when the app is not installed or both targeted launches threw.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            android.widget.Toast.makeText(
                context,
                context.getString(R.string.error_cannot_open_link),
                android.widget.Toast.LENGTH_SHORT
            ).show()
        }
    }
    
    /**
     * 判断应用是否安装
     * 
     * @param context Android上下文对象
     * @return true表示淘宝已安装，false表示未安装
     */
    private fun isTaobaoInstalled(context: Context): Boolean {
        // The app counts as installed only when the package manager returns a launch intent for
        // it.
        return context.packageManager.getLaunchIntentForPackage(TAOBAO_PACKAGE) != null
    }
}
