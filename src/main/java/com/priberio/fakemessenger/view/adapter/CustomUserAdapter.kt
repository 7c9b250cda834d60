/*
 * Shows User records as rows with two radio buttons, one for online state and one for story state,
 * in a RecyclerView through the BaseAdapter hooks. onBindView copies each user's flags into the
 * buttons and into the visibility of the online dot and the story frame, then stores the user in
 * the row tag. Taps are routed by view id to the callback, with KEY_CLICK_ONLINE or
 * KEY_CLICK_STORY and the tagged user, so the receiver decides how the flag changes. updateList
 * swaps the backing list and redraws.
 */
package com.priberio.fakemessenger.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.view.base.BaseAdapter
import com.priberio.fakemessenger.view.base.BaseViewHolder

class CustomUserAdapter(var mList: MutableList<User>, var context: Context): BaseAdapter() {
    companion object {
        /**
         * The string value differs from the constant's name, so receivers must compare against
         * this constant and not against a literal of its name.
         */
        val KEY_CLICK_ONLINE = "KEY_CLICK_CUSTOM"
        val KEY_CLICK_STORY = "KEY_CLICK_STORY"
    }
    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_custom_user, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val user = mList[position]
        val holder = viewHolder as MyViewHolder

        Glide.with(context).load(user.image)
            .into(holder.ivAvatar)
        holder.tvName.text = user.name

        if (user.isOnline) {
            holder.ivOnline.visibility = View.VISIBLE
        } else {
            holder.ivOnline.visibility = View.GONE
        }

        // This block sets the final online state. Online gives a checked button and a visible dot;
        // offline gives an unchecked button and an INVISIBLE dot, replacing the GONE set just
        // above.
        if (user.isOnline){
            holder.ivOnline.visibility = View.VISIBLE
            holder.rdCheckOnline.isChecked = true
        }else{
            holder.ivOnline.visibility = View.INVISIBLE
            holder.rdCheckOnline.isChecked = false
        }

        // The story frame and its button follow isStory; INVISIBLE keeps the frame's space in the
        // row.
        if (user.isStory){
            holder.rdCheckStory.isChecked = true
            holder.rlStory.visibility = View.VISIBLE
        }else{
            holder.rdCheckStory.isChecked = false
            holder.rlStory.visibility = View.INVISIBLE
        }

        // onClick reads this tag, so every bind overwrites it and a recycled row reports its
        // current user.
        holder.itemView.tag = user
    }

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * Keeps the given list reference instead of copying it, and the full refresh rebinds every
     * visible row.
     */
    fun updateList(userList: MutableList<User>) {
        mList = userList
        notifyDataSetChanged()
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {
        lateinit var tvName: TextView
        lateinit var ivAvatar: ImageView
        lateinit var ivOnline: ImageView
        lateinit var rdCheckOnline: RadioButton
        lateinit var rdCheckStory: RadioButton
        lateinit var rlStory: RelativeLayout

        /**
         * The root view is registered with this holder here, and both radio-button lookups are
         * also passed this holder.
         */
        override fun initView() {
            rootView.setOnClickListener(this)
            rlStory = findViewById(R.id.rl_story)
            ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar)
            ivOnline = findViewById(R.id.iv_online)
            rdCheckOnline = findViewById(R.id.rd_check_online, this)
            rdCheckStory = findViewById(R.id.rd_check_story, this)
            tvName = findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_name)
        }

        /**
         * Only the two radio-button ids raise a callback, so a tap on any other view, such as the
         * row itself, is ignored. The user's flags are left unchanged here; the receiver gets the
         * key and the tagged User.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.rd_check_online){
                mCallback?.callBack(KEY_CLICK_ONLINE, rootView.tag)
            }else if (v.id == R.id.rd_check_story){
                mCallback?.callBack(KEY_CLICK_STORY, rootView.tag)
            }
        }
    }
}
