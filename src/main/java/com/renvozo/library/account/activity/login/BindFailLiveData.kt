package com.renvozo.library.account.activity.login

import androidx.lifecycle.MutableLiveData

/**
 * Tells the bind-phone page that binding failed: 1 the user gave up, 2 the phone is taken.
 */
class BindFailLiveData : MutableLiveData<Int>()
