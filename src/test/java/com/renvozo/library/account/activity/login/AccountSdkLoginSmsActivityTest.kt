/*
 * Drives the account SDK's sign-in screens end to end under Robolectric, against a local
 * StubServer that issues SMS codes and tokens. Each test starts with initSdk, which starts a fresh
 * server, initialises MTAccount and subscribes a listener whose callbacks fill the event fields;
 * closePages undoes that subscription and destroys every page recorded in pages. The helpers chain
 * in order: openSmsPage yields the SMS page, requestCode asks for a code, sentCode reads that code
 * back from the server, and enterCode types it in. waitFor polls between steps while idling the
 * main looper, so posted work and network callbacks get to run.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.api.RefreshTokenInterceptor
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.AccountInitInfo
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnLoginInfoCallback
import com.renvozo.library.account.open.OnPrivacyStateListener
import com.renvozo.library.account.open.PublishStatus
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.library.account.widget.AccountVerifyCodeView
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.utils.LoginUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.AnalyticsApi
import stubserver.StubServer
import java.net.URL
import java.time.Duration

/**
 * The sign-in jobs as the app joins them: the SDK set up as AccountInitializer does it, sign-in started and read
 * through LoginUtil, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSdkLoginSmsActivityTest {

    /**
     * Fresh for each test; url() gives the base address that sentCode and the direct requests use,
     * and received() lists the requests it got.
     */
    private lateinit var server: StubServer
    /**
     * Each event field stays null (or false) until the listener's matching callback fires, so
     * tests wait for it to be set.
     */
    private var login: AccountSdkLoginSuccessEvent? = null
    private var register: AccountSdkRegisterEvent? = null
    private var switched: MTSwitchAccountEvent? = null
    private var loggedOut: AccountSdkLogoutEvent? = null
    private var tokenInvalid = false
    /**
     * Every controller opened through open() or added by hand, kept so closePages can tear it
     * down; the out projection lets one list hold any page type.
     */
    private val pages = ArrayList<ActivityController<out Activity>>()
    private lateinit var listener: AccountEventListener

    /**
     * Polls done for up to 20 s, idling the main looper and sleeping 20 ms between checks so that
     * main-thread posts from background network calls run; past the deadline check throws
     * IllegalStateException carrying the label.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The calls of AccountInitializer.init (the app's file waits on MainActivity to compile), in its order. */
    @Before
    fun initSdk() {
        // Started before MTAccount.init, so any request the SDK makes during setup already has a
        // server to answer it.
        server = StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        MTAccount.setAPIEnv(1)
        AccountSdkAccessTokenManager.mIsSupportCookie = false
        // The privacy listener always reports agreed; the terms dialog handled in requestCode is a
        // separate consent step.
        val info = AccountInitInfo.Builder("test", DeviceMessage("gid-test"))
            .setAgreement(null, object : OnPrivacyStateListener {
                override fun isAgreed(): Boolean = true
                override fun agree() {}
            })
            .setLogEnable(true, true)
            .setPublishStatus(PublishStatus.ALPHA)
            .build()
        MTAccount.init(app, info, true)
        // Each callback only records its event; tests read the fields once waitFor sees them set.
        listener = object : AccountEventListener() {
            override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
                login = loginSuccessEvent
            }

            override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
                register = registerEvent
            }

            override fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
                switched = accountSdkEvent
            }

            override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
                loggedOut = accountSdkLogoutEvent
            }

            override fun onTokenInvalid() {
                tokenInvalid = true
            }
        }
        // observeForever has no lifecycle owner, so the listener stays subscribed until closePages
        // removes it.
        MTAccount.subscribe().observeForever(listener)
        MTAccount.setSupportFeedback(true)
    }

    /** The SDK's pages and this listener stay registered with the SDK's static event source: close them. */
    @After
    fun closePages() {
        MTAccount.subscribe().removeObserver(listener)
        // Reversed so the most recently opened page goes first, each controller walked through
        // pause, stop and destroy.
        pages.reversed().forEach { it.pause().stop().destroy() }
        // Runs callbacks that the teardown posted, before the next test starts.
        ShadowLooper.idleMainLooper()
    }

    /** Forgets the pages started so far, so that nextStarted() gives what the next call starts. */
    private fun forgetStarted() = Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()

    /**
     * Returns the oldest start not yet read, so after forgetStarted successive calls give the
     * starts in order.
     */
    private fun nextStarted(): Intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Asserts that the intent targets the expected class before building it, so a wrong route
     * fails here rather than as a missing view later; setup() takes the page through create, start
     * and resume.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).also { pages.add(it) }.setup().get()
    }

    /**
     * Starts sign-in as LoginUtil.login does. The slogan page shows once a process, so only the first start passes it
     * on its way to the SMS page.
     */
    private fun openSmsPage(): Activity {
        // Clears earlier starts so the first intent read is the one LoginUtil.login just launched.
        forgetStarted()
        LoginUtil.login(RuntimeEnvironment.getApplication())
        var intent = nextStarted()
        if (intent.component!!.className == AccountSdkLoginAnimationActivity::class.java.name) {
            open(AccountSdkLoginAnimationActivity::class.java, intent)
            // The slogan waits 500 ms, then moves for 1200 ms, then hands on to the phone page.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // Two seconds covers the 500 + 1200 = 1700 ms, so the slogan page has already launched
            // the SMS page and that intent is next.
            intent = nextStarted()
        }
        return open(AccountSdkLoginSmsActivity::class.java, intent)
    }

    /** Asks for a code for the phone on the page and returns once the code field shows. */
    private fun requestCode(activity: Activity, phone: String) {
        // The phone field can appear only once the page's layout is in place, hence the wait
        // before it is used.
        waitFor("the phone field") { activity.findViewById<View>(R.id.et_login_phone) != null }
        activity.findViewById<EditText>(R.id.et_login_phone)!!.setText(phone)
        activity.findViewById<View>(R.id.btn_login_get_sms)!!.performClick()
        // Lets the click's posted work run, which may put up the terms dialog.
        ShadowLooper.idleMainLooper()
        // First use: the terms dialog asks for consent before the code is sent.
        (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
            .findFragmentByTag("AccountPolicyDialogFragment")
            ?.requireView()?.findViewById<View>(R.id.tv_agree)?.performClick()
        // The safe calls make the consent click a no-op when no dialog is shown; either way, the
        // wait covers the code request before the code field appears.
        waitFor("the code field") { activity.findViewById<View>(R.id.account_verify_code_view) != null }
    }

    /**
     * Reads the code the server generated for this phone from its stub endpoint, with country code
     * 86; the phone passed must be the one requestCode typed.
     */
    private fun sentCode(phone: String): String =
        JSONObject(URL(server.url() + "/stub/account/sms_codes?phone_cc=86&phone=$phone").readText()).getString("verify_code")

    private fun enterCode(activity: Activity, code: String) {
        // Only fills the code field and clicks no button, so the page's reaction to the text is
        // what submits; callers then wait for the outcome.
        activity.findViewById<AccountVerifyCodeView>(R.id.account_verify_code_view)!!.editText.setText(code)
    }

    private fun signIn(phone: String): Activity {
        val activity = openSmsPage()
        requestCode(activity, phone)
        enterCode(activity, sentCode(phone))
        // Waits on LoginUtil's state rather than on the event fields, so it works whether the
        // server answered with a login, a registration or a switch.
        waitFor("the sign-in result") { LoginUtil.isLogin() }
        return activity
    }

    private fun readUser(): AccountSdkLoginSuccessBean {
        // getLoginUserInfo answers through the callback, possibly later, so the result is captured
        // here and polled for.
        var user: AccountSdkLoginSuccessBean? = null
        MTAccount.getLoginUserInfo(object : OnLoginInfoCallback {
            override fun onLoginInfoSuccess(bean: AccountSdkLoginSuccessBean) {
                user = bean
            }
        })
        waitFor("the user info") { user != null }
        return user!!
    }

    @Test
    fun signsInWithThePhoneAndTheSmsCode() {
        val phone = "13800001111"
        val activity = openSmsPage()
        requestCode(activity, phone)
        enterCode(activity, sentCode(phone))

        // The app's listener treats a sign-in, a registration and an account switch alike.
        waitFor("the sign-in result") { login != null || register != null || switched != null }
        // Takes the payload from whichever event fired, preferring register, then login, then
        // switch; the !! holds because waitFor returned only after one of the three was set.
        val data = JSONObject(register?.data ?: login?.data ?: switched!!.loginData)
        assertTrue(LoginUtil.isLogin())
        assertEquals(data.getString("access_token"), LoginUtil.getAccessToken())
        // The JSON user id is a number while LoginUtil keeps the uid as text, so it is compared
        // after toString().
        assertEquals(data.getJSONObject("user").getLong("id").toString(), LoginUtil.getMtUid())
        // The sign-in pages' statistics events reached the account server.
        waitFor("the sign-in events") { AnalyticsApi.events("account").isNotEmpty() }
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        val phone = "13800002222"
        val activity = openSmsPage()
        requestCode(activity, phone)
        // Picks a code that cannot match: if the server sent 000000, 111111 is typed, otherwise
        // 000000.
        val wrong = if (sentCode(phone) == "000000") "111111" else "000000"
        enterCode(activity, wrong)

        val hint = activity.findViewById<TextView>(R.id.tv_error_hint)!!
        // The hint fills once the server's rejection arrives, and its text must be the server's
        // message.
        waitFor("the error") { hint.text.isNotEmpty() }
        assertEquals("the verification code is wrong", hint.text.toString())
        assertFalse(LoginUtil.isLogin())
        // None of the three success events fired.
        assertTrue(login == null && register == null && switched == null)
    }

    @Test
    fun aMainlandNumberThatIsNotElevenDigitsGetsNoCode() {
        val activity = openSmsPage()
        waitFor("the phone field") { activity.findViewById<View>(R.id.et_login_phone) != null }
        // Ten digits, one short of the eleven of the accepted numbers in this file, such as
        // 13800001111.
        activity.findViewById<EditText>(R.id.et_login_phone)!!.setText("1380000111")
        // Counts requests to both code endpoints, so a request by either route would raise the
        // total.
        fun codeRequests() = server.received("/common/login_verify_code.json").size + server.received("/common/text_verify_code.json").size
        val before = codeRequests()
        activity.findViewById<View>(R.id.btn_login_get_sms)!!.performClick()
        ShadowLooper.idleMainLooper()

        // The toast's text is read from the message TextView in its view and must be the
        // phone-error string.
        val toast = ShadowToast.getLatestToast()!!.view!!.findViewById<TextView>(R.id.message)
        assertEquals(activity.getString(R.string.accountsdk_login_phone_error), toast.text.toString())
        // The count is unchanged, so the client refused the number before any request went out.
        assertEquals(before, codeRequests())
        assertTrue(activity.findViewById<View>(R.id.account_verify_code_view) == null)
    }

    @Test
    fun signsInOnTheHalfScreenThatPurchasesOpen() {
        val phone = "13800005555"
        forgetStarted()
        // The half-screen builder opens AccountSdkLoginScreenActivity directly, with no slogan
        // page, so openSmsPage is not used here.
        MTAccount.login(RuntimeEnvironment.getApplication(), LoginBuilder(UI.HALF_SCREEN))
        val activity = open(AccountSdkLoginScreenActivity::class.java, nextStarted())
        requestCode(activity, phone)
        enterCode(activity, sentCode(phone))

        // Only a login or a registration is waited for here; an account switch is not accepted on
        // this route.
        waitFor("the sign-in result") { login != null || register != null }
        assertEquals(JSONObject((register?.data ?: login!!.data)).getString("access_token"), LoginUtil.getAccessToken())
    }

    @Test
    fun readsTheSignedInUserAndLogOutClearsIt() {
        signIn("13800003333")
        assertEquals("user3333", readUser().user.screenName)

        // Captured before logout, which clears the stored token to an empty string, so it can be
        // matched against the server's log-out request.
        val token = LoginUtil.getAccessToken()
        LoginUtil.logout()
        waitFor("the log-out event") { loggedOut != null }
        assertFalse(LoginUtil.isLogin())
        assertEquals("", LoginUtil.getAccessToken())
        // The token may go out as the Access-Token header or as the access_token parameter, and a
        // match on either counts.
        waitFor("the server's log-out") { server.received("/users/logout.json").any { token in listOf(it.header("Access-Token"), it.params()["access_token"]) } }
    }

    @Test
    fun aRefreshLeavesARequestSentWithTheEarlierTokenValid() {
        signIn("13800006666")
        val first = LoginUtil.getAccessToken()
        val clientId = MTAccount.getHostClientId()
        // A token issued just now is still outside its refresh window.
        assertFalse(AccountSdkTokenKeeperUtils.isInTokenRefreshTime(AccountSdkTokenKeeperUtils.readAccessToken(clientId)))
        // Its refresh time has come.
        AccountSdkTokenKeeperUtils.keepAccessToken(
            AccountSdkTokenKeeperUtils.readAccessToken(clientId).apply { refresh_time = System.currentTimeMillis() / 1000 - 1 }, clientId
        )

        // refresh_time was set to one second in the past (in seconds, hence the /1000), which puts
        // the token inside its window, so this request makes the SDK refresh first and the stored
        // token changes.
        assertEquals("user6666", readUser().user.screenName)
        assertNotEquals(first, LoginUtil.getAccessToken())
        // A request that went out with the earlier token while the refresh ran: the interceptor reads its answer.
        val earlier = OkHttpClient().newCall(
            Request.Builder().url(server.url() + "/users/show_current.json").header("Access-Token", first).build()
        ).execute()
        // A plain OkHttpClient without the SDK's interceptor sends the old token; isTokenExpired
        // returning false means the server still accepts it after the refresh.
        assertFalse(RefreshTokenInterceptor().isTokenExpired(earlier))
        // The refresh did not sign the user out.
        assertTrue(LoginUtil.isLogin())
    }

    @Test
    fun aTokenTheServerNoLongerKnowsSignsTheUserOut() {
        signIn("13800007777")
        // Signed out elsewhere: the server drops the token and its refresh token.
        URL(server.url() + "/users/logout.json?access_token=" + LoginUtil.getAccessToken()).readText()

        // This request now carries a token the server dropped; the callback is left empty because
        // the test watches only for onTokenInvalid.
        MTAccount.getLoginUserInfo(object : OnLoginInfoCallback {
            override fun onLoginInfoSuccess(bean: AccountSdkLoginSuccessBean) {}
        })
        waitFor("the token-invalid event") { tokenInvalid }
        // The invalid token also signs the user out locally.
        assertFalse(LoginUtil.isLogin())
    }

    @Test
    fun accountAndSecurityAndTheProfileOpenForTheSignedInUser() {
        val activity = signIn("13800004444")

        // Cleared before each launch so that nextStarted returns that page's intent and not an
        // earlier one.
        forgetStarted()
        MTAccount.startAccountAndSecurityActivity(activity)
        val securityPage = open(AccountSdkWebViewActivity::class.java, nextStarted())
        // Both pages are the same web activity, and the fragment shows that its content was set
        // up.
        assertTrue(securityPage.supportFragmentManager.fragments.any { it is AccountSdkWebViewFragment })

        forgetStarted()
        MTAccount.startAccountProfileActivity(activity)
        val profilePage = open(AccountSdkWebViewActivity::class.java, nextStarted())
        assertTrue(profilePage.supportFragmentManager.fragments.any { it is AccountSdkWebViewFragment })
    }

    @Test
    fun theEmailCodePageShowsOneAgreementAfterARotation() {
        // Built directly with a LoginSession extra rather than through LoginUtil, so only this
        // page is involved.
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountSdkLoginEmailCodeActivity::class.java)
            .putExtra("login_session", LoginSession(UI.FULL_SCREEN))
        val page = Robolectric.buildActivity(AccountSdkLoginEmailCodeActivity::class.java, intent).also { pages.add(it) }.setup()
        // recreate() destroys and rebuilds the activity as a rotation does; the restored fragments
        // plus any that the new onCreate adds could make two.
        page.recreate()
        ShadowLooper.idleMainLooper()

        // Exactly one agreement fragment remains after the rebuild.
        assertEquals(1, page.get().supportFragmentManager.fragments.count { it is AccountAgreeRuleFragment })
    }

    @Test
    fun anIdCardPickerThatAnswersWithoutAnImageLeavesTheWebPageOpen() {
        val activity = signIn("13800008888")
        forgetStarted()
        MTAccount.startAccountAndSecurityActivity(activity)
        val page = open(AccountSdkWebViewActivity::class.java, nextStarted())

        // Some pickers answer OK with no intent.
        page.onActivityResult(369, Activity.RESULT_OK, null)
        // The second answer carries an empty Intent, which also holds no image.
        page.onActivityResult(370, Activity.RESULT_OK, Intent())
        ShadowLooper.idleMainLooper()

        // Neither answer closed the page or removed its web fragment.
        assertFalse(page.isFinishing)
        assertTrue(page.supportFragmentManager.fragments.any { it is AccountSdkWebViewFragment })
    }
}
