/*
 * Creates ProfileEditViewModel with the given UserRepository when a ViewModelProvider asks for it,
 * and throws IllegalArgumentException for any other class.
 */
package com.renvozo.wearwow.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.wearwow.data.repository.UserRepository

class ProfileEditViewModelFactory(
    private val userRepository: UserRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is an exact class match, so subclasses are rejected as well.
        if (modelClass == ProfileEditViewModel::class.java) {
            return ProfileEditViewModel(userRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
