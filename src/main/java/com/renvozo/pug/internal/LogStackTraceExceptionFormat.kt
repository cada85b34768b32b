/*
 * Builds the text of a crash report: a FATAL EXCEPTION header line, then the process id and thread
 * name, then the full stack trace from Log.getStackTraceString.
 */
package com.renvozo.pug.internal

import android.os.Process
import android.util.Log

internal class LogStackTraceExceptionFormat : IExceptionFormat {

    override fun logUncaughtException(thread: Thread, throwable: Throwable): StringBuffer {
        val format = StringBuffer()
        format.append("FATAL EXCEPTION: ")
            .append("\n")
            .append("PID: ")
        val pid = Process.myPid()
        format.append(pid)
        format.append(" Thread: ")
            .append(thread.name)
            .append("\n")
        return format.append(Log.getStackTraceString(throwable))
    }

}
