/*
 * Binds a list of User records to story cells in a RecyclerView and reports taps on them.
 * viewHolder inflates item_story into a MyViewHolder, onBindView fills that holder from mList by
 * position, and getCount gives the base class the list size. updateList swaps the whole list and
 * redraws every row. Each bound row keeps its User in the view tag, and a tap forwards that tag
 * through mCallback with KEY_CLICK_STORY.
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

class StoryAdapter(var mList: MutableList<User>, var context: Context) :
    BaseAdapter() {

    companion object {
        /**
         * Key sent with every tap callback; UserListChatAdapter sends this same key, so a receiver
         * gets one key for taps from both adapters.
         */
        val KEY_CLICK_STORY = "KEY_CLICK_STORY"
    }

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_story, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val user = mList[position]
        // The cast holds because viewHolder in this adapter only ever creates MyViewHolder.
        val myViewHolder = viewHolder as MyViewHolder
        Glide.with(context).load(user.image).into(myViewHolder.ivAvatar)
        myViewHolder.tvName.setText(user.name)
        // The style preference is read again on every bind, and only the dark value turns the name
        // white.
        if (ChooseStyleDialog.KEY_DARK == CommonUtils.instance.getValuePref(SettingFrg.KEY_STYLE, ChooseStyleDialog.KEY_DEFAULT).toString())
            myViewHolder.tvName.setTextColor(Color.WHITE)
        if (user.isStory) {
            myViewHolder.rlStory.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the ring's space, so cells line up whether or not
            // the user has a story.
            myViewHolder.rlStory.visibility = View.INVISIBLE
        }
        if (user.isOnline) {
            myViewHolder.ivOnline.visibility = View.VISIBLE
        } else {
            myViewHolder.ivOnline.visibility = View.GONE
        }
        // An id of 0 marks the current user's own cell: its name and avatar are replaced after the
        // normal bind, and the second Glide load into the same ImageView supersedes the first.
        if (user.id == 0L) {
            myViewHolder.tvName.setText("Your story")
            Glide.with(context).load(R.drawable.ic_your_story).into(myViewHolder.ivAvatar)
        }
        // The click handler reads this tag, so a tapped row reports the User it was last bound to.
        myViewHolder.itemView.tag = user
    }

    /**
     * Keeps the given list itself rather than a copy, and notifyDataSetChanged rebinds every row
     * because no diff is computed.
     */
    fun updateList(userList: MutableList<User>) {
        this.mList= userList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {

        lateinit var ivAvatar: ImageView
        lateinit var tvName: TextView
        lateinit var rlStory: RelativeLayout
        lateinit var ivOnline: ImageView

        override fun initView() {
            rootView.setOnClickListener(this)
            ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar)
            tvName = findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_name)
            rlStory = findViewById(R.id.rl_story)
            ivOnline = findViewById(R.id.iv_online)
        }

        override fun onClick(v: View?) {
            // Sends the tag set in onBindView; nothing is sent when mCallback is null.
            mCallback?.callBack(KEY_CLICK_STORY, rootView.tag)
        }
    }
}
