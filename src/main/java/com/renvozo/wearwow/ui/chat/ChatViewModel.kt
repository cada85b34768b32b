/*
 * Empty view model for the chat screen that adds nothing to BaseViewModel.
 */
package com.renvozo.wearwow.ui.chat

import com.renvozo.wearwow.base.BaseViewModel

class ChatViewModel : BaseViewModel()
