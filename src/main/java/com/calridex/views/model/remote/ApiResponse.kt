/*
 * Network layer: a status wrapper whose data is set only on success, the Retrofit call for the
 * user status, and a helper that builds the segment request body.
 */
package com.calridex.views.model.remote

import com.calridex.views.model.response.AdFillData
import com.calridex.views.model.response.User
import com.calridex.views.model.response.VideoSegment
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

class ApiResponse<T>(val status: Status, val data: T? = null) {
    enum class Status { SUCCESS, ERROR, LOADING }
}

interface ApiService {
    @GET("user/status")
    fun getUserStatus(@Query("memberId") memberId: String?, @Header("token") token: String?): Call<User>
}

object RequestParams {
    fun getSegmentRequest(engagement: Int, memberId: String?, adFillData: List<AdFillData>) =
        VideoSegment(engagement, memberId, adFillData)
}
