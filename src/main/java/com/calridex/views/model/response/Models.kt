/*
 * Plain data classes filled by Gson from JSON held in preferences or sent by the API; fields
 * missing from the JSON stay null, false or zero.
 */
package com.calridex.views.model.response

import java.io.Serializable

class AdFillData(val adId: String?) : Serializable

class User(val status: String?)

class VideoSegment(val engagement: Int, val memberId: String?, val adFillData: List<AdFillData>)

class GlobalSettings(val INACTIVITYTIMER: String?, val LIKEDISLIKETIMER: Int)

class NCraveModel(val rewardCompletionInfo: RewardCompletionInfo?)

class RewardCompletionInfo(val isRewarded: Boolean, val userTransferStatus: String?, val publisherReward: String?, val publisherCurrency: String?)
