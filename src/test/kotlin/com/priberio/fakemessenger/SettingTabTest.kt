/*
 * Robolectric tests for the settings tab of MainActivity, each driving the real screen through
 * Support.kt helpers: launch the app, switch the bottom navigation to settings, click rows, then
 * check the shown dialogs, the saved preferences and the intents the activity starts. Preferences
 * are read back through CommonUtils, so a choice made in a dialog can be checked without reopening
 * it. The first test also carries the chosen style and bubble colour into the chat tab and checks
 * that a sent message is drawn with them.
 */
package com.priberio.fakemessenger

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.activity.MainActivity
import com.priberio.fakemessenger.view.dialog.ChatDialog
import com.priberio.fakemessenger.view.dialog.ChooseColorDialog
import com.priberio.fakemessenger.view.dialog.ChooseStyleDialog
import com.priberio.fakemessenger.view.dialog.PolicyDialog
import com.priberio.fakemessenger.view.fragment.SettingFrg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingTabTest {
    /**
     * Selects a bottom navigation item and idles so the fragment switch and any worker posts
     * settle; returns the activity so calls can chain.
     */
    private fun MainActivity.tab(item: Int): MainActivity {
        findViewById<BottomNavigationView>(R.id.bt_navigation).selectedItemId = item
        idle()
        return this
    }

    private fun MainActivity.pref(key: String) = CommonUtils.instance.getValuePref(key)

    /**
     * Removes and returns the next queued started intent, so each click must be followed by its
     * own call in order or intents pair up wrongly.
     */
    private fun MainActivity.opened(): Intent = shadowOf(application).nextStartedActivity

    @Test
    fun styleAndBubbleColourAreSavedAndTintSentBubbles() {
        // Saved before launch so the chat tab lists this contact when it builds its story row.
        contact(1, "Ann")
        val activity = launch().tab(R.id.nav_setting)
        activity.click(R.id.rl_style)
        shown<ChooseStyleDialog>().click(R.id.ln_dark)
        assertEquals("Dark", activity.findViewById<TextView>(R.id.tv_style).text)
        assertEquals("Dark", activity.pref(SettingFrg.KEY_STYLE))

        activity.click(R.id.rl_bubble_color)
        val colours = shown<ChooseColorDialog>()
        val grid = colours.findViewById<RecyclerView>(R.id.rv_color)
        // Row 1 of the 16 colour rows is the one whose value is asserted as saved below.
        assertEquals(16, grid.adapter!!.itemCount)
        grid.row(1).performClick()
        idle()
        assertFalse(colours.isShowing)
        assertEquals("#F44336", activity.pref(SettingFrg.KEY_COLOR))

        activity.tab(R.id.nav_chat).findViewById<RecyclerView>(R.id.rv_story).row(1).performClick()
        idle()
        val chat = shown<ChatDialog>()
        // The Dark style chosen above shows up as a black chat background.
        assertEquals(Color.BLACK, (chat.findViewById<View>(R.id.view_group).background as android.graphics.drawable.ColorDrawable).color)
        chat.findViewById<EditText>(R.id.edt_message).setText("hi")
        chat.click(R.id.iv_send)
        // Sending opens a popup, and choosing sender puts the message at row 0 of the chat list.
        choosePopupItem("sender")
        val bubble = chat.findViewById<RecyclerView>(R.id.rv_chat_message).row(0).findViewById<View>(R.id.tv_message)
        assertEquals(Color.parseColor("#F44336"), bubble.backgroundTintList!!.defaultColor)
    }

    @Test
    fun choosingAStyleResetsTheBubbleColour() {
        // Seeded first so the test shows that choosing a style overwrites an earlier bubble colour
        // with the default one.
        CommonUtils.instance.savePref(SettingFrg.KEY_COLOR, "#F44336")
        val activity = launch().tab(R.id.nav_setting)
        activity.click(R.id.rl_style)
        shown<ChooseStyleDialog>().click(R.id.ln_default)

        assertEquals("Default", activity.pref(SettingFrg.KEY_STYLE))
        assertEquals("#1C79F2", activity.pref(SettingFrg.KEY_COLOR))
    }

    @Test
    fun reviewFeedbackShareAndMoreAppsHandIntentsOn() {
        val activity = launch().tab(R.id.nav_setting)
        activity.click(R.id.rl_review)
        val review = activity.opened()
        assertEquals(Intent.ACTION_VIEW, review.action)
        assertTrue(review.dataString!!.endsWith("details?id=com.priberio.fakemessenger"))

        activity.click(R.id.rl_feed_back)
        assertEquals("mailto", activity.opened().data!!.scheme)

        activity.click(R.id.rl_share)
        // Share starts a chooser-style intent whose ACTION_SEND target sits in EXTRA_INTENT.
        val share = activity.opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.priberio.fakemessenger"))

        activity.click(R.id.rl_more_app)
        assertEquals(Intent.ACTION_VIEW, activity.opened().action)
    }

    @Test
    fun policyShowsItsTextAndPromotedAppsOpenTheirLinks() {
        val activity = launch().tab(R.id.nav_setting)
        activity.click(R.id.rl_policy)
        val policy = shown<PolicyDialog>()
        // Read through the dialog's own window, since the policy text is not in the activity's
        // views.
        assertTrue(policy.window!!.decorView.text(R.id.tv_policy).contains("stays on your device"))
        policy.click(R.id.iv_back)
        assertFalse(policy.isShowing)

        val apps = activity.findViewById<RecyclerView>(R.id.rv_ads)
        assertEquals(3, apps.adapter!!.itemCount)
        // The trailing space is part of the name as the adapter shows it.
        assertEquals("Sleep Sounds ", apps.row(1).text(R.id.tv_name))
        apps.row(1).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sleepsounds", activity.opened().dataString)
    }
}
