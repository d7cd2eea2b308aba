package com.calridex.views.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlin.math.abs

interface RetryAdsListener {
    fun onRetryAd(isRetry: Boolean)
}

/** A plain screen with one message. */
open class MessageFragment(private val messageId: Int = 0) : Fragment() {

    open fun getMessage() = getString(messageId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply { text = getMessage() }
}

/** Shows the seconds left inside an arc of [progress] degrees. */
class ProgressWheel(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f }
    private var progress = 0

    fun setProgress(progress: Int, seconds: Int) {
        this.progress = progress
        text = seconds.toString()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawArc(8f, 8f, width - 8f, height - 8f, -90f, progress.toFloat(), false, paint)
        super.onDraw(canvas)
    }
}

open class OnSwipeTouchListener(context: Context?) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    private val detector = GestureDetector(context, this)

    override fun onTouch(view: View, event: MotionEvent) = detector.onTouchEvent(event)

    override fun onDown(e: MotionEvent) = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val dx = e2.x - (e1 ?: return false).x
        if (abs(dx) < 100 || abs(dx) < abs(e2.y - e1.y)) return false
        if (dx > 0) onSwipeRight() else onSwipeLeft()
        return true
    }

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}
}
