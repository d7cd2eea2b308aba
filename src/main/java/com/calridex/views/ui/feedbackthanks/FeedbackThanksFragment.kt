/*
 * Two message screens that show fixed string resources with no format arguments, each made through
 * a create() factory.
 */
package com.calridex.views.ui.feedbackthanks

import com.calridex.views.R
import com.calridex.views.ui.common.MessageFragment

class FeedbackThanksFragment : MessageFragment(R.string.feedback_thanks) {
    companion object {
        fun create() = FeedbackThanksFragment()
    }
}

class AdStopperFragment : MessageFragment(R.string.ads_stopped) {
    companion object {
        fun create() = AdStopperFragment()
    }
}
