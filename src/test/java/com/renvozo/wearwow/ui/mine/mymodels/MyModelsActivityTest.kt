/*
 * Checks that "My models" lists every model the user created, with one pager page each. Koin is
 * started through AppHomeTestKoin. The profile and two models are created through repositories
 * built on the ApiService it returns. Only then is the activity launched, and the test waits until
 * its pager reports two pages and the data layout replaces the empty state.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.app.Application
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.ModelRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyModelsActivityTest {

    @After
    fun tearDown() {
        // AppHomeTestKoin.start runs once per test, so Koin is stopped here.
        stopKoin()
    }

    /** "My models" shows the try-on models the user created, one page each. */
    @Test
    fun myModelsShowsTheUsersModels() {
        val api = AppHomeTestKoin.start()
        runBlocking {
            // The profile is saved before the models are created from the two images.
            UserRepository(api).saveBaseInfo(UserInfo(sex = 2, height = 165))
            ModelRepository(api).createModel("puff/me.png")
            ModelRepository(api).createModel("puff/me-2.png")
        }

        val activity = Robolectric.buildActivity(MyModelsActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager_my_models_main)
        // Exactly two pages, one for each model created above.
        AppHomeTestKoin.awaitMain("the models") { pager.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_my_models_has_data).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_state_my_models).visibility)
    }
}
