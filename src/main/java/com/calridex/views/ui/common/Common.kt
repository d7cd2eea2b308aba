/*
 * Shared UI pieces: a retry callback, a fragment that shows one formatted string resource, a text
 * view that draws time left as a grey arc, and a touch listener that turns horizontal flings into
 * swipe callbacks.
 */
package com.calridex.views.ui.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.ArcShape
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

    /**
     * Format arguments come from the "ARGS" string array; without arguments the string is
     * formatted with none.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply { text = getString(messageId, *arguments?.getStringArray("ARGS").orEmpty()) }
}

/** The seconds left over an arc of [progress] degrees. */
class ProgressWheel(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setProgress(progress: Int, seconds: Int) {
        // The arc starts at the top (−90°) and sweeps clockwise by progress degrees, so 360 draws
        // a full circle.
        background = ShapeDrawable(ArcShape(-90f, progress.toFloat())).apply { paint.color = Color.LTGRAY }
        text = "$seconds"
    }
}

open class OnSwipeTouchListener(context: Context?) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    private val detector = GestureDetector(context, this)

    override fun onTouch(view: View, event: MotionEvent) = detector.onTouchEvent(event)

    /**
     * The detector reports flings only when onDown returns true.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val dx = e2.x - (e1 ?: return false).x
        // A fling counts only if it moves at least 100 pixels sideways, and farther sideways than
        // vertically.
        if (abs(dx) < 100 || abs(dx) < abs(e2.y - e1.y)) return false
        if (dx > 0) onSwipeRight() else onSwipeLeft()
        return true
    }

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}
}
