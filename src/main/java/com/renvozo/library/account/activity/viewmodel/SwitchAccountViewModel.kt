/*
 * Loads the saved-account history through SwitchAccountModel on viewModelScope and hands any
 * non-null result to the adapter's list setter, which refreshes the rows.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.model.SwitchAccountModel
import kotlinx.coroutines.launch

class SwitchAccountViewModel(application: Application):BaseViewModel(application) {

    private val switchAccountModel = SwitchAccountModel(application)

    lateinit var adapter: SwitchAccountAdapter

    fun getAvailableHistoryBeanList(onlyShowVip: Boolean) {
        viewModelScope.launch {
            // adapter must be assigned before a non-null result arrives; a null result leaves the
            // current list unchanged.
            switchAccountModel.getAvailableHistoryBeanList(onlyShowVip)?.apply {
                adapter.list = this
            }
        }
    }
}
