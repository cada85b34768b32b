/*
 * Picks the first screen after launch. On Android 12 and later, the system splash stays up while
 * isReady is false. Once the activity is resumed, a lifecycle coroutine waits one second, sets the
 * flag, and then either routes on or shows the agreement dialog. Users who are not logged in go to
 * the login check. Logged-in users first have their user info fetched on the IO dispatcher, and
 * the result chooses the info collection screen or the main screen. Every route ends by finishing
 * this activity, as does rejecting the agreement.
 */
package com.renvozo.wearwow

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.app.init.DataFinderInitializer
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.dialog.AgreementDialogFragment
import com.renvozo.wearwow.ui.infocollection.InfoCollectionActivity
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

/**
 * Splash page, supports Android 12+ system Splash Screen API.
 * Shows default content after 1s delay, and shows agreement dialog for first-time users.
 * After the agreement is accepted, routes to the next page.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * The keep-on-screen condition reads this each time it is checked. Both branches after the
     * delay set it first, so the system splash lifts just as routing or the dialog begins.
     */
    private var isReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be called before super.onCreate for system Splash Screen to take effect
        val splashScreen: SplashScreen? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        } else {
            null
        }
        // Below Android 12, splashScreen is null, so no condition is set and the splash layout
        // shows at once.
        splashScreen?.setKeepOnScreenCondition { !isReady }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        MainReporter.trackPageStart("0")
        // launchWhenResumed suspends the block while the activity is not resumed, so the
        // one-second delay and the routing run only in the foreground.
        lifecycleScope.launchWhenResumed {
            delay(1000L)
            if (PreferenceManager.getInstance(this@SplashActivity).hasUserAgreementAccepted()) {
                isReady = true
                routeToNextPage()
            } else {
                isReady = true // Release system Splash, show agreement dialog
                showAgreementDialog()
            }
        }
    }

    /**
     * onAgree stores acceptance before routing, so later launches skip the dialog. onDisagree
     * calls the basic-mode hook and closes the splash without routing.
     */
    private fun showAgreementDialog() {
        AgreementDialogFragment.show(
            supportFragmentManager,
            null,
            onAgree = {
                PreferenceManager.getInstance(BaseApplication.getApplication()).setUserAgreementAccepted(true)
                WearWowApplication.onPermissionGranted()
                routeToNextPage()
            },
            onDisagree = {
                DataFinderInitializer.onPrivacyRejectedBasicMode()
                finish()
            }
        )
    }

    private fun routeToNextPage() {
        if (LoginUtil.isLogin()) {
            Log.d("SplashActivity", "uid: ${LoginUtil.getMtUid()}")
            fetchUserInfoAndRoute()
        } else {
            // The splash is finished right after the login check, so back navigation cannot return
            // to it.
            LoginUtil.checkIsLogin(this, true, true)
            finish()
        }
    }

    /**
     * Fetches user info to check profile collection status:
     * - code == 100005: profile not filled, go to InfoCollectionActivity
     * - success: update UserInfoManager, go to MainActivity
     * - other/exception: go to MainActivity directly
     */
    private fun fetchUserInfoAndRoute() {
        // The repository is resolved from Koin's global context each time this runs.
        val userRepository: UserRepository = GlobalContext.get().get()
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    userRepository.getUserInfo()
                }
                withContext(Dispatchers.Main) {
                    when {
                        // Code 100005 is tested first, so it wins even if isSuccess is also true.
                        // A success with null data still opens MainActivity, just without updating
                        // UserInfoManager.
                        result.code == 100005 -> InfoCollectionActivity.start(this@SplashActivity)
                        result.isSuccess -> {
                            result.data?.let { UserInfoManager.updateUserInfo(it) }
                            MainActivity.start(this@SplashActivity)
                        }
                        else -> MainActivity.start(this@SplashActivity)
                    }
                    // Finishing after every branch keeps the splash out of the back stack.
                    finish()
                }
            } catch (e: Exception) {
                // Any exception from the fetch falls back to MainActivity, the same as a
                // non-success code.
                Log.w("SplashActivity", "getUserInfo error", e)
                withContext(Dispatchers.Main) {
                    MainActivity.start(this@SplashActivity)
                    finish()
                }
            }
        }
    }
}
