/*
 * Checks what the Chat tab draws from saved contacts and chats. This covers the story row, the
 * chat list ordered by last message, online dots taken from the contact list, the dark style, the
 * user customisation dialog and the image picker behind the user's own avatar. Each test stores
 * contacts and chats, launches MainActivity and then reads rows back out of the RecyclerViews.
 * Native graphics mode is needed so that loaded pictures can be sampled pixel by pixel.
 */
package com.priberio.fakemessenger

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.utils.SettingUtils
import com.priberio.fakemessenger.view.activity.MainActivity
import com.priberio.fakemessenger.view.dialog.ImageDialog
import com.priberio.fakemessenger.view.dialog.UserCustomDialog
import com.priberio.fakemessenger.view.fragment.SettingFrg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatTabTest {
    /**
     * formatTime(Long) formats in the default time zone. Fixing it to UTC makes 1_700_000_000_000
     * ms read 22:13 on any machine.
     */
    @Before
    fun utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    private fun MainActivity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * The group Team is absent from the story row, which reads own story, Ben, Ann. Ann's story
     * ring and online dot show; Ben's do not. In the chat list Ann comes first because her message
     * is 100_000 ms later than Ben's. Her sent, watched message shows the small avatar.
     */
    @Test
    fun storyRowAndChatListShowSavedChats() {
        val ann = contact(1, "Ann", online = true, story = true)
        val ben = contact(2, "Ben")
        contact(3, "Team", group = true)
        chat(ben, Message(1_700_000_000_000, "hi", false))
        chat(ann, Message(1_700_000_100_000, "yo", true, true))
        val activity = launch()

        val stories = activity.list(R.id.rv_story)
        assertEquals(listOf("Your story", "Ben", "Ann"), stories.names())
        assertEquals(View.INVISIBLE, stories.row(1).findViewById<View>(R.id.rl_story).visibility)
        assertEquals(View.GONE, stories.row(1).findViewById<View>(R.id.iv_online).visibility)
        assertEquals(View.VISIBLE, stories.row(2).findViewById<View>(R.id.rl_story).visibility)
        assertEquals(View.VISIBLE, stories.row(2).findViewById<View>(R.id.iv_online).visibility)

        val chats = activity.list(R.id.rv_chat)
        assertEquals(listOf("Ann", "Ben"), chats.names())
        assertEquals("yo", chats.row(0).text(R.id.tv_last_mess))
        assertEquals(View.VISIBLE, chats.row(0).findViewById<View>(R.id.iv_small_avatar).visibility)
        assertEquals(View.VISIBLE, chats.row(0).findViewById<View>(R.id.iv_online).visibility)
        assertEquals("hi", chats.row(1).text(R.id.tv_last_mess))
        assertEquals("22:13", chats.row(1).text(R.id.tv_time))
        assertEquals(View.GONE, chats.row(1).findViewById<View>(R.id.iv_online).visibility)
    }

    /**
     * Ann's chat was saved with her marked online, but her contact entry says offline, and the row
     * shows offline. So the online dot comes from the contact list, not from the saved chat. Gone
     * has no contact entry and shows offline. Gone is listed first because message id 2 is later
     * than 1.
     */
    @Test
    fun chatListTakesOnlineFromContactsAndMissingContactsShowOffline() {
        val ann = contact(1, "Ann", online = false)
        chat(ann.apply { isOnline = true }, Message(1, "a", false))
        chat(com.priberio.fakemessenger.model.User(9, "Gone", "", "", true, false, false, false), Message(2, "b", false))
        val chats = launch().list(R.id.rv_chat)

        assertEquals(listOf("Gone", "Ann"), chats.names())
        assertEquals(View.GONE, chats.row(0).findViewById<View>(R.id.iv_online).visibility)
        assertEquals(View.GONE, chats.row(1).findViewById<View>(R.id.iv_online).visibility)
    }

    /**
     * Saving "Dark" under SettingFrg.KEY_STYLE before launch gives a black background, a white
     * title and white story names.
     */
    @Test
    fun darkStyleRecoloursTheChatTab() {
        contact(1, "Ann")
        CommonUtils.instance.savePref(SettingFrg.KEY_STYLE, "Dark")
        val activity = launch()

        assertEquals(Color.BLACK, (activity.findViewById<View>(R.id.view_group).background as ColorDrawable).color)
        assertEquals(Color.WHITE, activity.findViewById<TextView>(R.id.tv_title).currentTextColor)
        assertEquals(Color.WHITE, activity.list(R.id.rv_story).row(1).findViewById<TextView>(R.id.tv_name).currentTextColor)
    }

    /**
     * Row 0, the user's own story, opens UserCustomDialog. It lists only Ben, because the group
     * Team is left out. Each radio tap is written to the stored contact at once. Going back
     * reloads the story row with Ben's online dot and story ring.
     */
    @Test
    fun customUsersToggleOnlineAndStoryAndChatTabReloads() {
        contact(3, "Team", group = true)
        contact(2, "Ben")
        val activity = launch()
        activity.list(R.id.rv_story).row(0).performClick()
        idle()

        val dialog = shown<UserCustomDialog>()
        val rows = dialog.findViewById<RecyclerView>(R.id.rv_custom_user)
        assertEquals(1, rows.adapter!!.itemCount)
        rows.row(0).click(R.id.rd_check_online)
        rows.row(0).click(R.id.rd_check_story)
        val ben = SettingUtils.getInstance().userList.first { it.name == "Ben" }
        assertEquals(true to true, ben.isOnline to ben.isStory)

        dialog.click(R.id.iv_back)
        assertFalse(dialog.isShowing)
        val story = activity.list(R.id.rv_story).row(1)
        assertEquals(View.VISIBLE, story.findViewById<View>(R.id.iv_online).visibility)
        assertEquals(View.VISIBLE, story.findViewById<View>(R.id.rl_story).visibility)
    }

    /**
     * The picker lists the three device pictures. Tapping one closes the picker and stores that
     * picture's path as the profile.
     */
    @Test
    fun imagePickerListsDeviceImagesAndReturnsTheTappedPath() {
        DeviceRows.images()
        val activity = launch()
        activity.click(R.id.iv_avatar)

        val picker = shown<ImageDialog>()
        val grid = picker.findViewById<RecyclerView>(R.id.rv_image)
        assertEquals(3, grid.adapter!!.itemCount)
        grid.row(2).performClick()
        idle()
        assertFalse(picker.isShowing)
        assertEquals(pictures[2], SettingUtils.getInstance().profile)
    }

    /**
     * The picked picture loads later, so the test idles until the avatar's centre pixel turns
     * green. Switching to the contacts tab must show the same picture there.
     */
    @Test
    fun ownPictureIsKeptAndShownOnChatAndContactsTabs() {
        DeviceRows.images()
        val activity = launch()
        activity.click(R.id.iv_avatar)
        shown<ImageDialog>().findViewById<RecyclerView>(R.id.rv_image).row(1).performClick()
        idleUntil { centre(activity.findViewById(R.id.iv_avatar)) == GREEN }
        assertEquals(GREEN, centre(activity.findViewById(R.id.iv_avatar)))

        activity.findViewById<BottomNavigationView>(R.id.bt_navigation).selectedItemId = R.id.nav_contact
        idleUntil { centre(activity.findViewById(R.id.iv_avatar)) == GREEN }
        assertEquals(GREEN, centre(activity.findViewById(R.id.iv_avatar)))
    }

    /**
     * Returns 0 until the ImageView holds a BitmapDrawable. Transparent black never equals GREEN,
     * so idleUntil keeps waiting until the picture arrives.
     */
    private fun centre(view: ImageView): Int {
        val bitmap = (view.drawable as? BitmapDrawable ?: return 0).bitmap
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    companion object {
        /** The centre of pictures[1]. */
        val GREEN = Color.rgb(0x43, 0xA0, 0x47)
    }
}
