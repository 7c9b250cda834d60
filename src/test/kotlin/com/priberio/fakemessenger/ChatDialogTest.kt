/*
 * Drives the chat dialog end to end from the main screen. A chat is opened from the story row or
 * the contacts tab. Messages are typed and given a side through the popup that appears after send.
 * Leaving the chat stores its history under the contact's id and puts that contact at the top of
 * the chat list. Further cases cover the empty-message toast, editing the contact from inside an
 * open chat, and the voice and video call dialogs reached from the chat header.
 */
package com.priberio.fakemessenger

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.presenter.ChatPresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.utils.SettingUtils
import com.priberio.fakemessenger.view.activity.MainActivity
import com.priberio.fakemessenger.view.dialog.CallDialog
import com.priberio.fakemessenger.view.dialog.CallVideoDialog
import com.priberio.fakemessenger.view.dialog.ChatDialog
import com.priberio.fakemessenger.view.dialog.CreateContactDialog
import com.priberio.fakemessenger.view.dialog.ImageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatDialogTest {
    /**
     * Taps a story row and returns the ChatDialog it opens. Row 0 is the user's own story, so
     * contacts start at position 1.
     */
    private fun MainActivity.openStory(position: Int): ChatDialog {
        findViewById<RecyclerView>(R.id.rv_story).row(position).performClick()
        idle()
        return shown()
    }

    /**
     * Sending takes three steps: type the text, tap send, then pick "sender" or "receiver" in the
     * popup. The popup choice decides which side the bubble goes on.
     */
    private fun ChatDialog.send(text: String, side: String) {
        findViewById<EditText>(R.id.edt_message).setText(text)
        click(R.id.iv_send)
        choosePopupItem(side)
    }

    private fun ChatDialog.bubbles() = findViewById<RecyclerView>(R.id.rv_chat_message)

    private fun MainActivity.chatNames() = findViewById<RecyclerView>(R.id.rv_chat).names()

    /**
     * Both sides land in order, and a sender bubble is tinted #1C79F2. Leaving closes the chat and
     * brings up an AlertDialog, the rating prompt of the test's name. The history is saved under
     * Ann's id, and reopening the chat restores both bubbles.
     */
    @Test
    fun writeBothSidesThenBackSavesTheChatOnTopAndAsksForARating() {
        val ann = contact(1, "Ann")
        val activity = launch()
        val chat = activity.openStory(1)
        assertEquals("Ann", chat.window!!.decorView.text(R.id.tv_name))

        chat.send("hello", "sender")
        chat.send("hey", "receiver")
        val bubbles = chat.bubbles()
        assertEquals(2, bubbles.adapter!!.itemCount)
        assertEquals("hello", bubbles.row(0).text(R.id.tv_message))
        assertEquals(Color.parseColor("#1C79F2"), bubbles.row(0).findViewById<View>(R.id.tv_message).backgroundTintList!!.defaultColor)
        assertEquals("hey", bubbles.row(1).text(R.id.tv_message))
        // The input box must be cleared after each send, or the next message would append to the
        // old text.
        assertEquals("", chat.findViewById<EditText>(R.id.edt_message).text.toString())

        chat.click(R.id.iv_back)
        assertFalse(chat.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        // The saved history is read back under the key ann.id.toString(). Checking that it
        // contains "hello" proves the messages were written to preferences, not only shown on
        // screen.
        assertTrue(CommonUtils.instance.getValuePref(ann.id.toString())!!.contains("hello"))
        assertEquals(listOf("Ann"), activity.chatNames())

        assertEquals(2, activity.openStory(1).bubbles().adapter!!.itemCount)
    }

    /**
     * Sending with an empty box only shows a toast. Saving the contact unchanged and leaving the
     * chat must not write anything. An absent key reads as "", so "" here means the chat list key
     * was never stored.
     */
    @Test
    fun emptyMessageIsRefusedAndSavesNothing() {
        contact(1, "Ann")
        val activity = launch()
        val chat = activity.openStory(1)
        chat.click(R.id.iv_send)

        assertEquals("message is empty !", ShadowToast.getTextOfLatestToast())
        chat.click(R.id.iv_info)
        shown<CreateContactDialog>().click(R.id.tv_save)
        chat.click(R.id.iv_back)
        assertEquals("", CommonUtils.instance.getValuePref(ChatPresenter.KEY_CHAT_LIST))
        assertEquals(emptyList<String>(), activity.chatNames())
    }

    /**
     * The story row lists Ben before Ann, so positions 2, 1, 2 write to Ann, then Ben, then Ann.
     * The expected result [Ann, Ben] shows the newest chat first and Ann's two visits merged into
     * one entry.
     */
    @Test
    fun chatListIsMostRecentFirstWithOneEntryPerContact() {
        contact(1, "Ann")
        contact(2, "Ben")
        val activity = launch()
        for (position in listOf(2, 1, 2)) {
            val chat = activity.openStory(position)
            chat.send("hi", "sender")
            chat.click(R.id.iv_back)
        }
        assertEquals(listOf("Ann", "Ben"), activity.chatNames())
    }

    /**
     * Ann sits at contacts row 1 because the contact list reads Ben, Ann. Editing her from the
     * chat must rename the header and keep the bubbles. It must also keep Ben first, and keep her
     * picture, status text and story flag.
     */
    @Test
    fun editContactFromChatKeepsOtherContactsAndItsPicture() {
        val ann = contact(1, "Ann", story = true, custom = "at the dentist")
        val ben = contact(2, "Ben")
        chat(ben, Message(1, "hi", false))
        val activity = launch()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bt_navigation)
        bar.selectedItemId = R.id.nav_contact
        idle()
        activity.findViewById<RecyclerView>(R.id.rv_contact).row(1).performClick()
        idle()
        val chat = shown<ChatDialog>()
        val header = chat.window!!.decorView
        chat.send("Are you free?", "sender")
        chat.send("After six", "receiver")

        chat.click(R.id.iv_info)
        var edit = shown<CreateContactDialog>()
        // When an existing contact is edited, ln_item is hidden, so the single/group switch cannot
        // be changed.
        assertEquals(View.INVISIBLE, edit.findViewById<View>(R.id.ln_item).visibility)
        assertEquals("Ann", edit.findViewById<EditText>(R.id.edt_name_single).text.toString())
        assertEquals("at the dentist", edit.findViewById<EditText>(R.id.edt_custom).text.toString())
        edit.findViewById<EditText>(R.id.edt_name_single).setText("Anna")
        edit.click(R.id.tv_save)
        assertFalse(edit.isShowing)
        assertEquals("Anna", header.text(R.id.tv_name))
        assertEquals(2, chat.bubbles().adapter!!.itemCount)
        val contacts = SettingUtils.getInstance().userList
        assertEquals(listOf("Ben", "Anna"), contacts.map { it.name })
        assertEquals(ann.image, contacts[1].image)
        assertEquals("at the dentist", contacts[1].textCustom)
        assertTrue(contacts[1].isStory)

        chat.click(R.id.iv_info)
        edit = shown()
        // Tapping online turns the contact online. The header then shows the online dot and hides
        // the custom status text.
        edit.click(R.id.tv_online)
        edit.click(R.id.tv_save)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.iv_online1).visibility)
        assertEquals(View.GONE, header.findViewById<View>(R.id.tv_custom).visibility)

        chat.click(R.id.iv_back)
        bar.selectedItemId = R.id.nav_contact
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_contact)
        assertEquals("Anna", list.row(1).text(R.id.tv_name))
        bar.selectedItemId = R.id.nav_chat
        idle()
        // Anna's chat comes first because "After six" was written now, while Ben's only message
        // has id 1, which is 1 ms after the epoch.
        assertEquals(listOf("Anna", "Ben"), activity.chatNames())
        assertEquals("After six", activity.findViewById<RecyclerView>(R.id.rv_chat).row(0).text(R.id.tv_last_mess))
    }

    /**
     * The call screen shows the contact's name, and its timer counts up as mm:ss. The test idles
     * the looper until two seconds have passed on the timer.
     */
    @Test
    fun voiceCallShowsTheContactAndCountsUp() {
        contact(1, "Ann")
        val chat = launch().openStory(1)
        chat.click(R.id.iv_call)
        val call = shown<CallDialog>()
        val screen = call.window!!.decorView

        assertEquals("Ann", screen.text(R.id.tv_name))
        idleUntil { screen.text(R.id.tv_time) == "00:02" }
        assertEquals("00:02", screen.text(R.id.tv_time))
        call.click(R.id.iv_end_call)
        assertFalse(call.isShowing)
    }

    /**
     * Each add button opens the picker, and tapping row 0 fills its preview. The preview's
     * drawable appears only after further looper work, so the test idles until it is set. After
     * that the button's alpha is 0, which hides it.
     */
    @Test
    fun videoCallPutsAPickedPictureInEachPreview() {
        DeviceRows.images()
        contact(1, "Ann")
        val chat = launch().openStory(1)
        chat.click(R.id.iv_call_video)
        val call = shown<CallVideoDialog>()

        for ((button, preview) in listOf(R.id.iv_add_image1 to R.id.iv_preview1, R.id.ln_add_image to R.id.iv_preview2)) {
            call.click(button)
            shown<ImageDialog>().findViewById<RecyclerView>(R.id.rv_image).row(0).performClick()
            idleUntil { call.findViewById<ImageView>(preview).drawable != null }
            assertEquals(0f, call.findViewById<View>(button).alpha)
            assertNotNull(call.findViewById<ImageView>(preview).drawable)
        }
        call.click(R.id.iv_end_call)
        assertFalse(call.isShowing)
    }
}
