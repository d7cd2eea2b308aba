package com.calridex.views.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.*
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlin.math.abs

interface RetryAdsListener {
    fun onRetryAd(isRetry: Boolean)
}

open class MessageFragment(private val messageId: Int) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply { text = getString(messageId, *arguments?.getStringArray("ARGS").orEmpty()) }
}

class ProgressWheel(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private var progress = 0

    fun setProgress(progress: Int, seconds: Int) {
        this.progress = progress
        text = "$seconds"
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.STROKE
        canvas.drawArc(4f, 4f, width - 4f, height - 4f, -90f, progress.toFloat(), false, paint)
        paint.style = Paint.Style.FILL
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
