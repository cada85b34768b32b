/*
 * Android bound service that creates an Authenticator when the service starts and returns that
 * authenticator's binder to each client that binds.
 */
package com.renvozo.library.account.sso

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * 账户SDK服务类
 *
 */
class AuthenticatorService : Service() {

    private lateinit var mAuthenticator: Authenticator

    override fun onCreate() {
        mAuthenticator = Authenticator(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        return mAuthenticator.iBinder
    }
}
