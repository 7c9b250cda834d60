package com.priberio.fakemessenger.event

import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.model.User

/**
 * ChatPresenter's results. Each has an empty default, so a screen overrides only those it loads.
 */
interface ChatCallback : OnCallBack {
    fun onResultMessage(list: List<Message>) {}

    fun onResultStoryList(list: List<User>) {}

    fun onResultUserListChat(list: List<User>) {}
}
