/*
 * Robolectric tests that drive Home through the feedback flow: the first screen, like and dislike,
 * continue and inactivity, the countdown, and the reward and sign-out outcomes. Each test seeds
 * preferences before launching, and Koin is stopped afterwards so the next test's application can
 * start it again.
 */
package com.calridex.views

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calridex.views.model.response.AdFillData
import com.calridex.views.ui.feedback.TakeFeedbackFragment
import com.calridex.views.ui.home.Home
import com.calridex.views.utils.AppUtils
import com.calridex.views.viewmodel.BaseViewModel.Companion as Keys
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * Same preferences file the app's Koin module opens, so seeded values reach the view models.
     */
    private val prefs get() = getApplication().getSharedPreferences(Keys.PREFS, 0)

    @After
    fun tearDown() = stopKoin()

    /**
     * commit() writes synchronously, so values are in place before the activity starts; a null
     * string removes the key. Timer mode is on only when settings are given.
     */
    private fun launch(settings: String? = null, adModel: String? = null) = prefs.edit().putString(Keys.SETTINGS, settings)
        .putString(Keys.AD_MODEL, adModel).putString(Keys.MEMBER_ID, "m1").putString(Keys.TOKEN, "t1").commit().let {
            val intent = Intent().putExtra("TYPE", arrayListOf(AdFillData("ad1")))
            buildActivity(Home::class.java, intent.putExtra("isTimerEnable", settings != null)).setup()
        }

    private val Home.screen get() = supportFragmentManager.findFragmentById(R.id.container)!!
    private val Home.screenName get() = screen.javaClass.simpleName
    private fun Home.shown(vararg ids: Int) = ids.map { requireViewById<View>(it).visibility == View.VISIBLE }
    /**
     * Idling the main looper for zero seconds runs posted work, such as fragment transactions,
     * before the test asserts.
     */
    private fun Home.click(id: Int) = requireViewById<View>(id).performClick().also { idle(0) }
    private fun idle(seconds: Long) = idleMainLooper(seconds, SECONDS)

    @Test
    fun launchShowsFeedbackScreen() {
        val home = launch().get()
        val ids = intArrayOf(R.id.feedback_like_button, R.id.feedback_dislike_button, R.id.continue_btn, R.id.timer_include)
        assertEquals(listOf(true, true, true, false), home.shown(*ids))
        assertTrue(AppUtils.isAdStarted)
        // A second activity with no extras must still open the feedback screen.
        assertEquals("TakeFeedbackFragment", buildActivity(Home::class.java).setup().get().screenName)
    }

    @Test
    fun likeSendsSegmentAndThanksOnce() {
        val home = launch().get()
        val feedback = home.screen as TakeFeedbackFragment
        // No idling here, so the dislike click arrives before the screen changes; the request must
        // still reflect the like, engagement 1.
        home.requireViewById<View>(R.id.feedback_like_button).performClick()
        home.click(R.id.feedback_dislike_button)
        assertEquals(listOf(1, "m1", "ad1"), feedback.request!!.run { listOf(engagement, memberId, adFillData[0].adId) })
        assertEquals("FeedbackThanksFragment", home.screenName)
    }

    @Test
    fun continueRetriesWithinInactivityLimitElseStops() {
        val home = launch().get()
        home.onUserInteraction()
        home.click(R.id.continue_btn)
        assertEquals("TakeFeedbackFragment", home.screenName)
        // With the time removed it reads as 0, so the second continue falls outside the inactivity
        // limit.
        prefs.edit().remove(Keys.LAST_INTERACT_TIME).commit()
        home.click(R.id.continue_btn)
        assertEquals("AdStopperFragment", home.screenName)
    }

    @Test
    fun countdownPausesResumesAndExpiresAsContinue() {
        val controller = launch("""{"LIKEDISLIKETIMER":3}""")
        val home = controller.get()
        assertEquals(listOf(false, true), home.shown(R.id.continue_btn, R.id.timer_include))
        // After one second the wheel shows 2; time idled while paused must not advance it.
        idle(1)
        controller.pause()
        idle(5)
        assertFalse(AppUtils.isAdStarted)
        assertEquals("2", home.requireViewById<TextView>(R.id.timer_progress).text)
        controller.resume()
        // One second after resuming leaves 1; the next second reaches 0, and expiry ends on the
        // stopped screen.
        idle(1)
        assertEquals("TakeFeedbackFragment", home.screenName)
        idle(1)
        assertEquals("AdStopperFragment", home.screenName)
    }

    @Test
    fun rewardedAnswerShowsEarnedScreen() {
        val home = launch(adModel = """{"rewardCompletionInfo":{"isRewarded":true,"publisherReward":"5","publisherCurrency":"SB"}}""").get()
        home.click(R.id.feedback_like_button)
        assertTrue(home.shown(R.id.loader)[0])
        // The earned screen appears asynchronously, so the loop waits up to 100 times 50 ms,
        // idling the looper each time so posted work runs.
        repeat(100) { if (home.screenName != "EarnedSBFragment") Thread.sleep(50).also { idle(0) } }
        assertEquals("You earned 5 SB", (home.screen.view as TextView).text)
        assertFalse(home.shown(R.id.loader)[0])
    }

    @Test
    fun failedTransferSignsOut() {
        val home = launch(adModel = """{"rewardCompletionInfo":{"userTransferStatus":"FAIL"}}""").get()
        home.click(R.id.feedback_like_button)
        // A FAIL transfer status shows the logged-out warning; pressing OK finishes the activity
        // and clears the member id.
        assertEquals(home.getString(R.string.error_logged_out), shadowOf(getLatestAlertDialog()).message)
        getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        idle(0)
        assertTrue(home.isFinishing && prefs.getString(Keys.MEMBER_ID, null) == null)
    }
}
