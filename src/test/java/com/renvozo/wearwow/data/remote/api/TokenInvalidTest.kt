/*
 * Checks that an expired session, set on the stub server, makes two request routes each return
 * code 100004 and publish AppEvent.TokenInvalid on AppEventBus. Each request gets its own
 * collector, started before the request is sent.
 */
package com.renvozo.wearwow.data.remote.api

import android.app.Application
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application, so WearWowApplication does not run; StubApp.apiService sets the base
 * application itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenInvalidTest {

    @After
    fun renewSession() {
        // Stubs the session back to unexpired so the expired state set below is not left on the
        // server.
        StubApp.stub("/stub/app/session", """{"token":"","expired":false}""")
    }

    /** Both the shared request path and a repository's own inlined request raise the one app event. */
    @Test
    fun anExpiredSessionRaisesTheTokenInvalidEvent() = runBlocking<Unit> {
        val api = StubApp.apiService()
        StubApp.stub("/stub/app/session", """{"token":"","expired":true}""")

        // UNDISPATCHED runs the block on this thread up to its first suspension inside first, so
        // the collector is already listening when the request below is sent; if no event comes
        // within 5 s, await throws.
        val shared = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            withTimeout(5_000) { AppEventBus.events.first { it == AppEvent.TokenInvalid } }
        }
        assertEquals(100004, ClosetRepository(api).getClothes(1, 20).code)
        shared.await()

        // A new collector, started after the first one finished, for the event from the category
        // request.
        val inlined = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
            withTimeout(5_000) { AppEventBus.events.first { it == AppEvent.TokenInvalid } }
        }
        assertEquals(100004, CategoryRepository(api).createCategory("Hats", 0L).code)
        inlined.await()
    }
}
