package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.AccountInitInfo
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnLoginInfoCallback
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountVerifyCodeView
import com.renvozo.library.application.BaseApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountSdkLoginSmsActivityTest {

    private lateinit var server: StubServer
    private var login: AccountSdkLoginSuccessEvent? = null
    private var register: AccountSdkRegisterEvent? = null
    private var switched: MTSwitchAccountEvent? = null
    private val pages = ArrayList<ActivityController<out Activity>>()
    private lateinit var listener: AccountEventListener

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Before
    fun initSdk() {
        server = StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        MTAccount.init(app, AccountInitInfo.Builder("test", DeviceMessage("gid-test")).build(), false)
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
        }
        MTAccount.subscribe().observeForever(listener)
    }

    /** The SDK's pages and this listener stay registered with the SDK's static event source: close them. */
    @After
    fun closePages() {
        MTAccount.subscribe().removeObserver(listener)
        pages.reversed().forEach { it.pause().stop().destroy() }
        ShadowLooper.idleMainLooper()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { pages.add(it) }.setup().get()

    /** Opens the SMS page, asks for a code for the phone and returns the page once the code field shows. */
    private fun requestCode(phone: String): AccountSdkLoginSmsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountSdkLoginSmsActivity::class.java)
            .putExtra("login_session", LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        val activity = open(AccountSdkLoginSmsActivity::class.java, intent)
        waitFor("the phone page") { activity.findViewById<View>(R.id.et_login_phone) != null }
        activity.findViewById<EditText>(R.id.et_login_phone)!!.setText(phone)
        activity.findViewById<View>(R.id.btn_login_get_sms)!!.performClick()
        ShadowLooper.idleMainLooper()
        // First use: the terms dialog asks for consent before the code is sent.
        activity.supportFragmentManager.findFragmentByTag("AccountPolicyDialogFragment")
            ?.requireView()?.findViewById<View>(R.id.tv_agree)?.performClick()
        waitFor("the code page") { activity.findViewById<View>(R.id.account_verify_code_view) != null }
        return activity
    }

    private fun sentCode(phone: String): String =
        JSONObject(URL(server.url() + "/stub/account/sms_codes?phone_cc=86&phone=$phone").readText()).getString("verify_code")

    private fun enterCode(activity: AccountSdkLoginSmsActivity, code: String) {
        activity.findViewById<AccountVerifyCodeView>(R.id.account_verify_code_view)!!.editText.setText(code)
    }

    @Test
    fun signsInWithThePhoneAndTheSmsCode() {
        val phone = "13800001111"
        val activity = requestCode(phone)
        enterCode(activity, sentCode(phone))

        // The app's listener treats a sign-in, a registration and an account switch alike.
        waitFor("the sign-in result") { login != null || register != null || switched != null }
        val data = JSONObject(register?.data ?: login?.data ?: switched!!.loginData)
        assertTrue(MTAccount.isLogin())
        assertEquals(data.getString("access_token"), MTAccount.getAccessToken())
        assertEquals(data.getJSONObject("user").getLong("id").toString(), MTAccount.getUserId())
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        val phone = "13800002222"
        val activity = requestCode(phone)
        val wrong = if (sentCode(phone) == "000000") "111111" else "000000"
        enterCode(activity, wrong)

        val hint = activity.findViewById<TextView>(R.id.tv_error_hint)!!
        waitFor("the error") { hint.text.isNotEmpty() }
        assertEquals("the verification code is wrong", hint.text.toString())
        assertFalse(MTAccount.isLogin())
        assertTrue(login == null && register == null && switched == null)
    }

    @Test
    fun readsTheSignedInUserAndLogOutClearsIt() {
        val phone = "13800003333"
        val activity = requestCode(phone)
        enterCode(activity, sentCode(phone))
        waitFor("the sign-in result") { MTAccount.isLogin() }

        var user: AccountSdkLoginSuccessBean? = null
        MTAccount.getLoginUserInfo(object : OnLoginInfoCallback {
            override fun onLoginInfoSuccess(bean: AccountSdkLoginSuccessBean) {
                user = bean
            }
        })
        waitFor("the user info") { user != null }
        assertEquals("user3333", user!!.user.screenName)

        MTAccount.logout()
        waitFor("the log-out") { !MTAccount.isLogin() }
        assertTrue(MTAccount.getAccessToken().isNullOrEmpty())
        waitFor("the server's log-out") { server.received("/users/logout.json").isNotEmpty() }
    }

    @Test
    fun accountAndSecurityAndTheProfileOpenForTheSignedInUser() {
        val phone = "13800004444"
        val activity = requestCode(phone)
        enterCode(activity, sentCode(phone))
        waitFor("the sign-in result") { MTAccount.isLogin() }

        MTAccount.startAccountAndSecurityActivity(activity)
        val security = Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(AccountSdkWebViewActivity::class.java.name, security.component!!.className)
        val securityPage = open(AccountSdkWebViewActivity::class.java, security)
        assertTrue(securityPage.supportFragmentManager.fragments.any { it is AccountSdkWebViewFragment })

        MTAccount.startAccountProfileActivity(activity)
        val profile = Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(AccountSdkWebViewActivity::class.java.name, profile.component!!.className)
        val profilePage = open(AccountSdkWebViewActivity::class.java, profile)
        assertTrue(profilePage.supportFragmentManager.fragments.any { it is AccountSdkWebViewFragment })
    }
}
