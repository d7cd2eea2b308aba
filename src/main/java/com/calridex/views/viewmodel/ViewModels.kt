/*
 * View models backed by the shared preferences store. The base one parses saved JSON settings and
 * ad data. The feedback one reads the stored interaction time, member id and token, and fetches
 * the user status: LOADING first, then SUCCESS or ERROR from a worker thread.
 */
package com.calridex.views.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calridex.views.model.remote.ApiResponse
import com.calridex.views.model.remote.ApiResponse.Status
import com.calridex.views.model.remote.ApiService
import com.calridex.views.model.response.GlobalSettings
import com.calridex.views.model.response.NCraveModel
import com.calridex.views.model.response.User
import com.google.gson.Gson
import kotlin.concurrent.thread

open class BaseViewModel(val prefs: SharedPreferences) : ViewModel() {

    /**
     * Gson returns null when no settings are saved, so callers must handle a null result.
     */
    fun getSavedGlobalSettings() = Gson().fromJson(prefs.getString(SETTINGS, null), GlobalSettings::class.java)

    fun getNCraveModel() = Gson().fromJson(prefs.getString(AD_MODEL, null), NCraveModel::class.java)

    companion object {
        const val PREFS = "calridex"
        const val SETTINGS = "settings"
        const val AD_MODEL = "ad_model"
        const val MEMBER_ID = "member_id"
        const val TOKEN = "token"
        const val LAST_INTERACT_TIME = "last_interact_time"
    }
}

class TakeFeedbackViewModel(prefs: SharedPreferences, private val api: ApiService) : BaseViewModel(prefs) {

    private val userStatusResponse = MutableLiveData<ApiResponse<User>>()

    fun getLastAppInteractTime() = prefs.getLong(LAST_INTERACT_TIME, 0)

    fun getUserMemberId() = prefs.getString(MEMBER_ID, null)

    fun getToken() = prefs.getString(TOKEN, null)

    fun getUserStatusResponse() = userStatusResponse

    fun executeUserStatus() {
        // setValue must run on the main thread; the worker thread below uses postValue instead.
        userStatusResponse.value = ApiResponse(Status.LOADING)
        thread {
            // Any network or parsing failure, or an empty body, becomes null and therefore an
            // ERROR response.
            val user = runCatching { api.getUserStatus(getUserMemberId(), getToken()).execute().body() }.getOrNull()
            userStatusResponse.postValue(if (user != null) ApiResponse(Status.SUCCESS, user) else ApiResponse(Status.ERROR))
        }
    }
}
