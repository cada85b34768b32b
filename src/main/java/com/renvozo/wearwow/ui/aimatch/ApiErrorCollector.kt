/*
 * Runs the controller's error-finish callback, posted to the root view, when the flag is true;
 * false does nothing.
 */
package com.renvozo.wearwow.ui.aimatch

/** API 错误时调用 onApiErrorFinish。 */
internal class ApiErrorCollector(private val controller: AiMatchController) {
    suspend operator fun invoke(error: Boolean) {
        if (error) {
            controller.binding.root.post { controller.onApiErrorFinish.invoke() }
        }
    }
}
