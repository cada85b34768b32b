/*
 * Checks UserRepository against the API service that StubApp builds. A profile without base info
 * comes back with code 100005 and null data until saveBaseInfo stores sex, height and nickname;
 * after that, getUserInfo succeeds with those values. In the second test, UserRepository and
 * ModelRepository share one ApiService, so a model created through one shows up in the user info
 * read through the other.
 */
package com.renvozo.wearwow.data.repository

import android.app.Application
import com.renvozo.wearwow.data.model.UserInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserRepositoryTest {

    @Test
    fun anIncompleteProfileIsPassedOnAsItsCodeUntilTheBaseInfoIsSaved() = runBlocking {
        val users = UserRepository(StubApp.apiService())
        // getUserInfo hands on the server's non-success code as it is, with data left null,
        // instead of throwing.
        val before = users.getUserInfo()
        assertEquals(100005, before.code)
        assertNull(before.data)

        // Only the fields passed here are checked afterwards: sex 2, height 168 and nickname Ann.
        assertTrue(users.saveBaseInfo(UserInfo(nickname = "Ann", sex = 2, height = 168, size = 3)).isSuccess)
        val after = users.getUserInfo()
        assertTrue(after.isSuccess)
        assertEquals(2, after.data!!.sex)
        assertEquals(168, after.data!!.height)
        assertEquals("Ann", after.data!!.nickname)
    }

    @Test
    fun aCreatedModelBecomesTheUsersSelectedModel() = runBlocking {
        val api = StubApp.apiService()
        // The same api instance is handed to ModelRepository below, so the model it creates is
        // stored where getUserInfo reads.
        val users = UserRepository(api)
        users.saveBaseInfo(UserInfo(sex = 1, height = 180))
        val created = ModelRepository(api).createModel("puff/me.png").data!!
        assertEquals("success", created.checkStatus)

        val models = users.getUserInfo().data!!.modelImgs!!
        // The selected model's url must equal the imgUrl that createModel returned, and its key
        // must be the path passed in.
        assertEquals(listOf(created.imgUrl), models.map { it.url })
        assertEquals("puff/me.png", models.single().key)
    }
}
