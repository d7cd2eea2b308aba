/*
 * Activity that hosts the feedback flow in one container. It shows the feedback screen on first
 * creation and again on each retry, toggles a loader view, and pauses or resumes the feedback
 * countdown with its own lifecycle.
 */
package com.calridex.views.ui.home

import android.os.Bundle
import android.view.View
import com.calridex.views.R
import com.calridex.views.base.BaseActivity
import com.calridex.views.ui.common.MessageFragment
import com.calridex.views.ui.common.RetryAdsListener
import com.calridex.views.ui.feedback.TakeFeedbackFragment

class Home : BaseActivity(), RetryAdsListener {

    /**
     * Null whenever another fragment fills the container, so the pause and resume calls then do
     * nothing.
     */
    private val feedback get() = supportFragmentManager.findFragmentById(R.id.container) as? TakeFeedbackFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Skipped on recreation, where the fragment manager restores the earlier screen.
        if (savedInstanceState == null) onRetryAd(true)
    }

    override fun onRetryAd(isRetry: Boolean) {
        if (!isRetry) return
        val next = TakeFeedbackFragment.create(intent.getSerializableExtra("TYPE"), intent.getBooleanExtra("isTimerEnable", false))
        supportFragmentManager.beginTransaction().replace(R.id.container, next).commitAllowingStateLoss()
    }

    fun showLoader(show: Boolean) {
        requireViewById<View>(R.id.loader).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        super.onPause()
        feedback?.timerStatus(false)
    }

    override fun onResume() {
        super.onResume()
        feedback?.timerStatus(true)
    }
}

class InitialFragment : MessageFragment(R.string.initial) {
    companion object {
        fun create() = InitialFragment()
    }
}
