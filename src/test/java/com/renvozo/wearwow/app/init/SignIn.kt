package com.renvozo.wearwow.app.init

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginAnimationActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.widget.AccountVerifyCodeView
import com.renvozo.wearwow.WearWowApplication
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.PreferenceManager
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Sign-in as a user goes through it in the app: the agreement stored as the splash's dialog stores it, the SDKs set up,
 * and the phone and SMS code typed on the account SDK's page that LoginUtil.login opens, against the stand-in server.
 */
object SignIn {

    private fun server(): String = System.getProperty("wearwow.server")!!

    /** Runs the main looper (and its clock) until [done], with a generous deadline. */
    fun waitFor(what: String, timeoutMillis: Long = 60_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The next page the app starts. */
    fun nextPage(): Intent {
        var next: Intent? = null
        waitFor("the next page") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** What the splash's agreement dialog does on "agree". */
    fun agree() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setUserAgreementAccepted(true)
        WearWowApplication.onPermissionGranted()
    }

    /** Signs in with [phone] on the SMS page and returns that page; the slogan page shows first once a process. */
    fun signIn(phone: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        LoginUtil.login(app)
        var intent = nextPage()
        if (intent.component!!.className == AccountSdkLoginAnimationActivity::class.java.name) {
            Robolectric.buildActivity(AccountSdkLoginAnimationActivity::class.java, intent).setup()
            intent = nextPage()
        }
        val page = Robolectric.buildActivity(AccountSdkLoginSmsActivity::class.java, intent).setup().get()
        waitFor("the phone field") { page.findViewById<View>(R.id.et_login_phone) != null }
        page.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        page.findViewById<View>(R.id.btn_login_get_sms).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // First use: the terms dialog asks for consent before the code is sent.
        (page as FragmentActivity).supportFragmentManager.findFragmentByTag("AccountPolicyDialogFragment")
            ?.requireView()?.findViewById<View>(R.id.tv_agree)?.performClick()
        waitFor("the code field") { page.findViewById<View>(R.id.account_verify_code_view) != null }
        page.findViewById<AccountVerifyCodeView>(R.id.account_verify_code_view).editText.setText(sentCode(phone))
        waitFor("the sign-in") { LoginUtil.isLogin() }
        return page
    }

    private fun sentCode(phone: String): String =
        JSONObject(URL(server() + "/stub/account/sms_codes?phone_cc=86&phone=$phone").readText()).getString("verify_code")

    /** Signs [phone] up on the account server directly, as on another device, and returns its access token. */
    fun accountToken(phone: String): String {
        post("/common/login_verify_code.json?phone_cc=86&phone=$phone", "", null)
        val reply = post(
            "/oauth/access_token.json?grant_type=phone_login_by_login_verify_code&phone_cc=86&phone=$phone" +
                "&verify_code=${sentCode(phone)}", "", null
        )
        return JSONObject(reply).getJSONObject("response").getString("access_token")
    }

    /** Posts [json] to the stand-in server, as the app's user of [token] when one is given. */
    fun post(path: String, json: String, token: String?): String {
        val connection = URL(server() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Mt-Access-Token", it) }
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
