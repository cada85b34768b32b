package com.renvozo.wearwow

import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.infocollection.InfoCollectionActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.net.ServerSocket

/**
 * The routes that read the user's profile from the server: after a new user's sign-in (AccountInitializer), and at a
 * later start past the stored agreement (SplashActivity), in the manifest's WearWowApplication.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityRouteTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    /** Starts the launcher and returns the page it routes to once its splash second is over; the splash closes. */
    private fun laterStart(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = SignIn.nextPage().component!!.className
        assertTrue(splash.isFinishing)
        return next
    }

    @Test
    fun anIncompleteProfileOpensOnboardingAndAKnownOrUnreachableOneOpensMain() {
        StubServer.start(0)
        SignIn.agree()
        val page = SignIn.signIn("13900005678")
        assertEquals(InfoCollectionActivity::class.java.name, SignIn.nextPage().component!!.className)
        assertTrue(page.isFinishing)

        assertEquals(InfoCollectionActivity::class.java.name, laterStart())

        runBlocking { GlobalContext.get().get<UserRepository>().saveBaseInfo(UserInfo(sex = 1, height = 180)) }
        assertEquals(MainActivity::class.java.name, laterStart())
        assertEquals(180, UserInfoManager.getUserInfo()!!.height)

        val server = System.getProperty("wearwow.server")
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("wearwow.server", "http://127.0.0.1:$closedPort")
        try {
            assertEquals(MainActivity::class.java.name, laterStart())
        } finally {
            System.setProperty("wearwow.server", server)
        }
    }
}
