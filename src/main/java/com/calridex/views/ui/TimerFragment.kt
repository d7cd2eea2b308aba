/*
 * Base fragment that inflates a data-bound layout and runs a one-second countdown on the main
 * thread. Each tick redraws the progress wheel and notifies the subclass. startTimer sets the
 * length only the first time, so stopTimer followed by startTimer pauses and then resumes from the
 * seconds left.
 */
package com.calridex.views.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.calridex.views.ui.common.ProgressWheel

abstract class TimerFragment : Fragment() {

    val mHandler = Handler(Looper.getMainLooper())
    var isTimerFinished = false
    private var totalSeconds = 0
    private var secondsLeft = -1
    private val tick = Runnable {
        // Decrements before checking: with 3 seconds the ticks show 2, 1, then 0, and that third
        // tick marks the timer finished.
        isTimerFinished = --secondsLeft <= 0
        showTime()
    }

    abstract fun getLayoutId(): Int

    abstract fun onViewsInitialized(binding: ViewDataBinding, view: View)

    abstract fun getProgressWheel(): ProgressWheel

    abstract fun onTimeUpdated(isFinished: Boolean, progress: Int, displayTime: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<ViewDataBinding>(inflater, getLayoutId(), container, false).also { onViewsInitialized(it, it.root) }.root

    fun startTimer(seconds: Int) {
        if (secondsLeft < 0) {
            totalSeconds = seconds
            secondsLeft = seconds
        }
        stopTimer()
        showTime()
    }

    fun stopTimer() = mHandler.removeCallbacks(tick)

    private fun showTime() {
        val left = secondsLeft.coerceAtLeast(0)
        // Degrees of arc still left. With 3 seconds total, 3 left gives 360 and 1 left gives 120;
        // the divisor is kept at no less than 1.
        val progress = 360 * left / totalSeconds.coerceAtLeast(1)
        if (!isTimerFinished) mHandler.postDelayed(tick, 1000)
        getProgressWheel().setProgress(progress, left)
        onTimeUpdated(isTimerFinished, progress, left)
    }
}
