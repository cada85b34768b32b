/*
 * Lets each product supply its own UData configuration through a single create call.
 */
package com.bradalin.base.setup

interface IUDataFactory {
    /**
     * 各个产品都有配置不同的 UData
     */
    fun create(): UData
}
