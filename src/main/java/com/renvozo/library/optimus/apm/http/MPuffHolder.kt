package com.renvozo.library.optimus.apm.http

import android.content.Context
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.meitu.MPuff

/**
 * The Puff instance the APM SDK uploads its files with, one for the test servers and one for the
 * others.
 */
object MPuffHolder {
    private val instances = HashMap<Boolean, MPuff>(2)

    @Synchronized
    fun getMPuff(context: Context, isTest: Boolean): MPuff =
        instances.getOrPut(isTest) { MPuff.newPuff(PuffConfig.Builder(context).isTestServer(isTest).build()) }
}
