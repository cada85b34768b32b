/*
 * Builds an encrypted, signed binary request for a cloud-control query, posts it, and passes the
 * decrypted reply to an ICloudControlCallback, retrying failed attempts. sendWithRetry gets a
 * RetryTask from createCallable. It either runs that task through a RetryExecutor on background
 * threads or loops over it on the calling thread. Each attempt makes a fresh AES key and nonce,
 * encrypts the JSON body, gets a header from generateHeader that holds the RSA-encrypted key, and
 * puts both behind a 7-byte prefix. A task result of true means stop; false asks for another
 * attempt, and the hasNextAttempt flag tells the task whether failures should be reported yet.
 */
package com.bradalin.datafinder

import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.Md5Util
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.log.DataFinderLog
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.HashMap

object CloudControl {

    /**
     * Both branches make up to retryCount + 1 attempts; only the last is called with
     * hasNextAttempt false, which is when the task reports -11 or -12 failures to the callback.
     */
    fun sendWithRetry(
        queryJsonStr: String,
        extraData: Map<String, Any>?,
        sdkType: String,
        callback: ICloudControlCallback,
        urlPath: String?,
        isRequireRetry: Boolean,
        isTestModel: Boolean?,
        retryCount: Int,
        retryIntervalMillis: Long,
    ) {
        // With isRequireRetry this returns at once and attempts run asynchronously; otherwise it
        // blocks the calling thread, sleeps included, until an attempt returns true or attempts
        // run out.
        if (isRequireRetry) {
            val executor = RetryExecutor(retryCount, retryIntervalMillis)
            val task = createCallable(
                urlPath,
                sdkType,
                extraData,
                queryJsonStr,
                callback,
                isTestModel
            )
            executor.execute(task)
        } else {
            val task = createCallable(
                urlPath,
                sdkType,
                extraData,
                queryJsonStr,
                callback,
                isTestModel
            )

            // 同步执行
            var result = false
            var count = 0
            // The wait grows by retryIntervalMillis on each retry: with interval 500 and
            // retryCount 2, a task that keeps failing runs three times, sleeping 500 and then 1000
            // ms.
            var intervalMillis = 0L
            do {
                result = task.call(count < retryCount)
                if (!result && count < retryCount) {
                    intervalMillis += retryIntervalMillis
                    Thread.sleep(intervalMillis)
                    DataFinderLog.d(
                        "DFCloudControl",
                        "execute retry, runAttemptCount:${(count + 1)}"
                    )
                }
                count++
            } while (!result && count <= retryCount)
        }
    }

    /**
     * Returns a task that does nothing until called; each call is one whole attempt and returns
     * true when no further attempt should follow, which includes a URL failure and a reply that
     * could not be parsed.
     */
    fun createCallable(
        urlPath: String?,
        sdkType: String,
        extraData: Map<String, Any>?,
        queryJsonStr: String,
        callback: ICloudControlCallback,
        isTestModel: Boolean?,
    ) = CloudControl.RetryExecutor.RetryTask { isShouldRetry: Boolean ->
        val dfc = DataFinderContext.instance

        val initialized = dfc.isInitialized()
        // When the context is not initialized or network use is not allowed, the task returns
        // false so another attempt may follow, and no callback is made even on the last attempt.
        if (!initialized) {
            return@RetryTask false
        }

        if (!AndPermissionClient.allowRequestWithNetwork(
                dfc,
                "DFCloudControl"
            )
        ) {
            return@RetryTask false
        }

        val k = DataFinderContext.getAppKey()
        val rk = DataFinderContext.getRsaKey()

        // AES key, nonce(iv)
        val aesKey = HexUtil.parseHexString(AesCipher.randomPassword())
        val nonce = HexUtil.parseHexString(RandomUtil.generateString(32))

        // 加密版本
        val ev = DataFinderContext.getEncryptVersion()

        // 构建body
        val data = HashMap<String, Any>(8)
        data["sdk_type"] = sdkType
        data["platform"] = "android"
        data["appKey"] = k
        data["query"] = queryJsonStr

        // Entries from extraData are added after the fixed fields, so a matching key replaces
        // sdk_type, platform, appKey or query.
        if (extraData != null && extraData.isNotEmpty()) {
            data.putAll(extraData)
        }

        val body = GsonHelper.toString(data)

        // A null isTestModel falls back to DataFinderContext.inTest; the result picks both the URL
        // and the network client.
        val currentIsTestModel = isTestModel ?: DataFinderContext.inTest
        DataFinderLog.d("DFCloudControl", "req:$body")

        // 构建加密body
        val bodyData: ByteArray?
        val requestData: ByteArray
        try {
            val bodyDataBytes = body.toByteArray(StandardCharsets.UTF_8)
            bodyData = AesCipher.encryptVersionF(aesKey, bodyDataBytes, nonce)

            if (bodyData == null) {
                return@RetryTask false
            }

            // time 处理
            val currentTimeMillis = System.currentTimeMillis()
            // The MD5 input is the 8-byte big-endian timestamp followed by the encrypted body; the
            // same timestamp goes into the header, so both must use this one value.
            val timeBytesPre = ByteBuffer.allocate(8 + bodyData.size)
            timeBytesPre.putLong(currentTimeMillis)
            timeBytesPre.put(bodyData)

            val md5 = Md5Util.generateMD5Bytes(timeBytesPre.array())
            if (md5 == null) {
                return@RetryTask false
            }

            // 下面开始构建头
            val headData: ByteArray? =
                generateHeader(k, rk, aesKey, ev, nonce, currentTimeMillis, md5)

            if (headData == null) {
                return@RetryTask false
            }

            // The prefix is 1 version byte, a 4-byte total length and a 2-byte header length; a
            // 306-byte header and a 100-byte body give packageLen 7 + 306 + 100 = 413.
            val headLen = headData.size.toShort()

            // 计算输出数据的长度 (7 字节总数据头 + 头数据 + body)
            val packageLen: Int = 7 + headLen + bodyData.size

            // 总数据头，后面组合完请求最终数据
            val bodyHeadData = ByteArray(7)
            val bodyHead = ByteBuffer.wrap(bodyHeadData)

            // 拼上数据头 (版本号)
            bodyHead.put(4.toByte())
            // 总数据包长度
            bodyHead.putInt(packageLen)
            // 头数据长度
            bodyHead.putShort(headLen)

            // Prefix, header and body are written in that order, and their sizes add up to exactly
            // packageLen.
            requestData = ByteArray(packageLen)
            val finalRequestData = ByteBuffer.wrap(requestData)
            // 最终的请求数据
            finalRequestData.put(bodyHeadData)
            finalRequestData.put(headData)
            finalRequestData.put(bodyData)
        } catch (exception: Throwable) {
            DataFinderLog.e("DFCloudControl", "dct", exception)
            // Build failures report -11 only on the last attempt; earlier attempts just return
            // false and are retried.
            if (!isShouldRetry) {
                callback.onCallback(
                    -11,
                    ByteArray(0),
                    -11,
                    -11,
                    false
                )
            }
            return@RetryTask false
        }

        var url = ""
        try {
            url = buildUrl(currentIsTestModel, urlPath)
        } catch (exception: Throwable) {
            callback.onCallback(
                -10,
                ByteArray(0),
                -10,
                -10,
                false
            )
            // A URL failure reports -10 and returns true, so it ends all attempts at once.
            return@RetryTask true
        }

        // A null response returns false with no callback.
        val clientWrapper = NetworkFactory.createClient(currentIsTestModel)
        // 发起请求
        val response = clientWrapper.post(url, requestData) ?: return@RetryTask false

        DataFinderLog.d("DFCloudControl", "res:$response")
        // -12 reports a connection or client error, again only when no attempt remains.
        if (!response.isConnected || response.errorCode != 0) {
            // 请求网络中出现了不可预知的错误
            DataFinderLog.d("DFCloudControl", "http error: ${response.httpCode}")
            if (!isShouldRetry) {
                callback.onCallback(
                    -12,
                    ByteArray(0),
                    response.httpCode,
                    response.errorCode,
                    response.isConnected
                )
            }
            return@RetryTask false
        }

        // 这里开始解包处理, 对完了就完成了, 上层交给业务方使用.
        try {
            // Reply layout: a 4-byte total length, a 2-byte header length, a 2-byte status, then
            // the signature and the encrypted body. The header length includes the status, so
            // total 300 and header 130 give 128 signature bytes and 300 - 130 - 6 = 164 body
            // bytes.
            val returnData = ByteBuffer.wrap(response.body)
            // 总data长度
            val totalDataLen = returnData.int
            // 头长度
            val headDataLen = returnData.short

            // 状态
            val statusCode = returnData.short
            DataFinderLog.d("DFCloudControl", "s=$statusCode, pl=$totalDataLen, hl=$headDataLen")
            // Only statuses 1 and 2 carry a signed, encrypted body; any other status is passed on
            // with an empty array.
            if (statusCode.toInt() == 1 || statusCode.toInt() == 2) {
                // 获取签名
                val signByteArray = ByteArray(headDataLen - 2)
                returnData.get(signByteArray)

                // 获取返回数据
                val responseJsonByteArray = ByteArray(
                    totalDataLen - headDataLen - 6
                )
                returnData.get(responseJsonByteArray)

                // 验证返回签名
                if (!RsaCipher.checkSign(responseJsonByteArray, signByteArray, rk)) {
                    // 验签失败
                    val err = "ParseResponseData check body sign error."
                    // A bad signature, and likewise a failed decryption, returns false, so the
                    // attempt is retried without a callback.
                    DataFinderLog.e("DFCloudControl", err)
                    return@RetryTask false
                }

                // 解密数据
                val bodyReturnData = AesCipher.decryptVersionF(
                    aesKey,
                    responseJsonByteArray,
                    nonce
                )
                if (bodyReturnData == null) {
                    // 解密响应包失败
                    val err = "ParseResponseData decrypt body error."
                    DataFinderLog.e("DFCloudControl", err)
                    return@RetryTask false
                }

                // 返回解密成功的数据
                callback.onCallback(
                    statusCode.toInt(),
                    bodyReturnData,
                    response.httpCode,
                    response.errorCode,
                    response.isConnected
                )
            } else {
                // 其他状态, 返回空数据
                callback.onCallback(
                    statusCode.toInt(),
                    ByteArray(0),
                    response.httpCode,
                    response.errorCode,
                    response.isConnected
                )
            }
        } catch (exception: Throwable) {
            // Any parse error, such as a reply shorter than its lengths claim, is only logged; the
            // task still returns true, ending attempts with no callback.
            DataFinderLog.e("DFCloudControl", "dct r-de", exception)
        }
        return@RetryTask true
    }

    /**
     * Holds the attempt count and growing delay for a single task; sendWithRetry creates a new
     * instance for each call.
     */
    class RetryExecutor(val maxAttempts: Int, val intervalMillis: Long) {

        var attemptCount = 0
        var delayMillis = 0L

        fun interface RetryTask {
            fun call(hasNextAttempt: Boolean) :Boolean
        }

        fun execute(callable: RetryTask) {
            ThreadUtils.runOnAsyncBackgroundThread(Runnable {
                scheduleRetry(callable)
            })
        }

        fun scheduleRetry(callable: RetryTask) {
            // 执行任务, 失败且仍有次数时延迟重试
            val result = callable.call(attemptCount < maxAttempts)
            if (result || attemptCount >= maxAttempts) {
                DataFinderLog.d("DFCloudControl", "exe end, r=${result} ac:${attemptCount}")
                return
            } else {
                attemptCount++
                delayMillis += intervalMillis
                DataFinderLog.d("DFCloudControl", "execute retry, ac:${attemptCount}")
                // The delay is scheduled through the main-thread helper, but run passes the task
                // back to execute, so the attempt itself runs on a background thread.
                ThreadUtils.runOnMainUI({
                    run(callable)
                }, delayMillis)
            }
        }

        fun run(callable: RetryTask) {
            execute(callable)
        }
    }

    /**
     * A null or empty urlPath selects a complete default URL; otherwise urlPath is appended to a
     * base, and isTestModel picks test or regular constants in both cases.
     */
    fun buildUrl(isTestModel: Boolean, urlPath: String?): String {
        if (urlPath.isNullOrEmpty()) {
            return if (isTestModel) Constants.uData.tDfccUL else Constants.uData.dfccUL
        } else {
            return if (isTestModel) (Constants.uData.tDfcc + urlPath)
            else (Constants.uData.dfcc + urlPath)
        }
    }

    /**
     * Returns null when RSA encryption fails or the app key does not parse to exactly 8 bytes, and
     * the caller then returns false; the layout is encrypt version, app key, time, MD5, nonce,
     * then the RSA-encrypted AES key.
     */
    fun generateHeader(
        k: String,
        rk: String,
        aesKey: ByteArray,
        ev: Short,
        nonce: ByteArray,
        currentTimeMillis: Long,
        md5: ByteArray,
    ): ByteArray? {
        val encryptedKey: ByteArray
        try {
            encryptedKey = RsaCipher.encryptByPublicKey(rk, aesKey)
        } catch (exception: Throwable) {
            val err = "Failed call generateHeader, RsaCipher.encryptByPublicKey:${exception.message}"
            DataFinderLog.e("DFCloudControl", err)
            return null
        }

        // appKey, check md5, nonce, rsa(clientAesKey)
        val headData = ByteArray(50 + encryptedKey.size)
        // The 50 fixed bytes are 2 + 8 + 8 + 16 + 16, which fits only a 16-byte MD5 digest and a
        // 16-byte nonce; other sizes leave trailing zeros or make a put throw.
        val putByteBuffer = ByteBuffer.wrap(headData)

        // ev
        putByteBuffer.putShort(ev)
        // key
        val appKeyData = HexUtil.parseHexString(k)
        if (appKeyData.size != 8) {
            DataFinderLog.e(
                "DFCloudControl",
                "Failed call generateHeader, appKey hex byte len:${appKeyData.size}"
            )
            return null
        }
        putByteBuffer.put(appKeyData)

        // time
        putByteBuffer.putLong(currentTimeMillis)

        // check md5, 上面已经处理好防止空指针
        putByteBuffer.put(md5)

        // nonce
        putByteBuffer.put(nonce)

        // rsa encrypt 'aes key'
        putByteBuffer.put(encryptedKey)
        return headData
    }
}
