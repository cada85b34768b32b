/*
 * Director whose overrides switch most services off: page, launch, memory, disk, CPU and IO
 * startup and the disk refresh do nothing, while crash upload, network monitoring and other
 * members keep BaseDirector's behavior.
 */
package com.renvozo.library.appcia.director

import android.app.Application
import com.renvozo.library.appcia.AppCIABuilder
import com.renvozo.library.appcia.trace.AnrTrace

class SubDirector : BaseDirector() {

    override fun initPageService(application: Application, builder: AppCIABuilder) {
    }

    override fun initAppLaunch(application: Application, builder: AppCIABuilder) {
    }

    override fun initSlowMethod(application: Application, builder: AppCIABuilder) {
        // With no super call, the base slow-method setup is skipped, and this override only tells
        // AnrTrace that it is not running in the main process.
        AnrTrace.setIsMainProcess(false)
    }

    override fun initMemoryMonitor(application: Application, builder: AppCIABuilder) {
    }

    override fun initDiskSpace(application: Application, builder: AppCIABuilder) {
    }

    override fun refreshDiskSpace() {
    }

    override fun initCPUService(application: Application, builder: AppCIABuilder) {
    }

    override fun initIOService(application: Application, builder: AppCIABuilder) {
    }
}
