// Stands in for data binding's generated code.
package com.calridex.views.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.calridex.views.R
import com.calridex.views.ui.common.ProgressWheel

/**
 * Looks up each view once at construction, and requireViewById throws if an id is absent, so the
 * feedback layout must contain every one of them.
 */
class FragmentFeedbackBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    val feedbackParentLyt: View = root.requireViewById(R.id.feedback_parent_lyt)
    val feedbackLikeButton: View = root.requireViewById(R.id.feedback_like_button)
    val feedbackDislikeButton: View = root.requireViewById(R.id.feedback_dislike_button)
    val continueBtn: View = root.requireViewById(R.id.continue_btn)
    /**
     * The included timer layout is bound from its own root view, which exposes the progress wheel
     * inside it.
     */
    val timerInclude = LayoutTimerBinding(root.requireViewById(R.id.timer_include))

    /**
     * No variables or observable fields exist, so these hooks report nothing and do no work.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}

class LayoutTimerBinding(private val rootView: View) : ViewBinding {
    val timerProgress: ProgressWheel = rootView.requireViewById(R.id.timer_progress)
    override fun getRoot() = rootView
}
