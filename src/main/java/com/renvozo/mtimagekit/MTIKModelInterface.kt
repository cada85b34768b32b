/*
 * Contract answering whether an effect, named by a possibly null string, is usable.
 */
package com.renvozo.mtimagekit

interface MTIKModelInterface {
    fun isUsable(effectName: String?): Boolean
}
