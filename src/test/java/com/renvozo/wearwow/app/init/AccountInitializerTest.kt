package com.renvozo.wearwow.app.init

import com.renvozo.wearwow.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The route after sign-in, from the account SDK's event to AccountInitializer, in the manifest's WearWowApplication. */
@RunWith(RobolectricTestRunner::class)
class AccountInitializerTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun aReturningUserLandsOnMainActivityRightAfterSigningIn() {
        StubServer.start(0)
        val phone = "13900001234"
        // Signed up and gave the profile earlier, on another device.
        SignIn.post("/api/user/save_base_info", """{"gender":2,"height":165}""", SignIn.accountToken(phone))

        SignIn.agree()
        val page = SignIn.signIn(phone)

        assertEquals(MainActivity::class.java.name, SignIn.nextPage().component!!.className)
        assertTrue(page.isFinishing)
    }
}
