/*
 * Starts Koin once the application is created, so the injected preferences store, API client and
 * view models exist before any activity asks for them.
 */
package com.calridex.views

import android.app.Application
import com.calridex.views.model.remote.ApiService
import com.calridex.views.viewmodel.BaseViewModel
import com.calridex.views.viewmodel.TakeFeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            modules(module {
                single { getSharedPreferences(BaseViewModel.PREFS, MODE_PRIVATE) }
                single {
                    // The base URL comes from a string resource, and Gson turns JSON response
                    // bodies into the model classes.
                    Retrofit.Builder().baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
                }
                viewModel { BaseViewModel(get()) }
                // Each get() resolves by type: first the preferences store, then the API service.
                viewModel { TakeFeedbackViewModel(get(), get()) }
            })
        }
    }
}
