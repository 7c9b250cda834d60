/*
 * Binds a list of User records into contact rows for a RecyclerView through the BaseAdapter hooks.
 * viewHolder inflates item_contact and wraps it in MyViewHolder, onBindView fills that holder from
 * the user at the given position, and getCount reports the list size. The bound user is stored in
 * the row's tag, so a tap on the row hands that same user to the callback under KEY_CLICK_CONTACT.
 * updateList swaps in a new list and redraws every row.
 */
package com.priberio.fakemessenger.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.base.BaseAdapter
import com.priberio.fakemessenger.view.base.BaseViewHolder
import com.priberio.fakemessenger.view.dialog.ChooseStyleDialog
import com.priberio.fakemessenger.view.fragment.SettingFrg

class ContactAdapter(var mList: MutableList<User>, var context: Context): BaseAdapter() {
    companion object {
        /**
         * Event key sent with a tapped row's User, so the receiver can tell which kind of event it
         * got.
         */
        val KEY_CLICK_CONTACT = "KEY_CLICK_CONTACT"
    }
    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val user = mList[position]
        val holder = viewHolder as MyViewHolder

        // The single avatar and the first group slot both load user.image, and the second group
        // slot loads user.imageGroup.
        Glide.with(context).load(user.image)
            .into(holder.ivAvatar)
        Glide.with(context).load(user.image)
            .into(holder.ivGroup1)
        Glide.with(context).load(user.imageGroup)
            .into(holder.ivGroup2)
        holder.tvName.text = user.name

        // The style is read from preferences under SettingFrg.KEY_STYLE, with KEY_DEFAULT as
        // fallback, and compared as a string; only the dark style turns the name white.
        if (ChooseStyleDialog.KEY_DARK == CommonUtils.getInstance().getValuePref(SettingFrg.KEY_STYLE, ChooseStyleDialog.KEY_DEFAULT)
                .toString()
        ) {
            holder.tvName.setTextColor(Color.WHITE)
        }

        // Group entries show the two-image cluster in place of the single avatar; INVISIBLE keeps
        // the hidden view's space, so the row layout does not shift between the two cases.
        if (user.isGroup){
            holder.rlAvatarGroup.visibility = View.VISIBLE
            holder.ivAvatar.visibility = View.INVISIBLE
        }else{
            holder.rlAvatarGroup.visibility = View.INVISIBLE
            holder.ivAvatar.visibility = View.VISIBLE
        }

        // GONE takes the online dot out of the layout entirely when the user is offline.
        if (user.isOnline){
            holder.ivOnline.visibility = View.VISIBLE
        }else{
            holder.ivOnline.visibility = View.GONE
        }

        // onClick reads this tag, so it is set on every bind; a recycled row then reports its
        // current user, not the one it showed before.
        holder.itemView.tag = user
    }

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * Keeps the given list reference instead of copying it, then rebinds every visible row.
     */
    fun updateList(userList: MutableList<User>) {
        mList = userList
        notifyDataSetChanged()
    }

    /**
     * Declared inner so the holder can use members of the enclosing adapter.
     */
    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {
        lateinit var rlAvatarGroup: RelativeLayout
        lateinit var tvName: TextView
        lateinit var ivAvatar: ImageView
        lateinit var ivGroup1: ImageView
        lateinit var ivGroup2: ImageView
        lateinit var ivOnline: ImageView

        /**
         * The lateinit fields are assigned here, and onBindView reads all of them, so this lookup
         * must succeed before any bind.
         */
        override fun initView() {
            rootView.setOnClickListener(this@MyViewHolder)
            ivGroup1 = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar_group1)
            ivGroup2 = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar_group2)
            rlAvatarGroup = findViewById(com.alloystudios.fakemessenger.prank.R.id.rl_avatar_group)
            ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar)
            ivOnline = findViewById(R.id.iv_online)
            tvName = findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_name)
        }

        /**
         * Because of the safe call, a tap does nothing when no callback is set; the payload is the
         * User that onBindView stored in the tag.
         */
        override fun onClick(v: View?) {
            mCallback?.callBack(KEY_CLICK_CONTACT, rootView.tag)
        }
    }
}
