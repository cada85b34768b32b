/*
 * Links processing nodes into a doubly linked chain, and each node holds its own copy of a set of
 * bridges keyed by type. Linking with next merges the two nodes' bridges. Calls to interrupt and
 * initial travel forward from a node, while isInterrupted checks the current thread, the node
 * itself and every later node. Subclasses do their work by overriding process, which receives the
 * request data bundled in ChainParams.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import androidx.collection.SparseArrayCompat
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.bean.VideoUrl
import com.renvozo.lib.videocache3.bridge.Bridge
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import com.renvozo.lib.videocache3.http.HttpResponseCache
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.FlowTask
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter

open class Chain constructor(
    protected val context: Context,
    protected val lifecycle: OnChainLifecycle,
    protected val fileNameGenerator: FileNameGenerator
) {

    private val bridgeArray: SparseArrayCompat<Bridge> by lazy { SparseArrayCompat<Bridge>() }

    internal var signal = 0
    private var interrupt = false
    private var pre: Chain? = null
    protected var next: Chain? = null

    fun registerBridge(type: Int, bridge: Bridge) {
        bridgeArray.put(type, bridge)
    }

    /**
     * Returns null when no bridge is registered for type.
     */
    fun getBridge(type: Int) = bridgeArray.get(type, null)

    open fun interrupt(signal: Int) {
        VideoCacheLog.w("------ interrupt($signal) in $this ---")
        interrupt = true
        // Only this node and later ones are flagged. Earlier nodes see the interrupt through
        // isInterrupted, which also checks later nodes.
        next?.interrupt(signal)
    }

    /**
     * 链接下一个处理链条，并将双方的bridge合并后共享
     */
    open fun next(chain: Chain): Chain {
        // Keys already here are overwritten by the chain's: {1:A} joined with {1:B, 2:C} leaves
        // both nodes holding {1:B, 2:C}. The two arrays stay separate, so a bridge registered
        // later on one node is not seen by the other.
        bridgeArray.putAll(chain.bridgeArray)
        chain.bridgeArray.clear()
        chain.bridgeArray.putAll(bridgeArray)
        chain.pre = this@Chain
        next = chain
        return chain
    }

    /**
     * 获取当前节点的开头，从尾部进行向上检索，直到找到开头
     */
    open fun head(): Chain {
        return pre?.head() ?: this
    }

    /**
     * 重置状态，并向后续节点传递
     */
    open fun initial() {
        signal = 0
        interrupt = false
        next?.initial()
    }

    fun isInterrupted(): Boolean {
        return Thread.currentThread().isInterrupted
                || interrupt
                || (next?.isInterrupted() ?: false)
    }

    open fun getTag() = this.javaClass.simpleName

    open fun process(params: ChainParams, socketDataWriter: SocketDataWriter, callback: OnFlowCallback) {
    }

    data class ChainParams(
        val videoUrl: VideoUrl,
        val videoDataBean: VideoDataBean?,
        var flowTask: FlowTask,
        val videoInfoCache: IVideoInfoCache,
        var httpResponseCache: HttpResponseCache? = null
    )
}
