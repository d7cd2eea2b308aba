package com.calridex.views.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calridex.views.model.remote.ApiResponse
import com.calridex.views.model.remote.ApiResponse.Status
import com.calridex.views.model.remote.ApiService
import com.calridex.views.model.response.GlobalSettings
import com.calridex.views.model.response.NCraveModel
import com.calridex.views.model.response.User
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseViewModel(val prefs: SharedPreferences) : ViewModel() {

    /** Null when none are saved. */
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

    fun getLastAppIntractTime() = prefs.getLong(LAST_INTERACT_TIME, 0)

    fun getUserMemberId() = prefs.getString(MEMBER_ID, null)

    fun getToken() = prefs.getString(TOKEN, null)

    fun getUserStatusResponse(): LiveData<ApiResponse<User>> = userStatusResponse

    fun executeUserStatus() {
        userStatusResponse.value = ApiResponse(Status.LOADING)
        api.getUserStatus(getUserMemberId(), getToken()).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) = userStatusResponse.postValue(
                if (response.isSuccessful) ApiResponse(Status.SUCCESS, response.body()) else ApiResponse(Status.ERROR)
            )

            override fun onFailure(call: Call<User>, t: Throwable) = userStatusResponse.postValue(ApiResponse(Status.ERROR))
        })
    }
}
