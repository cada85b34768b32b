/*
 * Keeps handlers in insertion order and passes each request only to the first handler added.
 */
package com.renvozo.library.mtsub.flow

import java.util.LinkedList

class FlowChain <Request> {

    val flows: MutableList<FlowHandler<Request>> = LinkedList()

    fun addFlow(subFlow: FlowHandler<Request>) {
        flows.add(subFlow)
    }

    fun process(request: Request) {
        // Throws NoSuchElementException when no flow has been added.
        flows.first().process(request)
    }
}
