/*
 * Backs the chat tab: the view model comes from Koin, and initView shows the chat tab title string
 * in the layout's text view.
 */
package com.renvozo.wearwow.ui.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.databinding.FragmentChatBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChatFragment : BaseFragment<FragmentChatBinding, ChatViewModel>() {

    override val viewModel: ChatViewModel by viewModel()

    /**
     * Passing false keeps the inflated view from being attached to container at inflation time.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentChatBinding =
        FragmentChatBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.textChat.text = getString(R.string.tab_chat)
    }
}
