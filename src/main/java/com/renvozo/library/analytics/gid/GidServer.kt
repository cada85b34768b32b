/*
 * Serves as the process-wide entry point for gid operations, forwarding every call to a single
 * GidServer2 delegate created when GidServerBuilder.start runs init. In the main process the
 * delegate is a MainProcessGidServer; in any other process it is a GidServerImpl. Callers go
 * through setup, then the builder's setters, then start. Before that, most methods are no-ops or
 * return "", 0 or a freshly built default result. getGid(context), getGidToken and getGidProvider
 * instead fall back to GidHelper directly, and setPreLinkGidEnable always goes to GidHelper.
 */
package com.renvozo.library.analytics.gid

import android.app.Application
import android.content.Context
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.gid.core.GidHelper
import com.bradalin.dart.GidServer2
import com.bradalin.dart.GidServerImpl
import org.json.JSONObject

object GidServer {

    /**
     * Also used by MainProcessGidServer as the key when registering its app-visible callback, so
     * changing it changes that registration key.
     */
    const val TAG = "GS"

    /**
     * 初始化后的实际实现，多线程可见
     */
    @Volatile
    private var delegate: GidServer2? = null

    internal fun init(builder: GidServerBuilder) {
        // Fast path that skips locking once a delegate exists; a repeated start only logs a
        // warning.
        if (delegate != null) {
            BaseLog.w(TAG, "already init now!")
            return
        }
        synchronized(this) {
            // Checked again under the lock so that two threads racing through the first check
            // create only one delegate.
            if (delegate == null) {
                delegate = if (AppUtil.isMainProcess(builder.application))
                    MainProcessGidServer(builder) else GidServerImpl(builder)
            } else {
                BaseLog.w(TAG, "already init now!")
            }
        }
    }

    fun checkRefresh(isForce: Boolean) {
        // The flag is passed straight through as setEnabled's argument, and the call does nothing
        // before init.
        delegate?.setEnabled(isForce)
    }

    fun setDebugEvent(debugEvent: String?) {
        delegate?.setTag(debugEvent)
    }

    /**
     * 获取内部的密钥参数ay（AppKey）。默认值空
     */
    fun getAy(): String {
        return delegate?.appKey ?: ""
    }

    /**
     * 获取内部的密钥参数ry（RsaKey）。默认值空
     */
    fun getRy(): String {
        return delegate?.rsaKey ?: ""
    }

    /**
     * 获取内部的密钥参数ev（EncryptVersion）。默认值0
     */
    fun getEV(): Short {
        return delegate?.encryptVersion ?: 0.toShort()
    }

    /**
     * 获取gid值
     * @return gid【可能为空】
     */
    fun getGid(context: Context?): String {
        // Before init, GidHelper is asked directly, which needs a non-null context; with a null
        // context this step is skipped.
        if (delegate == null && context != null) {
            //delegate没初始化时，直接使用这个方法进行处理
            val sample = GidHelper.getGid(context)
            if (!sample.isNullOrEmpty()) {
                return sample
            }
        }
        // Reached when the delegate exists or GidHelper gave null or empty; with no delegate the
        // result is "".
        return delegate?.getDefaultGid() ?: ""
    }

    /**
     * 获取当前SDK持有的Gid状态
     */
    fun getGidStatus(): Int {
        return delegate?.getGidStatus() ?: 0
    }

    /**
     * true代表是同步，false是异步
     */
    fun getGid(sync: Boolean, needRefresh: Boolean, syncWaitingTimeInMS: Long = 5000): String {
        return delegate?.getGid(sync, needRefresh, syncWaitingTimeInMS) ?: ""
    }

    /**
     * 获取Gid Token
     *
     * @param isForceRefresh true代表进行token强制刷新
     * @param isSync         true代表阻塞式，false代表异步式
     * @return Token字符串，获取不到时为空
     */
    fun getGidToken(
        context: Context,
        isForceRefresh: Boolean,
        isSync: Boolean,
        refreshWaitingTime: Long,
        auto: Boolean
    ): String {
        // With no delegate, fetchGid runs with a null config and a null change callback, so no
        // GidChangeNotifier broadcast happens for this fetch.
        if (delegate == null) {
            //delegate没初始化时，直接使用这个方法进行处理
            return GidHelper.getInstance().fetchGid(
                context,
                null,
                null,
                isForceRefresh,
                isSync,
                refreshWaitingTime,
                auto
            )
        }
        return delegate?.getGidWithOptions(
            context,
            isForceRefresh,
            isSync,
            refreshWaitingTime,
            auto
        ) ?: ""
    }

    /**
     * 查询Gid相关结构（这个只读，不可改，所以不要对结果进行设置）
     */
    fun getGidRelatedInfo(): GidRelatedInfo {
        return delegate?.getRelatedInfo() ?: GidRelatedInfo()
    }

    /**
     * 获取Gid提供器对象
     */
    fun getGidProvider(): Gid.GidProvider? {
        // Teemo's context takes the provider before this server starts, so GidHelper's provider
        // stands in until then.
        return delegate?.getGidProvider() ?: GidHelper.getGidProvider()
    }

    /**
     * 同步获取Gid扩展数据
     * @param canUseCache 是否使用缓存
     * @param waitInSeconds 等待超时时间（秒）
     * @param types 需要获取的类型
     * @return GidExtendResult对象
     */
    fun syncGetGidExtendData(
        canUseCache: Boolean,
        waitInSeconds: Int,
        vararg types: String
    ): GidExtendResult {
        return delegate?.requestExtend(canUseCache, waitInSeconds, *types) ?: GidExtendResult()
    }

    /**
     * 异步设置Gid扩展结果
     */
    fun setGidExtendResult(type: String, extraInfo: JSONObject) {
        delegate?.reportEvent(type, extraInfo)
    }

    /**
     * 同步设置Gid扩展结果
     */
    fun setGidExtendResultSync(type: String?, extraInfo: JSONObject?): GidBaseResult {
        return delegate?.requestBase(type, extraInfo) ?: GidBaseResult()
    }

    /**
     * 设置广告ID
     */
    fun setAdvertisingId(adID: String?) {
        delegate?.setGid(adID)
    }

    /**
     * 应用获得授权后，主动刷新Gid
     */
    fun onAppGrantedPermissions() {
        if (delegate == null) {
            BaseLog.w(TAG, "ag=$delegate can't refresh")
            return
        }

        // setEnabled(true) runs before onAppForeground, so the update is enabled before the
        // foreground post is made.
        delegate?.setEnabled(true)
        delegate?.let {
            it.onAppForeground()
        }
    }

    fun resetLocalGidInfo() {
        delegate?.onRefresh()
    }

    /**
     * 设置是否启用预链Gid
     */
    fun setPreLinkGidEnable(isEnable: Boolean) {
        // Goes to GidHelper whether or not init has run, so it can be called before start.
        GidHelper.getInstance().setEnabled(isEnable)
    }

    /**
     * 构建Gid初始化的Builder
     * @param application App的Application上下文
     * @return GidServerBuilder Builder模式
     */
    fun setup(application: Application): GidServerBuilder {
        return GidServerBuilder(application)
    }
}
