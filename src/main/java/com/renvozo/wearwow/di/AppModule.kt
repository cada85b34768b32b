/*
 * Declares the Koin dependency graph for the app. The HTTP client, API service, preference manager
 * and every repository are singletons, and the view models are factories. Each get() call is
 * resolved by the type of the constructor parameter it fills, and only when that instance is first
 * requested, so the order of declarations here does not decide the order in which objects are
 * created. The module only works when Koin is started with an Android context.
 */
package com.renvozo.wearwow.di

import android.app.Application

import com.renvozo.wearwow.data.remote.ConfigCenterManager
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.api.ApiServiceImpl
import com.renvozo.wearwow.data.remote.api.HttpClientFactory
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.ConfigRepository
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.HomeRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.ModelRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.SceneTagRepository
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.data.repository.UpgradeRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.data.repository.WeatherRepository
import com.renvozo.wearwow.ui.aimatch.AiMatchViewModel
import com.renvozo.wearwow.ui.chat.ChatViewModel
import com.renvozo.wearwow.ui.closet.ClosetCategoryViewModel
import com.renvozo.wearwow.ui.closet.ClosetViewModel
import com.renvozo.wearwow.ui.closet.OutfitViewModel
import com.renvozo.wearwow.ui.closet.categoryedit.CategoryEditViewModel
import com.renvozo.wearwow.ui.closet.detail.ClothingDetailViewModel
import com.renvozo.wearwow.ui.dialog.MyWardrobeViewModel
import com.renvozo.wearwow.ui.mixmatch.MixMatchContentViewModel
import com.renvozo.wearwow.ui.mixmatch.MixMatchViewModel
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailViewModel
import com.renvozo.wearwow.ui.outfittryon.UploadInspoViewModel
import com.renvozo.wearwow.ui.schedule.ScheduleViewModel
import com.renvozo.wearwow.ui.tryon.TryOnViewModel
import com.renvozo.wearwow.utils.PreferenceManager

import io.ktor.client.HttpClient

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {
    // HTTP Client
    single<HttpClient> {
        // The cast needs the context given to Koin to be the Application itself; any other Context
        // type throws ClassCastException on first use of the client.
        HttpClientFactory.create(androidContext() as Application)
    }

    // API Service
    single<ApiService> { ApiServiceImpl(get()) }

    // PreferenceManager
    single { PreferenceManager.getInstance(androidContext()) }

    // Repository
    single { UserRepository(get()) }
    // Each repository's get() must match exactly one definition by type, or resolution fails at
    // runtime rather than at compile time.
    single { com.renvozo.wearwow.data.repository.ConfigRepository(get()) }
    single { ConfigCenterManager(get()) }
    single { com.renvozo.wearwow.data.repository.HomeRepository(get()) }
    single { com.renvozo.wearwow.data.repository.UpgradeRepository(get()) }
    single { ClosetRepository(get()) }
    single { CategoryRepository(get()) }
    single { OutfitDetailRepository(get()) }
    single { SceneTagRepository(get()) }
    single { TryOnRepository(get()) }
    single { FavoritesRepository(get()) }
    single { InspoRepository(get()) }
    single { ModelRepository(get()) }
    single { ScheduleRepository(get()) }
    single { WeatherRepository(get()) }

    // ViewModel
    factory { ClosetViewModel() }
    factory { ClosetCategoryViewModel() }
    factory { OutfitViewModel() }
    factory { OutfitDetailViewModel() }
    factory { ScheduleViewModel() }
    factory { TryOnViewModel(get(), get()) }
    factory { UploadInspoViewModel(get()) }
    factory { CategoryEditViewModel(get()) }
    factory { MixMatchViewModel(get(), get()) }
    factory { com.renvozo.wearwow.ui.mixmatch.MixMatchContentViewModel(get()) }
    // All four get() calls are resolved independently by parameter type, so adding a constructor
    // parameter needs a matching definition in this module.
    factory { ClothingDetailViewModel(get(), get(), get(), get()) }
    factory { AiMatchViewModel(get(), get(), get()) }
    factory { MyWardrobeViewModel(get()) }
    factory { ChatViewModel() }
}
