package com.renvozo.lib.videocache3.bridge

import android.content.pm.PackageManager
import org.json.JSONException
import java.io.IOException

/**
 * A null from refreshUrl means failure. VideoUrl then leaves both of its URLs unchanged and
 * returns null itself.
 */
interface DispatchBridge : Bridge {
    /**
     * 获取刷新后的地址
     * @param playUrl 正在使用的下载地址
     */
    fun getRefreshedUrl(playUrl:String):String?

    /**
     * 错误上报接口实现
     * @param sourceUrl 源地址
     * @param playUrl 正在使用的下载地址
     * @param e 错误信息
     */
    fun onError(sourceUrl:String,playUrl:String,e:Exception)

    /**
     * 刷新URL地址
     * @param playUrl 正在使用的下载地址
     * @return null 表示刷新失败，非null说明刷新成功。
     */
    @Throws(PackageManager.NameNotFoundException::class, IOException::class, JSONException::class)
    fun refreshUrl(playUrl:String): String?

}
