package com.renvozo.library.appcia.trace.entities

/**
 * 保存堆栈数据基本信息且携带所在系统的时间戳
 */
internal data class StackItem(var stackInfo: String = "", var time: String = "") {

}
