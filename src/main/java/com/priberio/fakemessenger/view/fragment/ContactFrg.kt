/*
 * Shows the contact list and lets the user add a contact by hand or from the phone's contacts,
 * then open a chat with one. ContactPresenter fills the list through onResultContactList, and
 * onClick routes taps on the avatar and on the create and pick icons to a dialog or to the system
 * contact picker. A picked contact's display name pre-fills CreateContactDialog, and when that
 * dialog reports a user the list is reloaded from SettingUtils. Results from the dialogs and the
 * adapter all arrive through callBack, keyed by string.
 */
package com.priberio.fakemessenger.view.fragment

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.ContactCallback
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.ContactPresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.utils.SettingUtils
import com.priberio.fakemessenger.view.adapter.ContactAdapter
import com.priberio.fakemessenger.view.base.BaseFragment
import com.priberio.fakemessenger.view.dialog.ChatDialog
import com.priberio.fakemessenger.view.dialog.ChooseStyleDialog
import com.priberio.fakemessenger.view.dialog.CreateContactDialog
import com.priberio.fakemessenger.view.dialog.ImageDialog

class ContactFrg(override val layoutId: Int = R.layout.frg_contact) : BaseFragment<ContactPresenter>(), ContactCallback {
    companion object {
        val TAG = ContactFrg::class.java.name
    }

    private lateinit var rvContact: RecyclerView

    private lateinit var contactAdapter: ContactAdapter
    private lateinit var ivAvatar: ImageView

    override fun initPresenter() {
        mPresenter = ContactPresenter(this)
    }

    override fun initView() {
        // The fragment is passed with each id so that taps on it are handled by onClick.
        ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar, this)
        // The returned view is not kept; the call is made only to hook this id up to onClick, and
        // the next line does the same.
        findViewById<View>(R.id.iv_create_contact, this)
        findViewById<View>(R.id.iv_pick_contact, this)
        rvContact = findViewById(R.id.rv_contact)
        // The adapter starts empty and gets its rows when the presenter answers through
        // onResultContactList.
        contactAdapter = ContactAdapter(ArrayList(), context!!)
        contactAdapter.setmCallback(this)
        rvContact.layoutManager = LinearLayoutManager(context)
        rvContact.adapter = contactAdapter
        mPresenter?.loadContactList()
        setUpBG()
    }

    private fun setUpBG() {
        // Only KEY_DARK changes colours; the stored KEY_STYLE value falls back to KEY_DEFAULT when
        // unset, and the layout's own colours stay in that case.
        if (ChooseStyleDialog.KEY_DARK.equals(
                CommonUtils.getInstance().getValuePref(
                    SettingFrg.KEY_STYLE,
                    ChooseStyleDialog.KEY_DEFAULT
                ).toString()
            )
        ) {
            val viewGroup = findViewById<RelativeLayout>(R.id.view_group)
            findViewById<TextView>(R.id.tv_title)
                .setTextColor(context?.getColor(R.color.colorWhite)!!)
            viewGroup.setBackgroundColor(context?.getColor(R.color.colorBlack)!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Repeated on every start so that a profile image changed on another screen shows here
        // too.
        updateProfile()
    }

    private fun updateProfile() {
        // With an empty profile, Glide is not called and the avatar keeps its layout image.
        if (SettingUtils.getInstance().profile.isNotEmpty()) {
            Glide.with(context!!)
                .load(SettingUtils.getInstance().profile)
                .into(ivAvatar)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // An empty name opens the create dialog with no name filled in.
            R.id.iv_create_contact -> createContact("")
            com.alloystudios.fakemessenger.prank.R.id.iv_avatar -> showImageDialog()
            // Opens the system contact picker; its answer comes back in onActivityResult.
            R.id.iv_pick_contact -> startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
                ), 1
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick gives a non-OK result and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            val projection = arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER
            )

            // getData() method will have the Content Uri of the selected contact
            val uri = data!!.data

            //Query the content uri
            val cursor = context?.contentResolver?.query(uri!!, projection, null, null, null)!!
            // Only the first row is read; if the query returns no rows no dialog opens, and the
            // cursor is closed either way.
            if (cursor.moveToNext()) {
                // column index of the contact name
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                createContact(name)
            }
            cursor.close()
        }
    }

    private fun showImageDialog() {
        val dialog = ImageDialog(context!!)
        dialog.setCancelable(false)
        dialog.setmCallback(this@ContactFrg)
        dialog.show()
        admod.loadInterialAds()
    }

    /**
     * Every path that adds a contact goes through here, from the create icon with "" and from the
     * picker with the contact's name.
     */
    private fun createContact(name: String) {
        val dialog = CreateContactDialog(context!!)
        dialog.setmCallback(this@ContactFrg)
        dialog.setCancelable(false)
        // The name is set before show so the dialog opens with it already filled.
        dialog.setName(name)
        dialog.show()
        admod.loadInterialAds()
    }

    override fun callBack(key: String, vararg obj: Any?) {
        if (CreateContactDialog.KEY_HAS_USER.equals(key)) {
            // Reloads from the stored user list in SettingUtils rather than asking the presenter
            // again.
            contactAdapter.updateList(SettingUtils.getInstance().userList)
        } else if (ContactAdapter.KEY_CLICK_CONTACT.equals(key)) {
            // obj[0] must be the User that was tapped, as sent with KEY_CLICK_CONTACT.
            excuteChat(obj.get(0) as User)
        } else if (ImageDialog.KEY_RESULT_IMAGE.equals(key)) {
            // Saves the chosen image and shows it at once, without waiting for the next onStart.
            SettingUtils.getInstance().profile = obj.get(0) as String
            updateProfile()
        }
    }

    /**
     * Unlike the other dialogs here, no callback is registered on this one, so its results do not
     * come back to callBack.
     */
    private fun excuteChat(user: User) {
        val chatDialog = ChatDialog(context!!)
        chatDialog.updateUI(user)
        chatDialog.show()
        admod.loadInterialAds()
    }

    override fun onResultContactList(list: List<User>) {
        // A new mutable copy is passed, so the adapter never holds the presenter's list itself.
        contactAdapter.updateList(list.toMutableList())
    }
}
