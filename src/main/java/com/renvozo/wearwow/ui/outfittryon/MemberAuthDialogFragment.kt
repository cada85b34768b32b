/*
 * Shows a bottom sheet saying the free uses are spent, with a VIP button and a watch-video button.
 * Callers use show(), which puts the title count, tracking fields and callbacks into plain
 * properties before showing it. These values are not kept in arguments, so an instance the system
 * rebuilds starts from the field defaults. onViewCreated sets the title, logs an exposure event
 * and wires the buttons; each button ends in dismiss().
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogMemberAuthBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.utils.LanguageManager
import com.renvozo.wearwow.utils.MainReporter

/**
 * 免费次数提示弹窗（会员权限）。
 * - 开通VIP
 * - 看视频解锁
 */
class MemberAuthDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogMemberAuthBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Using it outside that span throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /** 免费次数总次数，用于弹窗标题 */
    var freeCountForTitle: Int = 2

    /** 点击「开通VIP」时回调 */
    var onOpenVipClick: (() -> Unit)? = null

    /** 点击「看视频解锁」时回调 */
    var onWatchVideoClick: (() -> Unit)? = null

    var onDismissCallback: (() -> Unit)? = null

    /** vip_guide_location */
    var vipGuideLocation: String = ""
    /** vip_guide_function_id */
    var vipGuideFunctionId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogMemberAuthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.text = getString(R.string.member_auth_dialog_title, freeCountForTitle)
        MainReporter.trackWwVipGuideExp(vipGuideLocation, vipGuideFunctionId)
        // Every way out (close, both action buttons, swiping away) reaches this listener. It runs
        // onDismissCallback first, then removes the fragment even after state is saved.
        dialog?.setOnDismissListener {
            onDismissCallback?.invoke()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        binding.btnClose.setOnBlockClick { dismiss() }
        // The callback runs before dismiss(), so onOpenVip fires before onDismiss. The watch-video
        // button below keeps the same order.
        binding.btnOpenVip.setOnBlockClick {
            MainReporter.trackWwVipGuideClick(vipGuideLocation, vipGuideFunctionId, "开通vip")
            onOpenVipClick?.invoke()
            dismiss()
        }
        binding.btnWatchVideo.setOnBlockClick {
            MainReporter.trackWwVipGuideClick(vipGuideLocation, vipGuideFunctionId, "看视频解锁")
            onWatchVideoClick?.invoke()
            dismiss()
        }
        if (LanguageManager.isCN()) {
            binding.ivVipLogo.setBackgroundResource(R.drawable.vip_member_auth)
        } else {
            binding.ivVipLogo.setBackgroundResource(R.drawable.vip_member_auth_en)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val TAG = "MemberAuthDialog"

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            totalNum: Int = 2,
            vipGuideLocation: String = "4",
            vipGuideFunctionId: String = "试穿",
            onOpenVip: (() -> Unit)? = null,
            onWatchVideo: (() -> Unit)? = null,
            onDismiss: (() -> Unit)? = null
        ) {
            // If a dialog is already shown under this tag, the call returns at once and the new
            // callbacks are never attached.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            val fragment = MemberAuthDialogFragment().apply {
                // A count of zero or less falls back to 2: totalNum = 0 shows 2, while totalNum =
                // 5 keeps 5.
                freeCountForTitle = totalNum.takeIf { it > 0 } ?: 2
                this.vipGuideLocation = vipGuideLocation
                this.vipGuideFunctionId = vipGuideFunctionId
                onOpenVipClick = onOpenVip
                onWatchVideoClick = onWatchVideo
                onDismissCallback = onDismiss
            }
            fragment.show(fragmentManager, TAG)
        }
    }
}
