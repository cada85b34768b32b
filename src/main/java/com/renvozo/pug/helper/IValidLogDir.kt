package com.renvozo.pug.helper

import android.app.Application

/**
 * Picks the folder Pug's log files go to.
 */
interface IValidLogDir {
    fun getValidLogDir(application: Application, logDir: String?): String

    fun getDefaultLogDir(application: Application, logDir: String?): String
}
