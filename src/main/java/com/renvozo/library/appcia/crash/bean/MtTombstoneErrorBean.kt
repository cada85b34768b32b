/*
 * Holds a mutable LinkedList of strings alongside a constant key name.
 */
package com.renvozo.library.appcia.crash.bean

import java.util.LinkedList

class MtTombstoneErrorBean {

    companion object {
        const val KEY_TOMBSTONE_ERROR = "tomb_err"
    }

    var list: LinkedList<String> = LinkedList()

}
