/*
 * Defines the single step that receives a request in a flow chain.
 */
package com.renvozo.library.mtsub.flow

interface FlowHandler<Request> {
    fun process(request: Request)
}
