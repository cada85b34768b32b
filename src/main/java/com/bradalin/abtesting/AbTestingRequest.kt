/*
 * Builds the HTTP request that fetches A/B testing codes and wraps its reply. canRefresh checks
 * the key settings first, buildRequest posts the encrypted binary body from buildRequestBody to
 * one of two URLs, and parseResponse packs the reply with the IV and the gid flag. hasGid is
 * written while building and read while parsing, so parseResponse reports on the latest request
 * built by the same instance. The IV is fixed for the instance's lifetime and reused by every
 * request.
 */
package com.bradalin.abtesting

import android.text.TextUtils
import android.util.ArrayMap
import com.renvozo.library.abtesting.ABTestingManager
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.OkHttpNetworkClient
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.analytics.gid.GidServer
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.nio.charset.Charset
import java.util.HashMap

/**
 * ABTesting请求数据生成
 */
class AbTestingRequest(private val appKey: String,
    private val abSdkAesKey: String,
    private val abSdkAesVersion: Byte) : AbTestingStrategy {

  /**
   * Created once per instance, sent in each request header and handed to each HttpResult.
   */
  private val iv: ByteArray = HexUtil.parseHexString(RandomUtil.generateString(32))
  private var hasGid = false


  override fun parseResponse(response: Response?): ResponseCallback.HttpResult {
    return if (response != null) {
      val code = response.code
      val responseBody = response.body
      val bytes = responseBody?.bytes() ?: byteArrayOf()
      ResponseCallback.HttpResult(code, bytes, iv, hasGid)
    } else {
      // A null response becomes code -1 with an empty body.
      ResponseCallback.HttpResult(-1, byteArrayOf())
    }
  }

  override fun buildRequest(config: BaseTConfig?, isTabUrl: Boolean): Request? {
    val tips: String
    if (config == null) { // Step1. 判定参数合法性
      tips = "ABTesting request config=null"
    } else {
      val requestContent: ByteArray? = buildRequestBody(config) // Step2. 构建请求内容
      // A null or empty body, for example after buildRequestBody caught an exception, falls
      // through to the error log and null.
      if (requestContent == null || requestContent.isEmpty()) {
        tips = "ABTesting requestContent=null"
      } else {
        // Step3. 构建请求
        val uData = Constants.uData
        val url = if (isTabUrl) (uData.tAblotUL) else (uData.ablotUL)
        BaseLog.d("ABTestingRequest", "requestABTestingCode url=$url")
        return Request.Builder()
            .url(url)
            .post(requestContent.toRequestBody(OkHttpNetworkClient.OCTET_STREAM))
            .build()
      }
    }
    BaseLog.e("ABTestingRequest", tips)
    return null
  }

  /**
   * 加密请求内容
   *
   * @param config 配置
   * @return ByteArray
   */
  private fun buildRequestBody(config: BaseTConfig): ByteArray? {
    return try {
      val maps = HashMap<String, Any>()
      // Reset on each build so hasGid describes only this request.
      hasGid = false
      // 1.设备信息
      var gidStr: String? = ""
      // Lookup failures here are swallowed, so a missing gid or advertising id just leaves that
      // field out.
      try {
        gidStr = GidServer.getGid(config.context)
        if (gidStr.isNullOrEmpty()) {
          gidStr = EventDeviceInfoHelper.getCacheGtagNotWait()
        }
        if (!gidStr.isNullOrEmpty()) {
          maps["gid"] = gidStr
          hasGid = true
        }
        // 谷歌广告ID
        OaIdManagerUtils.updateADID(config)?.let {
          if (it.isNotEmpty()) {
            maps["advertising_id"] = it
          }
        }
      } catch (ignore: Throwable) {
      }

      // 账户ID
      val uidAttr = EventDeviceInfoHelper.getUidAttr()
      if (!TextUtils.isEmpty(uidAttr)) {
        maps["meitu_account"] = uidAttr
      }

      // IMEI和android id
      val deviceInfos = EventDeviceInfoHelper.getProcessesAndroidId(config)
      // The first entry fills both imei and android_id. With no usable entry and no gid, the
      // thrown exception is caught below, so buildRequest logs and returns null.
      if (deviceInfos.size > 1 && !TextUtils.isEmpty(deviceInfos[0])) { // 获取到了android id
        maps["imei"] = deviceInfos[0]
        maps["android_id"] = deviceInfos[0]
      } else if (!hasGid) { //  GID和android id同时缺失
        throw NullPointerException("android id=$deviceInfos or g=$gidStr")
      }

      // GoogleService
      val firebaseId = EventDeviceInfoHelper.getMemAttr("firbase_id")
      if (!firebaseId.isNullOrEmpty()) {
        maps["firebase_id"] = firebaseId
      }

      // 外部设置的 p_type，未设置时为 "0"
      val pType = synchronized(AbTestingRequest.sharedParams) { AbTestingRequest.sharedParams["p_type"] }
      maps["p_type"] = pType ?: "0"

      // 应用版本
      val versionName = AppUtil.getVersionName(config.context)
      maps["app_version"] = versionName

      // 内容字段加密
      val jsonContent = JSONObject(maps).toString()
      BaseLog.d("ABTestingRequest", jsonContent)
      // A null cipher result makes the method return null, which buildRequest treats as no
      // content.
      val encryptContent =
          AesCipher.encryptVersionF(BytesUtil.hexToBytes(abSdkAesKey), jsonContent.toByteArray(Charset.forName("utf-8")),
              iv) ?: return null
      // 请求结构构建
      val contentLen = 30 + encryptContent.size
      BytesUtil.concat(byteArrayOf(5), BytesUtil.intToBytes(contentLen, true),
          BytesUtil.hexToBytes(appKey), byteArrayOf(abSdkAesVersion), iv, encryptContent)
    } catch (e: Exception) {
      BaseLog.e("ABTestingRequest", e.toString())
      null
    }
  }

  override fun canRefresh(config: BaseTConfig?): Boolean {
    val tips: String
    // The manager and status checks run only when appKey has exactly 16 chars, the AES key exactly
    // 32 and the version is at least 1. Because Byte is signed, only 1 to 127 pass.
    if (config == null) { // Step1. 判定参数合法性
      tips = "ABTesting config is invalid"
    } else if (TextUtils.isEmpty(appKey) || appKey.length !=
        16) {
      tips = "ABTesting appKey is invalid"
    } else if (TextUtils.isEmpty(abSdkAesKey) || abSdkAesKey.length !=
        32) {
      tips = "ABTesting encryptKey is invalid"
    } else if (abSdkAesVersion < 1) {
      tips = "ABTesting appKeyVersion input error"
    } else {
      return ABTestingManager.isConfigValid(config) && AbStatusManager.isAbEnabled(config.context)
    }
    BaseLog.w("ABTestingRequest", tips)
    return false
  }

  companion object {
    /**
     * Shared by all instances; every access synchronizes on the map itself.
     */
    private val sharedParams = ArrayMap<String, String>(2)

    @JvmStatic
    fun putSharedParam(key: String, value: String) {
      synchronized(sharedParams) { sharedParams[key] = value }
    }
  }

}
