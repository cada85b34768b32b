package com.renvozo.library.account.activity.viewmodel

import androidx.lifecycle.ViewModel
import com.renvozo.library.account.open.AdLoginSession

/**
 * Holds the ad sign-in session for the fragments of its page.
 */
class AdLoginSessionViewModel : ViewModel() {
    var adLoginSession: AdLoginSession? = null
}
