/*
 * Shows a like/dislike/continue screen after an ad, with an optional countdown that stands in for
 * the continue button. A button tap or timer expiry calls onUserFeedbackReceived with an
 * engagement code, which builds a VideoSegment request from the member id and ad fill data. The
 * reward completion info then decides the next step: start a logout, refresh user status, or go
 * straight to videoSegmentResponse. videoSegmentResponse replaces the container with a follow-up
 * fragment or asks the host to retry the ad. The host must implement RetryAdsListener, and
 * onActivityCreated and the status handler also cast it to Home.
 */
package com.calridex.views.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.calridex.views.R
import com.calridex.views.base.BaseActivity
import com.calridex.views.databinding.FragmentFeedbackBinding
import com.calridex.views.model.remote.ApiResponse
import com.calridex.views.model.remote.RequestParams
import com.calridex.views.model.response.AdFillData
import com.calridex.views.model.response.User
import com.calridex.views.model.response.VideoSegment
import com.calridex.views.ui.TimerFragment
import com.calridex.views.ui.common.OnSwipeTouchListener
import com.calridex.views.ui.common.ProgressWheel
import com.calridex.views.ui.common.RetryAdsListener
import com.calridex.views.ui.earn.EarnedSBFragment
import com.calridex.views.ui.feedbackthanks.AdStopperFragment
import com.calridex.views.ui.feedbackthanks.FeedbackThanksFragment
import com.calridex.views.ui.home.Home
import com.calridex.views.ui.home.InitialFragment
import com.calridex.views.utils.AppUtils
import com.calridex.views.viewmodel.BaseViewModel
import com.calridex.views.viewmodel.TakeFeedbackViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * TimerFragment drives the countdown: this subclass supplies the progress wheel and reacts in
 * onTimeUpdated.
 */
class TakeFeedbackFragment : TimerFragment(), View.OnClickListener {

    val mTakeFeedbackVM: TakeFeedbackViewModel by viewModel()
    /**
     * Read from the "isTimerEnable" argument; decides whether the timer or the continue button is
     * shown.
     */
    private var isTimerEnable: Boolean = false
    private var mBinding: FragmentFeedbackBinding? = null
    private var mRetryListener: RetryAdsListener? = null
    var request: VideoSegment? = null
    var activityFragmentManager: FragmentManager? = null
    private var adFillData = mutableListOf<AdFillData>()
    /**
     * Set once the first choice is handled and never reset here, so later taps, timer expiry and
     * timerStatus calls are ignored.
     */
    private var isUserGaveFeedback = false


    private val baseViewModel: BaseViewModel by viewModel()

    /**
     * Lazy so one observer instance is built and then registered in onActivityCreated.
     */
    val userStatusObserver: Observer<ApiResponse<User>> by lazy {
        Observer<ApiResponse<User>> { handleUserStatusResponse(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewsInitialized(binding: ViewDataBinding, view: View) {
        mBinding = binding as FragmentFeedbackBinding
        mBinding!!.feedbackLikeButton.setOnClickListener(this)
        mBinding!!.feedbackDislikeButton.setOnClickListener(this)
        mBinding!!.continueBtn.setOnClickListener(this)

        mBinding!!.feedbackParentLyt.setOnTouchListener(object :
            OnSwipeTouchListener(context) {

            override fun onSwipeLeft() {
                if (isUserGaveFeedback) return
            }

            override fun onSwipeRight() {
                if (isUserGaveFeedback) return
            }
        })

        // if timer is enable, show timer on ui
        if (arguments != null) {
            isTimerEnable = arguments!!.getBoolean("isTimerEnable")
        }

        // The two views are mutually exclusive: with the timer on, expiry replaces the continue
        // tap.
        mBinding!!.continueBtn.visibility = if (isTimerEnable) View.GONE else View.VISIBLE
        mBinding!!.timerInclude.root.visibility = if (isTimerEnable) View.VISIBLE else View.GONE

        try {
           if (isTimerEnable) {
                // The duration comes from the saved global settings' LIKEDISLIKETIMER; any
                // exception while reading or starting it is swallowed.
                mHandler.post { startTimer(baseViewModel.getSavedGlobalSettings().LIKEDISLIKETIMER) }
            }
        } catch (e: Exception) {

        }


    }

    /**
     * Attaching to a host that does not implement RetryAdsListener throws, so mRetryListener is
     * non-null after a normal attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RetryAdsListener) {
            mRetryListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement RetryAdsListener")
        }

    }

    /**
     * Compares time since the last app interaction with INACTIVITYTIMER hours. With no saved
     * settings the limit is "2", so 3 hours idle gives true and 1 hour gives false. A null field
     * gives "0", and an empty string gives 0 hours, so any non-negative idle time counts as over.
     * A non-numeric value makes toInt throw.
     */
    private fun isInteractionOver(): Boolean {
        val lastInteractTime = mTakeFeedbackVM.getLastAppInteractTime()
        val inActiveTime = System.currentTimeMillis() - lastInteractTime
        val inActivityTimer = mTakeFeedbackVM.getSavedGlobalSettings()?.let { it.INACTIVITYTIMER ?: "0" } ?: "2"
        return inActiveTime >= TimeUnit.HOURS.toMillis(if (inActivityTimer.isNotEmpty()) inActivityTimer.toInt().toLong() else 0)
    }

    /**
     * Engagement codes: 1 for like, 2 for dislike, 0 for continue; the timer also sends 0.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.feedback_like_button -> if (isUserGaveFeedback) return else onUserFeedbackReceived(
                1
            )
            R.id.feedback_dislike_button -> if (isUserGaveFeedback) return else onUserFeedbackReceived(
                2
            )
            R.id.continue_btn -> if (isUserGaveFeedback) return else onUserFeedbackReceived(0)
        }
    }

    private fun onUserFeedbackReceived(engagement: Int) {
        // Set before any branch, so a failing or pending request still blocks a second submission.
        isUserGaveFeedback = true
        val userMemberId = mTakeFeedbackVM.getUserMemberId()
        mTakeFeedbackVM.getToken()
        // request is stored so the user status handler can finish routing after a refresh.
        request = RequestParams.getSegmentRequest(engagement, userMemberId,adFillData)
        val nCraveModel = baseViewModel.getNCraveModel()
        // A case-insensitive "fail" transfer status takes priority: the user confirms a dialog and
        // a logout starts, and no segment routing happens.
        if (nCraveModel?.rewardCompletionInfo?.userTransferStatus?.toLowerCase() == "fail") {
            (context as BaseActivity).showWarnDialog(getString(R.string.error_logged_out)) {
                (context as BaseActivity).showProgress(
                    getString(
                        R.string.progress_signing_out
                    )
                )
                (activity as BaseActivity).initiateLogout()

            }
        } else if (nCraveModel?.rewardCompletionInfo?.isRewarded == true) {
            // For a rewarded user, routing is deferred until the status response reaches
            // handleUserStatusResponse.
            mTakeFeedbackVM.executeUserStatus()
        } else videoSegmentResponse(request!!)
    }

    override fun getProgressWheel(): ProgressWheel {
        return mBinding!!.timerInclude.timerProgress

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback
    }


    override fun onTimeUpdated(isFinished: Boolean, progress: Int, displayTime: Int) {
        Log.v(TAG, "onTimeUpdated finished-> $isFinished")
        // Expiry without a choice is treated as a continue tap (engagement 0).
        if (isFinished && !isUserGaveFeedback) {
            Log.v(TAG, "onTimeUpdated $isFinished")
            onUserFeedbackReceived(0)
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        Log.v(TAG, "setMenuVisibility")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.v(TAG, "onActivityCreated")
        if (isAdded) {
            activityFragmentManager = (activity as Home).supportFragmentManager
            (activity as Home).showLoader(false)
        }
        // The list is emptied first, so it stays empty unless arguments carry a list under "TYPE".
        adFillData.clear()
        if (isAdded) {
            if (arguments != null) {
                // Replaces the cleared list with the ad fill data passed to create under "TYPE",
                // if any, and this data goes into the segment request.
                adFillData =
                    arguments!!.getSerializable("TYPE") as MutableList<AdFillData>? ?: adFillData
            }
            // The observer is tied to this fragment's lifecycle, so responses only arrive while it
            // is active.
            mTakeFeedbackVM.getUserStatusResponse().observe(this, userStatusObserver)

        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause and set again on resume, so the flag tracks whether this screen is in
        // the foreground.
        AppUtils.setAdstarted(false)
    }

    override fun onResume() {
        super.onResume()
       AppUtils.setAdstarted(true)
    }

    /**
     * LOADING shows the loader. SUCCESS and ERROR hide it and then route.
     */
    private fun handleUserStatusResponse(userStatusResponse: ApiResponse<User>) {
        when (userStatusResponse.status) {
            ApiResponse.Status.SUCCESS -> {
                (context as Home).showLoader(false)
                // When isAuthorized returns true the handler stops here and no fragment is shown.
                if (( context as BaseActivity).isAuthorized(userStatusResponse.data)) return
                // request is normally set by onUserFeedbackReceived before the status call. If it
                // is null, the flow falls back to InitialFragment.
                if (request != null) videoSegmentResponse(request!!)
                else {
                    activityFragmentManager!!.beginTransaction()
                        .replace(R.id.container, InitialFragment.create())
                        .commitAllowingStateLoss()

                }
            }

            // On failure a dialog is shown and the flow returns to InitialFragment, skipping the
            // feedback result.
            ApiResponse.Status.ERROR -> {
                (context as Home).showLoader(false)
                (context as BaseActivity).showSimpleDialog()
                Log.v(TAG, "handleVideoSegmentResponse + InitialFragment")
                activityFragmentManager!!.beginTransaction()
                    .replace(
                        R.id.container, InitialFragment.create()
                    ).commitAllowingStateLoss()
            }
            ApiResponse.Status.LOADING -> {
                (context as Home).showLoader(true)
            }
        }
    }



    /**
     * Does nothing once the fragment is detached; otherwise it picks exactly one next screen or a
     * retry.
     */
    fun videoSegmentResponse(segmentRequest: VideoSegment) {
        if (isAdded) {
            (context as? Home)?.showLoader(false)
            request = segmentRequest
            val rewardInfo = baseViewModel.getNCraveModel()?.rewardCompletionInfo
            // A reward takes precedence over the engagement code, so a like on a rewarded ad still
            // leads to EarnedSBFragment.
            if (rewardInfo != null && rewardInfo.isRewarded) {
                    Log.v(TAG, "handleVideoSegmentResponse + EarnedSBFragment")
                    FirebaseAnalytics.getInstance(context!!)
                        .logEvent("nCrave_ad_Awarded", Bundle())
                    activityFragmentManager!!.beginTransaction()
                        .replace(
                            R.id.container, EarnedSBFragment.create(
                                rewardInfo.publisherReward!!,
                                rewardInfo.publisherCurrency!!
                            )
                        ).commitAllowingStateLoss()
                } else if (segmentRequest.engagement == 0) {
                    // A continue or timeout after the inactivity limit stops ads with
                    // AdStopperFragment; otherwise the host is asked to show another ad.
                    if (isInteractionOver()) {
                        activityFragmentManager!!.beginTransaction()
                            .replace(R.id.container, AdStopperFragment.create())
                            .commitAllowingStateLoss()
                    } else {
                        if (mRetryListener != null) {
                            Log.v(TAG, "handleVideoSegmentResponse + Retry")
                            mRetryListener!!.onRetryAd(true)
                        }
                    }
                } else {
                    // Engagement 1 or 2 without a reward ends on the thanks screen.
                    Log.v(TAG, "handleVideoSegmentResponse + FeedbackThanksFragment")
                    activityFragmentManager!!.beginTransaction()
                        .replace(R.id.container, FeedbackThanksFragment.create())
                        .commitAllowingStateLoss()
                }

        }
    }

    /**
     * Lets the host pause and resume the countdown. If the timer already finished while paused,
     * resuming submits a continue instead of restarting it.
     */
    fun timerStatus(isStart: Boolean) {
        if (isTimerEnable && !isUserGaveFeedback) {
            if (isStart) {
                if (isTimerFinished) {
                    onUserFeedbackReceived(0)
                } else startTimer(baseViewModel.getSavedGlobalSettings().LIKEDISLIKETIMER)
            } else {
                stopTimer()
            }

        }
    }

    companion object {
        val TAG: String = TakeFeedbackFragment::class.java.name
        /**
         * The argument keys here match those read in onViewsInitialized and onActivityCreated;
         * type is expected to be a list of AdFillData, because that is how it is cast when read.
         */
        fun create(type: Serializable? = null, isTimerEnable: Boolean = false): TakeFeedbackFragment {
            return TakeFeedbackFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("TYPE",type)
                    putBoolean("isTimerEnable", isTimerEnable)
                }
            }
        }
    }
}
