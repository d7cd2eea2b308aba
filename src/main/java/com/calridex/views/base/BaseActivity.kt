/*
 * Base activity that stamps preferences with the time of each user interaction and offers dialog
 * helpers. It signs out by clearing the stored member id and token, then finishing.
 */
package com.calridex.views.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.calridex.views.R
import com.calridex.views.model.response.User
import com.calridex.views.viewmodel.BaseViewModel
import org.koin.android.ext.android.inject

open class BaseActivity : FragmentActivity() {

    private val prefs: SharedPreferences by inject()

    /**
     * Runs on every touch or key event, so the stored time always tracks the latest interaction.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        prefs.edit().putLong(BaseViewModel.LAST_INTERACT_TIME, System.currentTimeMillis()).apply()
    }

    fun showWarnDialog(message: String, onOk: () -> Unit) =
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> onOk() }.show()

    fun showProgress(message: String) = ProgressDialog.show(this, null, message)

    fun showSimpleDialog() = showWarnDialog(getString(R.string.error_generic)) {}

    /**
     * Returns true only for the status "expired", after showing a progress dialog and signing out;
     * a null user or any other status returns false with no side effect.
     */
    fun isAuthorized(user: User?): Boolean {
        if (user?.status != "expired") return false
        showProgress(getString(R.string.progress_signing_out))
        initiateLogout()
        return true
    }

    fun initiateLogout() {
        prefs.edit().remove(BaseViewModel.MEMBER_ID).remove(BaseViewModel.TOKEN).apply()
        finish()
    }
}
