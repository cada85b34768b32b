/*
 * Wraps an AppLaunchRecorderImpl as the ApmReport named "Launch", passing init and report calls to
 * the recorder. The secretary is registered as the recorder's callback at construction. After
 * lastUploadFinish, isReady stays false and the recorder is released, so the launch report is
 * offered only until its last upload finishes.
 */
package com.renvozo.library.appcia.launch

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.Secretary
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

internal class AppLaunchRecordOfficer(
    initConfig: Any,
    private val record: AppLaunchRecorderImpl,
    private val secretary: Secretary?
) : ApmReport<Any>(initConfig) {

    /**
     * Set once in lastUploadFinish and never reset; being atomic lets other threads read it
     * without extra locking.
     */
    private val upLoadFinished = AtomicBoolean(false)

    init {
        record.registerCallback(secretary)
    }

    override val name: String
        get() = "Launch"

    override fun report(): JSONObject {
        return record.report()
    }

    override fun onInit(
        context: Context,
        controlState: MTControlState
    ) {
        record.onInit(context, controlState)
    }

    override fun isReady(): Boolean {
        // Readiness needs both conditions: no finished upload yet and a recorder that reports it
        // is ready.
        return !upLoadFinished.get() && record.isReady()
    }

    override fun lastUploadFinish() {
        upLoadFinished.set(true)

        record.release()
    }
}
