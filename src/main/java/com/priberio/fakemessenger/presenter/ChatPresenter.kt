/*
 * Stores chats in preferences as Gson JSON: the chat list under KEY_CHAT_LIST and each user's
 * messages under that user's id. Chat and story lists are loaded on background threads into public
 * fields, then a handler message delivers them to ChatCallback. Message loads and saves run on the
 * caller's thread.
 */
package com.priberio.fakemessenger.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.fakemessenger.event.ChatCallback
import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.utils.SettingUtils

class ChatPresenter(mCallBack: ChatCallback) : BasePresenter<ChatCallback>(mCallBack) {
    /**
     * Message codes for updateHandler; excuteHandler maps each back to its callback method.
     */
    private val KEY_USER_CHAT_LIST: Int = 2
    private val KEY_STORY: Int = 1
    var userChatList: MutableList<User> = ArrayList()
    var listStory: List<User> = ArrayList()

    fun loadMessage(user: User) {
        val listMessage = getListMessage(user)
        mCallback.onResultMessage(listMessage)
    }

    private fun getListMessage(user: User): List<Message> {
        val listMessage: List<Message>
        // An empty stored string means no history yet and yields an empty list.
        val json = CommonUtils.getInstance().getValuePref(user.id.toString())!!
        if (json.isEmpty()) {
            listMessage = ArrayList()
        } else {
            listMessage = Gson().fromJson(json, object : TypeToken<List<Message>>() {}.type)
        }
        return listMessage
    }

    /**
     * Moves the user to the front, so the saved list stays ordered by most recent chat with one
     * entry per id; for example [A, B, C] plus B gives [B, A, C].
     */
    fun addToListChat(user: User) {
        val userListChat = userListChat
        val index = findUser(user)
        if (index == -1) {
            userListChat.add(0, user)
        } else {
            userListChat.removeAt(index)
            userListChat.add(0, user)
        }
        CommonUtils.getInstance().savePref(KEY_CHAT_LIST, Gson().toJson(userListChat))
    }

    private fun findUser(user: User): Int {
        val userListChat = userListChat
        for (user1 in userListChat) {
            if (user1.id == user.id) {
                return userListChat.indexOf(user1)
            }
        }
        return -1
    }

    /**
     * Rebuilt from preferences on each read, so changes must be saved with savePref; each user
     * gets their last stored message as lastMessage.
     */
    private val userListChat: MutableList<User>
        get() {
            val userListChat: MutableList<User>
            val json = CommonUtils.getInstance().getValuePref(KEY_CHAT_LIST)!!
            if (json.isEmpty()) {
                userListChat = ArrayList()
            } else {
                userListChat = Gson().fromJson(json, object : TypeToken<MutableList<User>>() {}.type)
                for (user in userListChat) {
                    val listMessage = getListMessage(user)
                    user.lastMessage = listMessage[listMessage.size - 1]
                }
            }
            return userListChat
        }

    fun saveMessage(user: User, list: MutableList<Message>) {
        CommonUtils.getInstance().savePref(user.id.toString(), Gson().toJson(list))
    }

    fun loadUserChatList() {
        Thread{
            // Online state comes from the SettingUtils user list, not from the stored chat entry.
            userChatList = userListChat
            for (user in userChatList){
                user.isOnline = checkOnline(user)
            }
            updateHandler(KEY_USER_CHAT_LIST)
        }.start()
    }

    private fun checkOnline(user: User): Boolean {
        for (user1 in SettingUtils.getInstance().userList) {
            if (user1.id == user.id){
                return user1.isOnline
            }
        }
        return false
    }

    fun loadStoryList() {
        Thread{
            listStory = SettingUtils.getInstance().userList
            updateHandler(KEY_STORY)
        }.start()
    }

    /**
     * Replaces the entry with the matching id and saves the whole list under KEY_USER; with no
     * match the list is saved unchanged.
     */
    fun updateUser(user: User) {
        val userList = SettingUtils.getInstance().userList
        for (user1 in userList){
            if (user1.id == user.id){
                userList[userList.indexOf(user1)] = user
                break
            }
        }
        CommonUtils.getInstance().savePref(SettingUtils.KEY_USER, Gson().toJson(userList))
    }

    /**
     * Runs on the Handler's thread and reads the field that the worker thread filled before
     * posting.
     */
    override fun excuteHandler(msg: android.os.Message) {
        if (msg.what == KEY_STORY){
            mCallback.onResultStoryList(listStory)
        } else if (msg.what == KEY_USER_CHAT_LIST){
            mCallback.onResultUserListChat(userChatList)
        }
    }

    companion object {
        val KEY_CHAT_LIST = "KEY_CHAT_LIST"
    }
}
