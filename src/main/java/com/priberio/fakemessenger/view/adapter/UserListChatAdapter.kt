/*
 * Fills chat-list rows from a list of User records, each carrying its last message, and reports
 * taps on those rows. For each row, onBindView shows either a single avatar or a two-image group
 * avatar. It also sets an online dot and, depending on who sent the last message, either a small
 * avatar or a formatted time. updateList swaps the backing list and redraws all rows, while
 * getCount gives the base class the list size. A tap sends the row's User, stored in the view tag,
 * through mCallback under the story adapter's click key.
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

class UserListChatAdapter(var mList: MutableList<User>, var context: Context) :
    BaseAdapter() {
    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_user_list_chat, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        //set data
        val user = mList[position]
        // The last message is dereferenced directly below, so every User in the list must carry
        // one.
        val lastMessage=user.lastMessage
        val myViewHolder = viewHolder as MyViewHolder
        Glide.with(context).load(user.image).into(myViewHolder.ivAvatar)
        // Both group images are loaded for every row; for one-to-one chats they stay out of sight
        // because rlAvatarGroup is made invisible below.
        Glide.with(context).load(user.image).into(myViewHolder.ivGroup1)
        Glide.with(context).load(user.imageGroup).into(myViewHolder.ivGroup2)
        myViewHolder.tvName.setText(user.name)
        // Dark style turns the name, last message and time white together, and the preference is
        // read on each bind.
        if(ChooseStyleDialog.KEY_DARK== CommonUtils.instance.getValuePref(SettingFrg.KEY_STYLE, ChooseStyleDialog.KEY_DEFAULT).toString()){
            myViewHolder.tvName.setTextColor(Color.WHITE)
            myViewHolder.tvLastMess.setTextColor(Color.WHITE)
            myViewHolder.tvTime.setTextColor(Color.WHITE)
        }


        // Group rows show the pair of user.image and user.imageGroup instead of the single avatar;
        // INVISIBLE keeps both in the layout so the text column does not shift.
        if (user.isGroup) {
            myViewHolder.rlAvatarGroup.visibility = View.VISIBLE
            myViewHolder.ivAvatar.visibility = View.INVISIBLE
        } else {
            myViewHolder.rlAvatarGroup.visibility = View.INVISIBLE
            myViewHolder.ivAvatar.visibility = View.VISIBLE
        }
        if(user.isOnline){
            myViewHolder.ivOnline.visibility=View.VISIBLE
        }else{
            // GONE removes the online dot from the layout entirely, unlike the avatar views above,
            // which keep their space.
            myViewHolder.ivOnline.visibility=View.GONE
        }

        // The small avatar and the time share one outcome: a row shows exactly one of them. When
        // isSender is true, the time is hidden and the user's image appears small in its place.
        if(lastMessage.isSender){
            myViewHolder.ivSmallAvatar.visibility=View.VISIBLE
            myViewHolder.tvTime.visibility=View.INVISIBLE
            Glide.with(context).load(user.image).into(myViewHolder.ivSmallAvatar)
        }else{
            myViewHolder.ivSmallAvatar.visibility=View.INVISIBLE
            myViewHolder.tvTime.visibility=View.VISIBLE
            // The message id is the value formatTime receives as the time to display.
            myViewHolder.tvTime.setText(CommonUtils.instance.formatTime(lastMessage.id))
        }
        // The last-message text is set in both branches, after the avatar or time choice.
        myViewHolder.tvLastMess.setText(lastMessage.text)
        // onClick reads this tag, so a tapped row reports the User most recently bound to it.
        myViewHolder.itemView.tag=user
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every row since no diff is
     * computed.
     */
    fun updateList(userList: MutableList<User>) {
        this.mList=userList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }

    // view holder class
    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {

        lateinit var tvName: TextView
        lateinit var tvLastMess: TextView
        lateinit var tvTime: TextView
        lateinit var ivAvatar: ImageView
        lateinit var ivGroup1: ImageView
        lateinit var ivGroup2: ImageView
        lateinit var rlAvatarGroup: RelativeLayout
        lateinit var ivSmallAvatar: ImageView
        lateinit var ivOnline: ImageView

        /**
         * The fields are lateinit, so they must be assigned here before onBindView uses them, and
         * onBindView touches all nine.
         */
        override fun initView() {
            //setOnClickListener for View Holder
            rootView.setOnClickListener(this)
            //Get id view by findByID method of Base View Holder
            ivGroup1 = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar_group1)
            ivGroup2 = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar_group2)
            rlAvatarGroup = findViewById(com.alloystudios.fakemessenger.prank.R.id.rl_avatar_group)
            ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar)
            ivOnline=	findViewById(R.id.iv_online)
            tvName = findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_name)
            tvLastMess = findViewById(R.id.tv_last_mess)
            tvTime = findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_time)
            ivSmallAvatar = findViewById(R.id.iv_small_avatar)


        }

        override fun onClick(v: View?) {
            // Sends the same key as StoryAdapter, so a receiver shared by both adapters cannot
            // tell the source by key alone; the tag carries the row's User.
            mCallback?.callBack(StoryAdapter.KEY_CLICK_STORY, rootView.tag)
        }
    }
}
