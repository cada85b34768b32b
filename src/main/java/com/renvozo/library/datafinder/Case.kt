/*
 * Event record used by MTDataFinder for tracking and upload; it always passes 0L as EventParam's
 * fourth argument.
 */
package com.renvozo.library.datafinder

import com.renvozo.library.analytics.base.observer.param.EventParam

class Case(type: Int, source: Int, name: String?, flag: Int, vararg params: EventParam.Param) :
    EventParam(type, source, name, 0L, flag, *params) {

    // type 默认为 1
    constructor(source: Int, name: String?, flag: Int, vararg params: EventParam.Param) :
        this(1, source, name, flag, *params)
}
