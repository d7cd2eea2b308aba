package com.calridex.views.ui.earn

import android.os.Bundle
import com.calridex.views.R
import com.calridex.views.ui.common.MessageFragment

class EarnedSBFragment : MessageFragment() {

    override fun getMessage() = getString(R.string.earned, *requireArguments().getStringArray("REWARD")!!)

    companion object {
        fun create(reward: String, currency: String) = EarnedSBFragment().apply {
            arguments = Bundle().apply { putStringArray("REWARD", arrayOf(reward, currency)) }
        }
    }
}
