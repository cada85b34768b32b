/*
 * Lets ViewModelProvider build InfoCollectionViewModel, which needs a UserRepository passed to its
 * constructor and has no no-argument constructor.
 */
package com.renvozo.wearwow.ui.infocollection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvozo.wearwow.data.repository.UserRepository

class InfoCollectionViewModelFactory(
    private val userRepository: UserRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only this exact class matches; a request for any other class throws.
        if (modelClass == InfoCollectionViewModel::class.java) {
            return InfoCollectionViewModel(userRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
