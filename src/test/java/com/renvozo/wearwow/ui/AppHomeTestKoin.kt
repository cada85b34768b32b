package com.renvozo.wearwow.ui

import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.HomeRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.ModelRepository
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.data.repository.WeatherRepository
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * What WearWowApplication sets up before the home, closet, mine and schedule screens run: the stand-in server, and
 * the repositories of AppModule in Koin, each on the ApiService that AppModule builds.
 */
object AppHomeTestKoin {
    fun start(): ApiService {
        stopKoin()
        val api = StubApp.apiService()
        startKoin {
            modules(module {
                single { api }
                single { ClosetRepository(api) }
                single { InspoRepository(api) }
                single { UserRepository(api) }
                single { ModelRepository(api) }
                single { HomeRepository(api) }
                single { FavoritesRepository(api) }
                single { ScheduleRepository(api) }
                single { WeatherRepository(api) }
                single { TryOnRepository(api) }
            })
        }
        return api
    }

    /** Runs the main looper (where viewModelScope resumes) until [done] holds, while requests go to the server. */
    fun awaitMain(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) = SignIn.waitFor(what, timeoutMs, done)
}
