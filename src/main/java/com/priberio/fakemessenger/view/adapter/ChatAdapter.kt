/*
 * Shows a chat conversation in a RecyclerView, with received messages on the left and sent
 * messages on the right. getItemViewType picks the row type from each Message's isSender flag, and
 * viewHolder inflates the matching layout. onBindView fills the row from mList and from the shared
 * user set by updateList, and reads the style and colour preferences through CommonUtils on every
 * bind. Tapping a right-hand row passes its Message to mCallback under KEY_CLICK_ITEM_CHAT.
 */
package com.priberio.fakemessenger.view.adapter

import android.content.Context
import android.content.res.ColorStateList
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
import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.base.BaseAdapter
import com.priberio.fakemessenger.view.base.BaseViewHolder
import com.priberio.fakemessenger.view.dialog.ChooseStyleDialog
import com.priberio.fakemessenger.view.fragment.SettingFrg

class ChatAdapter(
    var mList: MutableList<Message>,
    var context: Context
) : BaseAdapter() {

    companion object {
        val KEY_CLICK_ITEM_CHAT = "KEY_CLICK_ITEM_CHAT"
    }

    /**
     * View type codes returned by getItemViewType and tested in viewHolder; any value other than
     * TYPE_RECEIVER gets the right-hand layout.
     */
    private val TYPE_RECEIVER = 1
    private val TYPE_SEND = 0

    /**
     * Set only through updateList and read when binding left rows and watched right rows, so
     * updateList has to run before those rows bind.
     */
    private lateinit var user: User

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_RECEIVER) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_chat_left, parent, false)
            return LeftViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_chat_right, parent, false)
            return RightViewHolder(view)
        }
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        var item = mList.get(position)
        if (viewHolder is LeftViewHolder) {
            viewHolder.tvMessage.text = item.text
            // Only the dark style changes left bubbles, giving white text on a colorChatLeft tint;
            // any other style value keeps the layout's own colours.
            if (ChooseStyleDialog.KEY_DARK == CommonUtils.getInstance()
                    .getValuePref(SettingFrg.KEY_STYLE, ChooseStyleDialog.KEY_DEFAULT).toString()
            ) {
                viewHolder.tvMessage.setTextColor(Color.WHITE)
                viewHolder.tvMessage.backgroundTintList = ColorStateList.valueOf(
                    context.getColor(
                        R.color.colorChatLeft
                    )
                )
            }
            // A group conversation fills the group container with two pictures, user.image and
            // user.imageGroup; otherwise the single avatar shows user.image.
            if (user.isGroup) {
                viewHolder.rlAvatarGroup.visibility = View.VISIBLE
                Glide.with(context).load(user.image).into(viewHolder.ivGroup1)
                Glide.with(context).load(user.imageGroup).into(viewHolder.ivGroup2)
            } else {
                viewHolder.ivAvatar.visibility = View.VISIBLE
                Glide.with(context).load(user.image).into(viewHolder.ivAvatar)
            }

        } else {
            viewHolder as RightViewHolder
            // The message is kept on the row so a click can hand it to the callback
            viewHolder.itemView.tag = item
            viewHolder.tvMessage.text = item.text
            // The sent-bubble tint comes from the KEY_COLOR preference and falls back to
            // "#1C79F2"; Color.parseColor throws IllegalArgumentException for a string it cannot
            // parse.
            var color = CommonUtils.getInstance()
                .getValuePref(SettingFrg.KEY_COLOR, "#1C79F2").toString()
            viewHolder.tvMessage.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))

            // The avatar beside a sent message is shown only when isWatch is true; otherwise
            // resource 0 clears whatever image the view held.
            if (item.isWatch) {
                Glide.with(context).load(user.image).into(viewHolder.ivAvatar)
            } else {
                viewHolder.ivAvatar.setImageResource(0)
            }


        }
    }


    override fun getItemViewType(position: Int): Int {
        var msg = mList.get(position)
        // isSender true maps to TYPE_SEND and the right-hand layout; false maps to TYPE_RECEIVER
        // and the left-hand layout.
        return if (msg.isSender) TYPE_SEND else TYPE_RECEIVER
    }

    inner class LeftViewHolder(rootView: View) : BaseViewHolder(rootView) {
        lateinit var ivAvatar: ImageView
        lateinit var tvMessage: TextView
        lateinit var rlAvatarGroup: RelativeLayout
        lateinit var ivGroup1: ImageView
        lateinit var ivGroup2: ImageView

        /**
         * Looks up the single avatar, the message text and the two group avatars with their
         * container by id.
         */
        override fun initView() {
            ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar)
            tvMessage = findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_message)
            ivGroup1 = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar_group1)
            ivGroup2 = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar_group2)
            rlAvatarGroup = findViewById(com.alloystudios.fakemessenger.prank.R.id.rl_avatar_group)
        }

    }

    inner class RightViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {
        lateinit var ivAvatar: ImageView
        lateinit var tvMessage: TextView

        override fun initView() {
            ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar)
            tvMessage = findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_message)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Sends the Message that onBindView stored as this row's tag; when mCallback is null
            // nothing happens.
            mCallback?.callBack(KEY_CLICK_ITEM_CHAT, itemView.tag)
        }
    }


    /**
     * Keeps the given list itself rather than a copy, replaces the user, and redraws every row.
     */
    fun updateList(list: MutableList<Message>, user: User) {
        this.mList = list
        this.user = user
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
