/*
 * Supplies an Apm instance on demand through its single get method.
 */
package com.renvozo.pug.upload

import com.renvozo.library.optimus.apm.Apm

interface ApmGetter {

    fun get(): Apm

}
