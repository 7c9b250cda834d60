/*
 * Stores a list of User objects as one JSON string, plus a profile string, in preferences through
 * CommonUtils. setUser puts a user at the front of the stored list and editUser replaces the entry
 * with a matching id. Both write the whole list back. userList parses the JSON again on each read,
 * so every read returns a new list.
 */
package com.priberio.fakemessenger.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.fakemessenger.model.User

class SettingUtils {
    companion object {
    @JvmField val instance = SettingUtils()
        fun getInstance() = instance
        val KEY_USER = "KEY_USER"
        val KEY_PROFILE = "KEY_PROFILE"
    }

    //user
    fun setUser(user :User){
        // An empty stored string means there is no list yet, so an empty list is used. Otherwise
        // the stored JSON is parsed again through userList.
        val listUser  = getUserData()
        var list: MutableList<User> = mutableListOf()
        if(listUser.isNotEmpty()){
            list = userList
        }
        // Index 0 keeps the newest user first. Nothing checks whether a user with the same id is
        // already there.
        list.add(0,user)
        CommonUtils.instance.savePref(KEY_USER,Gson().toJson(list))
    }
    val userList: MutableList<User> get() {
        val data = getUserData()
        if (data.isNullOrEmpty()){
            return mutableListOf()
        }else{
            val list: MutableList<User> =  Gson().fromJson(data, object : TypeToken<MutableList<User>>() {}.type)
            return list
        }
    }
    fun getUserData(): String {
        return CommonUtils.instance.getValuePref(KEY_USER,"")!!
    }
    //profile
    var profile: String get() {
        return CommonUtils.instance.getValuePref(KEY_PROFILE,"")!!
    }
    set(image){
        CommonUtils.instance.savePref(KEY_PROFILE,image)
    }
    /**
     * Replaces the contact with the same id in the contact list; it must be there, otherwise the
     * index is -1 and set throws.
     */
    fun editUser(userEdit: User){
        val listUser = userList
        val index  = findUser(userEdit,listUser)
        listUser.set(index,userEdit)

        CommonUtils.instance.savePref(KEY_USER,Gson().toJson(listUser))

    }
    /**
     * Matches only on id and returns the position of the first matching item.
     */
    private fun findUser(userEdit :User,userList:MutableList<User>):Int{
        for( item in userList){
            if(item.id == userEdit.id){
               return userList.indexOf(item)
            }
        }
        return -1
    }
}
