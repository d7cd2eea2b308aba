/*
 * Message screen whose string is formatted with the reward and the currency, passed in that order
 * through the "ARGS" array.
 */
package com.calridex.views.ui.earn

import androidx.core.os.bundleOf
import com.calridex.views.R
import com.calridex.views.ui.common.MessageFragment

class EarnedSBFragment : MessageFragment(R.string.earned) {
    companion object {
        fun create(reward: String, currency: String) = EarnedSBFragment().apply { arguments = bundleOf("ARGS" to arrayOf(reward, currency)) }
    }
}
