/*
 * Covers the contacts tab. A single contact can be created with a custom status, a group can be
 * created with two pictures, and saves are refused with a toast when fields are missing. A name
 * can also be filled in from the phone's contacts, and tapping a contact opens its chat. The tab
 * is opened through the bottom bar, and each new contact goes through CreateContactDialog and
 * ImageDialog. Results are checked both on screen and in SettingUtils.userList.
 */
package com.priberio.fakemessenger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priberio.fakemessenger.utils.SettingUtils
import com.priberio.fakemessenger.view.activity.MainActivity
import com.priberio.fakemessenger.view.dialog.ChatDialog
import com.priberio.fakemessenger.view.dialog.CreateContactDialog
import com.priberio.fakemessenger.view.dialog.ImageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactTabTest {
    /**
     * Idling after the bar selection lets the fragment transaction commit, so rv_contact exists
     * before the caller looks for it.
     */
    private fun contactsTab(): MainActivity {
        val activity = launch()
        activity.findViewById<BottomNavigationView>(R.id.bt_navigation).selectedItemId = R.id.nav_contact
        idle()
        return activity
    }

    private fun MainActivity.newContact(): CreateContactDialog {
        click(R.id.iv_create_contact)
        return shown()
    }

    /**
     * Opens the picker from the given avatar button and taps the picture at that row. Idling lets
     * the picker close and hand back its path.
     */
    private fun CreateContactDialog.pick(button: Int, picture: Int) {
        click(button)
        shown<ImageDialog>().findViewById<RecyclerView>(R.id.rv_image).row(picture).performClick()
        idle()
    }

    private fun CreateContactDialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun MainActivity.contactNames() = findViewById<RecyclerView>(R.id.rv_contact).names()

    /**
     * Turning on the custom status reveals edt_custom. A valid save toasts "Saved" and closes the
     * dialog. After both saves the list reads Team, Cara. Team stores pictures[1] as image,
     * pictures[2] as imageGroup, and is a group. Cara keeps pictures[0], the status "busy", and
     * stays offline.
     */
    @Test
    fun createSingleWithCustomStatusThenGroupWhichGoesFirst() {
        DeviceRows.images()
        val activity = contactsTab()
        val single = activity.newContact()
        single.type(R.id.edt_name_single, "Cara")
        single.pick(R.id.iv_avatar_single1, 0)
        single.click(R.id.tv_custom)
        assertEquals(View.VISIBLE, single.findViewById<View>(R.id.edt_custom).visibility)
        single.type(R.id.edt_custom, "busy")
        single.click(R.id.tv_save)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertFalse(single.isShowing)

        val group = activity.newContact()
        group.click(R.id.tv_group)
        group.type(R.id.edt_name_group, "Team")
        group.pick(R.id.iv_avatar_group1, 1)
        group.pick(R.id.iv_avatar_group2, 2)
        group.click(R.id.tv_save)

        assertEquals(listOf("Team", "Cara"), activity.contactNames())
        val (team, cara) = SettingUtils.getInstance().userList
        assertEquals(listOf(pictures[1], pictures[2], "true"), listOf(team.image, team.imageGroup, team.isGroup.toString()))
        assertEquals(listOf(pictures[0], "busy", "false"), listOf(cara.image, cara.textCustom, cara.isOnline.toString()))
    }

    /**
     * The name is checked first: a picture with no name is refused. A name with no picture is
     * refused next. A group with only its first picture is refused too. The toast is reset before
     * that last save, so the check cannot pass on the earlier identical toast. No contact is
     * stored, and the group dialog stays open.
     */
    @Test
    fun createChecksNamePictureAndSecondGroupPicture() {
        DeviceRows.images()
        val activity = contactsTab()
        val dialog = activity.newContact()
        dialog.pick(R.id.iv_avatar_single1, 0)
        dialog.click(R.id.tv_save)
        assertEquals("name is not empty", ShadowToast.getTextOfLatestToast())

        val noPicture = activity.newContact()
        noPicture.type(R.id.edt_name_single, "Cara")
        noPicture.click(R.id.tv_save)
        assertEquals("image is invalid", ShadowToast.getTextOfLatestToast())

        val group = activity.newContact()
        group.click(R.id.tv_group)
        group.type(R.id.edt_name_group, "Team")
        group.pick(R.id.iv_avatar_group1, 1)
        ShadowToast.reset()
        group.click(R.id.tv_save)
        assertEquals("image is invalid", ShadowToast.getTextOfLatestToast())

        assertTrue(SettingUtils.getInstance().userList.isEmpty())
        assertTrue(group.isShowing)
    }

    /**
     * The pick button starts an ACTION_PICK request. Answering it with a contact URI, backed by
     * the device row named Dan, opens CreateContactDialog with Dan as the name. After backing out,
     * row 0 is still Ann, and tapping it opens her chat.
     */
    @Test
    fun pickNameFromPhoneContactsAndTapAContactToChat() {
        contact(1, "Ann")
        DeviceRows.contact("Dan")
        val activity = contactsTab()
        activity.click(R.id.iv_pick_contact)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, request.action)

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        idle()
        val dialog = shown<CreateContactDialog>()
        assertEquals("Dan", dialog.findViewById<EditText>(R.id.edt_name_single).text.toString())
        dialog.click(R.id.iv_back)

        activity.findViewById<RecyclerView>(R.id.rv_contact).row(0).performClick()
        idle()
        assertEquals("Ann", shown<ChatDialog>().window!!.decorView.text(R.id.tv_name))
    }
}
