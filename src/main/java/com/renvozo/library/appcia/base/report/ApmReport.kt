/*
 * Adds shared JSON key strings for report bodies to BaseReport and makes each subclass build its
 * body as a JSONObject in report(); the config type passes straight through to BaseReport.
 */
package com.renvozo.library.appcia.base.report

import org.json.JSONObject

abstract class ApmReport<ARInitConfig>(config: ARInitConfig) : BaseReport<ARInitConfig>(config) {
    companion object {
        @JvmStatic
        val BODY_INFO_NAME: String = "name"
        @JvmStatic
        val BODY_INFO_CATEGORY: String = "category"
        @JvmStatic
        val BODY_INFO_ACTIONS: String = "actions"
        @JvmStatic
        val BODY_INFO_ACTIONS_LABEL: String = "label"
        @JvmStatic
        val BODY_INFO_ACTIONS_METRIC: String = "metric"
    }

    abstract fun report(): JSONObject
}
