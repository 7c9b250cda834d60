/*
 * Loads the SettingUtils user list on a background thread into contactList, then posts KEY_CONTACT
 * so that excuteHandler, on the Handler's thread, passes that same list to ContactCallback.
 */
package com.priberio.fakemessenger.presenter

import android.os.Message

import com.priberio.fakemessenger.event.ContactCallback
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.utils.SettingUtils

class ContactPresenter(mCallBack: ContactCallback) : BasePresenter<ContactCallback>(mCallBack){

    private val KEY_CONTACT = 1
    var contactList: List<User> = ArrayList()

    fun loadContactList(){
        Thread {
            contactList = SettingUtils.getInstance().userList
            updateHandler(KEY_CONTACT)
        }.start()
    }

    override fun excuteHandler(msg: Message) {
        if (msg.what == KEY_CONTACT){
            mCallback.onResultContactList(contactList)
        }
    }
}
