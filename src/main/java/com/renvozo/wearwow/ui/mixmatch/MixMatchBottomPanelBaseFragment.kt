/*
 * Base class for bottom-panel fragments that share the parent fragment's content view model.
 * Subclasses call the inset helper to pad the panel above the system bars, and the toolbar helper
 * so close and confirm both collapse the panel.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.wearwow.R
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class MixMatchBottomPanelBaseFragment : Fragment() {
    /**
     * Resolved from the parent fragment's store, so every panel and the parent share one instance;
     * requireParentFragment throws when there is no parent.
     */
    protected val contentViewModel: MixMatchContentViewModel by viewModel(
        ownerProducer = { requireParentFragment() as ViewModelStoreOwner }
    )

    /** 底部 padding 取导航栏与系统手势区域底部 inset 的较大值。 */
    protected fun applyNavigationBarBottomInset(root: View) {
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val gesture = insets.getInsets(WindowInsetsCompat.Type.systemGestures()).bottom
            // Uses the larger bottom inset, e.g. navigation 48 and gesture 80 gives padding 80.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, maxOf(nav, gesture))
            insets
        }
        // Asks for a new dispatch so the listener runs even if insets were already applied.
        ViewCompat.requestApplyInsets(root)
    }

    /** × 与 ✓ 均收起底部面板。 */
    protected fun bindToolbarCloseConfirm(root: View) {
        root.findViewById<View>(R.id.btn_panel_close).setOnClickListener {
            contentViewModel.collapseBottomPanel()
        }
        root.findViewById<View>(R.id.btn_panel_confirm).setOnClickListener {
            contentViewModel.collapseBottomPanel()
        }
    }
}
