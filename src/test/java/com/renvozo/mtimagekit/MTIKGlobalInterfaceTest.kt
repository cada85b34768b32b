/*
 * Checks that MTIKGlobalInterface.makeUp4glInit runs its block exactly once and returns true, and
 * that an exception thrown inside the block leaves the call instead of being swallowed.
 */
package com.renvozo.mtimagekit

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MTIKGlobalInterfaceTest {

    @Test
    fun makeUp4glInitRunsTheSetUpWhileGlIsDownAndLetsItsFailureThrough() {
        var runs = 0
        assertTrue(MTIKGlobalInterface.makeUp4glInit { runs++ })
        assertEquals(1, runs)

        // MtImageKitSdk counts on the throw to try again on the next start.
        val failure = IllegalStateException("no EGL context")
        val thrown = assertThrows(IllegalStateException::class.java) {
            MTIKGlobalInterface.makeUp4glInit { throw failure }
        }
        // assertSame demands the very instance thrown in the block, so a wrapped or replaced
        // exception fails the test.
        assertSame(failure, thrown)
    }
}
