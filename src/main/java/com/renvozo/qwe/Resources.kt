/*
 * Resets state through a newly built GlobalState on every reset call.
 */
package com.renvozo.qwe

import com.renvozo.library.state.GlobalState

class Resources {
    fun reset() {
        val state = GlobalState()
        state.reset()
    }

}
