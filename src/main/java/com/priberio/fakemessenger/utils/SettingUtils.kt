package com.priberio.fakemessenger.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.ChatPresenter

class SettingUtils {
    companion object {
    val instance = SettingUtils()
        var KEY_USER = "KEY_USER"
            private set
        var KEY_PROFILE = "KEY_PROFILE"
            private set
    }

    //user
    fun setUser(user :User){
        val listUser  = getUserData()
        var list: MutableList<User> = mutableListOf()
        if(listUser.isNotEmpty()){
            list = getUserList()
        }
        // The newest user goes first, so the stored list is ordered newest first.
        list.add(0,user)
        CommonUtils.instance.savePref(KEY_USER,Gson().toJson(list))
    }
    fun getUserList(): MutableList<User> {
        val data = getUserData()
        // An empty preference returns an empty list instead of being parsed, since Gson returns
        // null for empty input.
        if (data.isNullOrEmpty()){
            return mutableListOf()
        }else{
            val list: MutableList<User> =  Gson().fromJson(data, object : TypeToken<MutableList<User>>() {}.type)
            return list
        }
    }
    fun getUserData(): String {
        return   CommonUtils.instance.getValuePref(KEY_USER,"")!!.toString()
    }
    //profile
    fun getProfile(): String {
        return   CommonUtils.instance.getValuePref(com.priberio.fakemessenger.utils.SettingUtils.Companion.KEY_PROFILE,"")!!.toString()
    }
    fun setProfile(image: String){
        CommonUtils.instance.savePref(KEY_PROFILE,image)
    }
    /**
     * A user with the same id must already be in the chat list; otherwise the index is -1 and set
     * throws.
     */
    fun editUser(userEdit: User){
        val listUser = getUserListChat()
        val index  = findUser(userEdit,listUser)
        listUser.set(index,userEdit)

        CommonUtils.instance.savePref(KEY_USER,Gson().toJson(listUser))

    }
    /**
     * Matches on id only and returns the first hit, or -1 when no user has that id.
     */
    private fun findUser(userEdit :User,userList:MutableList<User>):Int{
        for( item in userList){
            if(item.id == userEdit.id){
               return userList.indexOf(item)
            }
        }
        return -1
    }

    private fun getUserListChat(): MutableList<User> {
        val list = CommonUtils.instance.getValuePref(ChatPresenter.KEY_CHAT_LIST)!!
        if(list.isNullOrEmpty()){
            return mutableListOf()
        }else{
            val listChecked: MutableList<User> =  Gson().fromJson(list, object : TypeToken<MutableList<User>>() {}.type)
            return listChecked
        }
    }
}
