/*
 * Lazily builds one shared scheduled executor whose single named thread runs all its tasks one at
 * a time.
 */
package com.renvozo.library.appcia.proc

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** CPU|IO 线程池 */
object CpuIoWorkerPool {

    val scheduler: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "mt_cia_io_cpu")
        }
    }
}
