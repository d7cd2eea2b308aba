package com.calridex.views

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calridex.views.model.response.AdFillData
import com.calridex.views.ui.common.OnSwipeTouchListener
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
import java.time.Duration

/** Each job from Home; user status answers come from the stand-in that the README starts. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private val timed = """{"LIKEDISLIKETIMER":3,"INACTIVITYTIMER":"0"}"""
    private val rewarded = """{"rewardCompletionInfo":{"isRewarded":true,"publisherReward":"5","publisherCurrency":"SB"}}"""
    private val prefs get() = getApplication().getSharedPreferences(Keys.PREFS, 0)

    @After
    fun tearDown() = stopKoin()

    private fun launch(settings: String? = null, adModel: String? = null, idleHours: Long = 0, member: String = "m1", timer: Boolean = false) =
        prefs.edit().putString(Keys.SETTINGS, settings).putString(Keys.AD_MODEL, adModel).putString(Keys.MEMBER_ID, member)
            .putString(Keys.TOKEN, "t1").putLong(Keys.LAST_INTERACT_TIME, System.currentTimeMillis() - idleHours * 3_600_000).commit()
            .let { Intent(getApplication(), Home::class.java).putExtra("TYPE", arrayListOf(AdFillData("ad1"))) }
            .let { buildActivity(Home::class.java, it.putExtra("isTimerEnable", timer)).setup() }

    private val Home.screen get() = supportFragmentManager.findFragmentById(R.id.container)!!
    private val Home.screenName get() = screen.javaClass.simpleName
    private fun Home.shown(vararg ids: Int) = ids.map { requireViewById<View>(it).visibility == View.VISIBLE }
    private fun Home.click(id: Int) = requireViewById<View>(id).performClick().also { idle(0) }
    private fun idle(seconds: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun await(done: () -> Boolean) = repeat(100) { if (!done()) Thread.sleep(50).also { idle(0) } }.also { assertTrue(done()) }

    @Test
    fun launchShowsFeedbackScreen() {
        val home = launch().get()
        val ids = intArrayOf(R.id.feedback_like_button, R.id.feedback_dislike_button, R.id.continue_btn, R.id.timer_include)
        assertEquals(listOf(true, true, true, false), home.shown(*ids))
        assertTrue(AppUtils.isAdStarted)
    }

    @Test
    fun swipeTellsLeftFromRight() {
        var swipes = ""
        val listener = object : OnSwipeTouchListener(getApplication()) {
            override fun onSwipeLeft() { swipes += "L" }
            override fun onSwipeRight() { swipes += "R" }
        }
        for ((from, to) in listOf(300f to 0f, 0f to 300f, 0f to 50f)) listOf(from, (from + to) / 2, to).forEachIndexed { i, x ->
            val action = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)[i]
            listener.onTouch(View(getApplication()), MotionEvent.obtain(0, i * 10L, action, x, 100f, 0))
        }
        assertEquals("LR", swipes)
    }

    @Test
    fun likeSendsSegmentAndThanksOnce() {
        val home = launch().get()
        val feedback = home.screen as TakeFeedbackFragment
        home.requireViewById<View>(R.id.feedback_like_button).performClick()
        home.click(R.id.feedback_dislike_button)
        assertEquals(listOf(1, "m1", "ad1"), feedback.request!!.run { listOf(engagement, memberId, adFillData[0].adId) })
        assertEquals("FeedbackThanksFragment", home.screenName)
    }

    @Test
    fun continueRetriesWithinInactivityLimitElseStops() {
        val cases = listOf(null to 1L, null to 3L, """{"INACTIVITYTIMER":""}""" to 0L, """{"INACTIVITYTIMER":"1"}""" to 0L)
        assertEquals(listOf("TakeFeedbackFragment", "AdStopperFragment", "AdStopperFragment", "TakeFeedbackFragment"), cases.map {
            val home = launch(it.first, idleHours = it.second).get()
            val before = home.screen
            home.click(R.id.continue_btn)
            home.screenName.also { assertNotSame(before, home.screen) }
        })
    }

    @Test
    fun countdownExpiryCountsAsContinue() {
        val home = launch(timed, timer = true).get()
        assertEquals(listOf(false, true), home.shown(R.id.continue_btn, R.id.timer_include))
        idle(1)
        assertEquals("2", home.requireViewById<TextView>(R.id.timer_progress).text)
        idle(2)
        assertEquals("AdStopperFragment", home.screenName)
    }

    @Test
    fun pauseStopsCountdownAndResumeGoesOn() {
        val controller = launch(timed, timer = true)
        idle(1)
        controller.pause()
        idle(5)
        assertFalse(AppUtils.isAdStarted)
        assertEquals("TakeFeedbackFragment", controller.get().screenName)
        controller.resume()
        idle(2)
        assertEquals("AdStopperFragment", controller.get().screenName)
    }

    @Test
    fun userStatusAnswerRoutesTheReward() {
        val earned = launch(adModel = rewarded).get()
        earned.click(R.id.feedback_like_button)
        assertEquals(listOf(true), earned.shown(R.id.loader))
        await { earned.screenName == "EarnedSBFragment" }
        assertEquals("You earned 5 SB", (earned.screen.view as TextView).text)
        assertEquals(listOf(false), earned.shown(R.id.loader))

        val refused = launch(adModel = rewarded, member = "m3").get()
        refused.click(R.id.feedback_like_button)
        await { refused.screenName == "InitialFragment" }
        assertEquals(refused.getString(R.string.error_generic), shadowOf(getLatestAlertDialog()).message)

        val expired = launch(adModel = rewarded, member = "m2").get()
        expired.click(R.id.feedback_like_button)
        await { expired.isFinishing && prefs.getString(Keys.MEMBER_ID, null) == null }
        assertEquals("TakeFeedbackFragment", expired.screenName)
    }

    @Test
    fun failedTransferSignsOut() {
        val home = launch(adModel = """{"rewardCompletionInfo":{"userTransferStatus":"FAIL"}}""").get()
        home.click(R.id.feedback_like_button)
        assertEquals(home.getString(R.string.error_logged_out), shadowOf(getLatestAlertDialog()).message)
        getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        idle(0)
        assertEquals(home.getString(R.string.progress_signing_out), shadowOf(getLatestAlertDialog()).message)
        assertTrue(home.isFinishing && prefs.getString(Keys.MEMBER_ID, null) == null)
    }
}
