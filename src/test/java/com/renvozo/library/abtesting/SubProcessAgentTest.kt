package com.renvozo.library.abtesting

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubProcessAgentTest {

    /** With no AB testing set up in the main process, the provider answers with the caller's default. */
    @Test
    fun enterResultFromASubProcessGetsTheDefaultBack() {
        AbTestingContentPlugin().registerKeys()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(7, SubProcessAgent().enterResult(app, intArrayOf(101, 102), 7, false))
        assertEquals(7, SubProcessAgent().enterResult(app, intArrayOf(101, 102), 7, true))
    }
}
