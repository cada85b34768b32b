/*
 * Plain holder for two string fields, both empty by default.
 */
package com.renvozo.library.appcia.crash.bean

class MTCIACrashBean {
    var cia_version = ""
    var crash_reson = ""
}
