/*
 * Uploads one analytics event. call packs the event and its device info into shared buffers under
 * a global lock, passes the bytes through DataSecurity.process, posts them and treats a reply of T
 * as success. When network use is not allowed, packing fails, the connection or server fails or
 * the reply is not T, the event is inserted through the app's event content provider instead. The
 * outcome lands in the volatile resultCode: 1 uploaded, 2 stored, -6 no row stored, -1 unexpected
 * error, -3 context not initialised. The companion's buffers, lock and counter are shared by all
 * tasks.
 */
package com.bradalin.datafinder

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import com.renvozo.library.analytics.base.crypto.DataSecurity
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.datafinder.Case
import com.renvozo.library.datafinder.SoloHandler
import com.renvozo.library.datafinder.log.DataFinderLog
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * Function:处理事件的打包及上传工作
 */
class EventUploadTask : SoloHandler, Runnable {
  val eventCase: Case
  val paramsJson: String?
  val paramMap: Map<String, String>?
  val timestamp: Long

  /**
   * Each constructor fixes the event time at creation, and the params source chosen here decides
   * what buildParamsJson returns.
   */
  constructor(externalCase: Case) {
    eventCase = externalCase
    paramsJson = null
    paramMap = null
    timestamp = System.currentTimeMillis()
  }

  constructor(externalCase: Case, paramsJsonString: String) {
    eventCase = externalCase
    paramsJson = paramsJsonString
    paramMap = null
    timestamp = System.currentTimeMillis()
  }

  constructor(externalCase: Case, paramMap: Map<String, String>) {
    eventCase = externalCase
    paramsJson = null
    this.paramMap = paramMap
    timestamp = System.currentTimeMillis()
  }

  /**
   * Read this after run() to learn the outcome, since run drops the return value of call.
   */
  @Volatile
  override var resultCode = 0

  /**
   * defaultResult is returned only when the insert or the id parsing throws. Otherwise the result
   * is 2 for a positive row id and -6 for anything else.
   */
  fun saveEventToProvider(
    application: Application, defaultResult: Int, paramsJsonString: String,
    deviceInfo: String?
  ): Int {
    try {
      val values = ContentValues()
      values.put("event_id", eventCase.mName) // 事件 名称
      values.put("event_type", eventCase.mType) // 事件 类型
      values.put("event_source", eventCase.mSource) // 事件 来源
      values.put("time", timestamp) // 事件 发生时间
      values.put("duration", eventCase.mDuration) // 事件 耗时
      values.put("params", paramsJsonString) // 事件 参数
      values.put("device_info", deviceInfo ?: "") // 上报 设备信息
      values.put("event_priority", 1)
      values.put("event_persistent", 0)
      val uri = application.contentResolver.insert(
        Uri.parse(
          "content://" + application.packageName + ".mtdatafinder.EventDbProvider" + "/"
              + "events"
        ), values
      )
      // The row id is the second path segment: for example, .../events/42 gives 42 and code 2. A
      // non-numeric id throws and falls to defaultResult.
      val id = uri?.pathSegments?.get(1)
      val rowId = if (uri != null && !TextUtils.isEmpty(id)) id!!.toLong() else -1L
      resultCode = if (rowId > 0) 2 else -6
    } catch (e: Throwable) {
      DataFinderLog.e("SoloUploadThread", e.toString())
      resultCode = defaultResult
    }
    return resultCode
  }

  override fun call(): Int {
    val isDebug = DataFinderLog.level <= 3
    resultCode = 0
    val finderContext = DataFinderContext.instance
    val application = DataFinderContext.application
    if (finderContext.isInitialized() && application != null) {
      // Falls back to fresh instances when none were installed in the companion; these are not
      // stored back.
      val handler = cachedRequestHandler ?: CaseDataAssembler(finderContext)
      val security = dataSecurity ?: DataSecurity(finderContext)
      try {
        if (!AndPermissionClient.allowRequestWithNetwork(finderContext, "SoloUploadThread")) {
          return saveEventToProvider(
            application, -4, buildParamsJson(),
            DataFinderStoreManager.getDeviceInfoJson(application)
          )
        }
        val deviceInfo: JsonUtil.JsonIgnoreErrorWrapper =
          if (AppUtil.isMainProcess(application)) {
            val json = EventDeviceInfoHelper.getCopyJSONObject()
            JsonUtil.with(json).apply {
              put("sdk_version", "1.8.2")
              put("session_id", DataFinderSettings.configValue)
            }
          } else {
            JsonUtil.with(
              DataFinderStoreManager.getDeviceInfoJson(
                application
              )
            )
          }

        // A non-empty paramMap goes to packEvent as it is, and params stays null. Later stores
        // then rebuild the JSON through buildParamsJson.
        val params = if (paramMap.isNullOrEmpty()) buildParamsJson() else null

        var binaryLength = 0
        val start = if (isDebug) SystemClock.elapsedRealtime() else 0L
        val binaryArray: ByteArray = try {
          // Waits at most 500 ms. A timeout throws into the catch below, which yields an empty
          // array and a stored event.
          if (!uploadLock.tryLock(500, TimeUnit.MILLISECONDS)) {
            throw UnsupportedOperationException("lock failure!")
          }
          var packResult = false
          try {
            binaryLength = handler.packEvent(
              outputBuffer, uploadBuffer, eventCase.mName, timestamp,
              eventCase.mType, eventCase.mSource, params, paramMap, RandomUtil.getHighAppLifeRandomIntAndIncreaseId(),
              requestCounter++, deviceInfo
            )
            packResult = true
          } catch (e: ArrayIndexOutOfBoundsException) {
            // 数据超出缓冲区，下面改用 2 字节版本 + 4 字节长度 + 原始数据兜底
          }
          // Fallback frame in big-endian order: short 1, int length, then whatever outputBuffer
          // holds. For example, 600000 buffered bytes give binaryLength 600006, and that larger
          // array replaces the shared uploadBuffer for later tasks.
          if (!packResult) {
            binaryLength = outputBuffer.size() + 6
            uploadBuffer = ByteArray(binaryLength)
            val buffer = ByteBuffer.wrap(uploadBuffer, 0, binaryLength)
            buffer.putShort(1.toShort())
            buffer.putInt(outputBuffer.size())
            buffer.put(outputBuffer.toByteArray())
          }
          if (binaryLength > 0) {
            DataFinderLog.i(
              "SoloUploadThread",
              "SoloDF want upload data len:$binaryLength"
            )
          }
          // Only the first binaryLength bytes are processed, and the output is what gets posted.
          security.process(uploadBuffer, 0, binaryLength)
        } catch (e: Throwable) {
          DataFinderLog.w("SoloUploadThread", "SoloDF as fail: $e")
          ByteArray(0)
        } finally {
          // Checked because tryLock may have failed, and unlocking a ReentrantLock the thread does
          // not hold throws.
          if (uploadLock.isHeldByCurrentThread()) {
            uploadLock.unlock()
          }
        }
        if (isDebug) {
          DataFinderLog.d(
            "SoloUploadThread",
            "dt pro cost " + (SystemClock.elapsedRealtime() - start)
          )
        }
        // An empty array means locking, packing or processing failed. The store result then
        // replaces the -2.
        if (binaryArray.size == 0) {
          resultCode = -2
          return saveEventToProvider(
            application, -4, params
              ?: buildParamsJson(), deviceInfo.toString()
          )
        }
        if (isDebug) {
          DataFinderLog.d(
            "SoloUploadThread", "case name=" + eventCase.mName
                + " type=" + eventCase.mType
                + " source=" + eventCase.mSource
                + " duration=" + eventCase.mDuration
                + " flag=" + eventCase.mFlags
                + " params=" + buildParamsJson()
                + " deviceInfo=" + deviceInfo
          )
          DataFinderLog.d(
            "SoloUploadThread",
            "Post: request data len:" + binaryArray.size
          )
        }

        // Failures are checked in order: no connection or error code 3, then any 5xx such as 503
        // (503 / 100 = 5) or error code 4, then an empty body. Each case stores the event with -4
        // as the fallback result.
        val res = NetworkFactory.createClient(DataFinderContext.inTest
        ).post(DataFinderContext.instance.uploadDataUrl, binaryArray)
        if (!res.isConnected || res.errorCode == 3) {
          DataFinderLog.e("SoloUploadThread", "Post: connect timeout")
          return saveEventToProvider(
            application, -4, params ?: buildParamsJson(), deviceInfo.toString()
          )
        } else if (res.httpCode / 100 == 5 || res.errorCode == 4) {
          DataFinderLog.e("SoloUploadThread", "Post: 5xx or read timeout")
          return saveEventToProvider(
            application, -4, params
              ?: buildParamsJson(), deviceInfo.toString()
          )
        } else if (res.body == null || res.body.size == 0) {
          DataFinderLog.e(
            "SoloUploadThread",
            "Post: http response data is null or empty. http-code:" + res.httpCode
          )
          return saveEventToProvider(
            application, -4, params
              ?: buildParamsJson(), deviceInfo.toString()
          )
        } else {
          // 2xx 3xx 4xx status with data
          val resultString = String(res.body, Charsets.UTF_8)
          DataFinderLog.i(
            "SoloUploadThread", "Post: " +
                "http response code:%s result:%s", res.httpCode, resultString
          )
          // Only the exact body T counts as success. Any other body, even with a 4xx code, stores
          // the event with -5 as the fallback.
          if ("T" == resultString) {
            resultCode = 1
          } else {
            return saveEventToProvider(
              application, -5, params
                ?: buildParamsJson(), deviceInfo.toString()
            )
          }
        }
      } catch (e: Throwable) {
        DataFinderLog.e("SoloUploadThread", "", e)
        // Exceptions outside the packing block, such as from the network call, end with -1, and
        // the event is not stored.
        resultCode = -1
      }
      return resultCode
    }
    DataFinderLog.e("SoloUploadThread", "fatal error, context not init!")
    resultCode = -3

    return -3
  }

  /**
   * Params come from the JSON string if one was given, else from the map (an empty string if
   * conversion throws), else from the case's params. Case params skip null entries and empty keys
   * or values, so a=1 and b='' give {"a":"1"}.
   */
  fun buildParamsJson(): String {
    if (paramsJson != null) {
      return paramsJson
    } else if (paramMap != null) {
      return try {
        val jsonObject = JSONObject(paramMap)
        jsonObject.toString()
      } catch (e: Throwable) {
        DataFinderLog.e("SoloUploadThread", e.toString())
        ""
      }
    }
    val wrapper = JsonUtil.with(JSONObject())
    val eventParams = eventCase.mParams
    val length = eventParams.size
    if (length != 0) {
      for (i in 0 until length) {
        val param = eventParams[i]
        if (param != null
          && !TextUtils.isEmpty(param.mKey)
          && !TextUtils.isEmpty(param.mValue)
        ) {
          wrapper.put(param.mKey, param.mValue)
        }
      }
    }
    return wrapper.get().toString()
  }

  override fun run() {
    call()
  }

  companion object {
    @JvmField
    internal var cachedRequestHandler: CaseDataAssembler? = null

    @JvmField
    var dataSecurity: DataSecurity? = null

    @JvmField
    val uploadLock = ReentrantLock()

    /**
     * A var because the fallback path swaps in a larger array. In call it is read and written only
     * under uploadLock.
     */
    @JvmField
    var uploadBuffer = ByteArray(1024 * 512) // 512k buffer

    /**
     * Staging stream handed to packEvent; its contents feed the fallback frame.
     */
    @JvmField
    val outputBuffer = ByteArrayOutputStream(1024 * 512) // 512k buffer

    /**
     * Passed to packEvent and incremented once per packing attempt while uploadLock is held.
     */
    @JvmField
    var requestCounter: Long = 0
  }
}
