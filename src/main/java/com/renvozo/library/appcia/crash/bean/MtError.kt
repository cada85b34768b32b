/*
 * Describes a custom error to report: source sdk, type, code, name, description and stack details,
 * plus a creation timestamp.
 */
package com.renvozo.library.appcia.crash.bean

class MtError{

    /**
     * Sets every string to empty and stamps the current wall-clock time in milliseconds.
     */
    constructor() {
        sdk = ""
        name = ""
        desc = ""
        callStack = ""
        stackRootFunc = ""
        stackSubFunc = ""
        timestamp = System.currentTimeMillis()
    }

    /**
     * Runs the no-argument constructor first, so timestamp is still set.
     */
    constructor(sdk: String, type: Int, code: Int, name: String, desc: String, callStack: String, stackRootFunc: String, stackSubFunc: String) : this(){
        this.sdk = sdk
        this.type = type
        this.code = code
        this.name = name
        this.desc = desc
        this.callStack = callStack
        this.stackRootFunc = stackRootFunc
        this.stackSubFunc = stackSubFunc
    }

    var sdk = ""
    var name = ""
    var desc = ""
    var callStack = ""
    var stackRootFunc = ""
    var stackSubFunc = ""
    var timestamp: Long = 0
    var type = 0
    var code = 0
}
