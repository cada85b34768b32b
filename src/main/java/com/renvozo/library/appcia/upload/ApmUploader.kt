/*
 * Lazily builds one Apm instance per uploader and keeps its context in step with the debug flag,
 * channel, gid and uid. The setters store values and, once the instance exists, also push them
 * into its context, so values set before get() are applied when it builds.
 */
package com.renvozo.library.appcia.upload

import android.app.Application
import com.renvozo.library.optimus.apm.Apm

internal class ApmUploader(private val application: Application, private var debug: Boolean, private var channel: String?,
                           private var gid: String?, private var uid: String?) {
    private var singletonApm: Apm? = null

    fun setChannel(channel: String?) {
        this.channel = channel
        singletonApm?.apmContext?.setChannel(channel)
    }

    fun setGid(gid: String?) {
        this.gid = gid
        singletonApm?.apmContext?.setGid(gid)
    }

    fun setUid(uid: String?) {
        this.uid = uid
        singletonApm?.apmContext?.setUid(uid)
    }

    fun get(): Apm {
        if (singletonApm == null) {
            singletonApm = Apm.Builder(application).build()
            singletonApm?.apmContext?.apply {
                setTest(debug)
                setChannel(channel)
                setGid(gid)
                setUid(uid)
            }
        }
        return singletonApm!!
    }
}
