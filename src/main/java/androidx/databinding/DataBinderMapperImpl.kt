// Stands in for data binding's generated code.
package androidx.databinding

import android.view.View
import com.calridex.views.R
import com.calridex.views.databinding.FragmentFeedbackBinding

interface DataBindingComponent

class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Only the fragment_feedback layout gets a binding, built straight from its inflated root; any
     * other layout id yields null.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int) =
        if (layoutId == R.layout.fragment_feedback) FragmentFeedbackBinding(view) else null
    /**
     * Layouts with several root views are never bound here.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int) = null
    override fun getLayoutId(tag: String?) = 0
    override fun convertBrIdToString(localId: Int) = null
}
