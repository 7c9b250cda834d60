/*
 * Delivers a loaded contact list; its one method has no default.
 */
package com.priberio.fakemessenger.event

import com.priberio.fakemessenger.model.User

interface ContactCallback : OnCallBack {
    fun onResultContactList(list: List<User>)
}
