/*
 * Shows a non-null collect feedback message as a short toast, then clears it so it shows only
 * once.
 */
package com.renvozo.wearwow.ui.aimatch

/**
 * 观察Collect反馈提示, 显示toast
 */
internal suspend fun AiMatchController.observeFeedbackToast(message: String?) {
    if (message != null) {
        android.widget.Toast.makeText(binding.root.context, message, android.widget.Toast.LENGTH_SHORT).show()
        viewModel.clearCollectFeedback()
    }
}
