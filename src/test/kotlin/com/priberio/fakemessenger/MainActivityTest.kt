/*
 * Launches MainActivity and checks what the whole screen does on start. It opens on the Chat tab,
 * and the bottom bar swaps the fragment in fr_main. Storage permission is requested only after two
 * seconds, and the policy dialog appears only the first time.
 */
package com.priberio.fakemessenger

import android.Manifest
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priberio.fakemessenger.view.dialog.PolicyDialog
import com.priberio.fakemessenger.view.fragment.ChatFrg
import com.priberio.fakemessenger.view.fragment.ContactFrg
import com.priberio.fakemessenger.view.fragment.SettingFrg
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnChatTabAndBottomBarSwitchesTabs() {
        val activity = launch()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bt_navigation)
        fun tab() = activity.supportFragmentManager.findFragmentById(R.id.fr_main)!!.javaClass

        assertEquals(ChatFrg::class.java, tab())
        bar.selectedItemId = R.id.nav_contact
        idle()
        assertEquals(ContactFrg::class.java, tab())
        bar.selectedItemId = R.id.nav_setting
        idle()
        assertEquals(SettingFrg::class.java, tab())
        bar.selectedItemId = R.id.nav_chat
        idle()
        assertEquals(ChatFrg::class.java, tab())
    }

    /**
     * No permission has been requested right after launch. idleFor moves the main looper's clock
     * forward two seconds, and after that WRITE_EXTERNAL_STORAGE is the permission requested.
     */
    @Test
    fun storagePermissionIsAskedTwoSecondsAfterStart() {
        val activity = launch()
        assertNull(shadowOf(activity).lastRequestedPermission)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    /**
     * The second launch happens in the same test, with the shown-dialog record cleared, and must
     * not show a PolicyDialog.
     */
    @Test
    fun policyDialogShowsOnFirstLaunchOnly() {
        launch(firstLaunch = true)
        assertTrue(shown<PolicyDialog>().isShowing)

        ShadowDialog.reset()
        launch(firstLaunch = true)
        assertTrue(ShadowDialog.getShownDialogs().none { it is PolicyDialog })
    }
}
