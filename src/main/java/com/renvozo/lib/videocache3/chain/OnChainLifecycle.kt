/*
 * Defines the calls a chain makes when it starts, finishes, or is cut short with the flow callback
 * to notify.
 */
package com.renvozo.lib.videocache3.chain

import com.renvozo.lib.videocache3.main.flow.OnFlowCallback

interface OnChainLifecycle {

    fun onChainStart(chain: Chain)

    fun onChainComplete(chain: Chain)

    /**
     * @param chain Chain 截断发现的 chain
     */
    fun onChainInterrupt(chain: Chain, flowCallback: OnFlowCallback)
}
