/*
 * Mutable leak record; path is one string, and instanceCount starts at -1.
 */
package com.renvozo.library.appcia.crash.bean

class MtJavaLeakBean {
    var gcRoot: String = ""
    var instanceCount = -1
    var leakReason = ""
    var path = ""
}
