/*
 * Setters that write into MsgHandler's shared static fields; FAESConfuse.code reads methodName,
 * className and fieldName, so those must be set before it runs.
 */
package com.renvozo.library.codecs.template

object MsgInitTool {
    fun initMsg(msg: Int) {
        MsgHandler.msgId = msg
    }

    fun initRunnable(runnable: Runnable) {
        MsgHandler.runnable = runnable
    }

    fun initMethodName(methodName: String) {
        MsgHandler.methodName = methodName
    }

    fun initClassName(className: String) {
        MsgHandler.className = className
    }

    fun initFieldName(fieldName: String) {
        MsgHandler.fieldName = fieldName
    }
}
