package com.danikula.videocache.lib3

import com.google.gson.Gson

object GsonFactory{
    @JvmStatic
    val gson: Gson by lazy {
        Gson()
    }
}
