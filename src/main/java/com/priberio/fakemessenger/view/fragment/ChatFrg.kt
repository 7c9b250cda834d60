/*
 * Shows the chat screen: a horizontal story strip and a vertical chat list, each filled by
 * ChatPresenter through the onResult callbacks, plus the user's avatar. initView binds the views,
 * builds both adapters, then asks the presenter for data and applies the dark style if it is
 * chosen. Taps on stories and the avatar, and results from the dialogs, all come back through
 * callBack, which opens the matching dialog, stores a new profile image or reloads the lists. The
 * avatar is reloaded from SettingUtils on every onStart.
 */
package com.priberio.fakemessenger.view.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.ChatCallback
import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.ChatPresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.utils.SettingUtils
import com.priberio.fakemessenger.view.adapter.StoryAdapter
import com.priberio.fakemessenger.view.adapter.UserListChatAdapter
import com.priberio.fakemessenger.view.base.BaseFragment
import com.priberio.fakemessenger.view.dialog.ChatDialog
import com.priberio.fakemessenger.view.dialog.ChooseStyleDialog
import com.priberio.fakemessenger.view.dialog.ImageDialog
import com.priberio.fakemessenger.view.dialog.UserCustomDialog

class ChatFrg(override val layoutId: Int = R.layout.frg_chat) : BaseFragment<ChatPresenter>(), ChatCallback {
    companion object {
        val TAG = ChatFrg::class.java.getName()
    }

    private lateinit var rvChat: RecyclerView
    private lateinit var rvStory: RecyclerView
    private lateinit var listChatAdapter: UserListChatAdapter
    private lateinit var storyAdapter: StoryAdapter
    /**
     * onResultStoryList clears and refills listStory in place, while onResultUserListChat replaces
     * listChat with a new list on each result.
     */
    private var listStory: MutableList<User> = ArrayList()
    private var listChat: MutableList<User> = ArrayList()
    private lateinit var ivAvatar: ImageView

    override fun onResultMessage(list: List<Message>) {
        super.onResultMessage(list)
    }

    override fun initPresenter() {
        mPresenter = ChatPresenter(this)
    }

    /**
     * Both adapters are built before loadData because the presenter results call updateList on
     * them, and reading an unset lateinit adapter would throw.
     */
    override fun initView() {
        val layoutFrameAds = findViewById<FrameLayout>(R.id.fr_ads)
        admod.loadAdmodBanner(layoutFrameAds)
        rvChat = findViewById(R.id.rv_chat)
        rvStory = findViewById(R.id.rv_story)
        // The fragment is passed along with the id; onClick below sends iv_avatar taps to
        // showImageDialog.
        ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar, this@ChatFrg)
        initStory()
        initUserListChat()
        loadData()
        setUpBG()
    }

    private fun setUpBG() {
        // Only the dark style changes colours: the stored KEY_STYLE value, or KEY_DEFAULT when
        // none is stored, is compared with KEY_DARK, and any other value keeps the layout's own
        // colours.
        if (ChooseStyleDialog.KEY_DARK.equals(
                CommonUtils.getInstance().getValuePref(
                    SettingFrg.KEY_STYLE,
                    ChooseStyleDialog.KEY_DEFAULT
                ).toString()
            )
        ) {
            val viewGroup = findViewById<RelativeLayout>(R.id.view_group)
            // The !! throws if the fragment has no context at this point.
            findViewById<TextView>(R.id.tv_title).setTextColor(context?.getColor(R.color.colorWhite)!!)
            findViewById<ImageView>(R.id.iv_icon)
                .setColorFilter(context?.getColor(R.color.colorWhite)!!)
            viewGroup.setBackgroundColor(context?.getColor(R.color.colorBlack)!!)
        }
    }

    private fun loadData() {
        mPresenter?.loadStoryList()
        mPresenter?.loadUserChatList()
    }

    private fun initUserListChat() {
        listChatAdapter = UserListChatAdapter(listChat, context!!)
        listChatAdapter.setmCallback(this)
        rvChat.layoutManager = LinearLayoutManager(context)
        rvChat.adapter = listChatAdapter
    }

    private fun initStory() {
        storyAdapter = StoryAdapter(listStory, context!!)
        storyAdapter.setmCallback(this)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvStory.layoutManager = linearLayoutManager
        rvStory.adapter = storyAdapter
    }

    /**
     * Runs on every start, so an avatar changed while the fragment was hidden is shown again.
     */
    override fun onStart() {
        super.onStart()
        updateUI()
    }

    private fun updateUI() {
        updateProfile()
    }

    private fun updateProfile() {
        // An empty profile leaves the avatar as the layout set it.
        if (SettingUtils.getInstance().profile.isNotEmpty()) {
            Glide.with(context!!)
                .load(SettingUtils.getInstance().profile)
                .into(ivAvatar)
        }
    }

    override fun onResultUserListChat(list: List<User>) {
        listChat = list.toMutableList()
        listChatAdapter.updateList(listChat)
    }

    override fun onResultStoryList(list: List<User>) {
        // Example: input [A (group), B, C] becomes [User(0), B, C]; the leading User(0) entry is
        // the tile that callBack treats as id 0.
        listStory.clear()
        listStory.add(User(0))
        for (user in list) {
            // Group users are left out of the story strip but still appear in the chat list.
            if (user.isGroup) continue
            listStory.add(user)
        }
        storyAdapter.updateList(listStory)
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.alloystudios.fakemessenger.prank.R.id.iv_avatar -> showImageDialog()
        }
    }

    private fun showImageDialog() {
        val dialog = ImageDialog(context!!)
        dialog.setCancelable(false)
        dialog.setmCallback(this@ChatFrg)
        dialog.show()
    }

    /**
     * All dialogs and adapters here report through this one method; obj[0] is cast to String or
     * User by key, so each sender must put a value of that type first.
     */
    override fun callBack(key: String, vararg obj: Any?) {
        if (ImageDialog.KEY_RESULT_IMAGE.equals(key)) {
            SettingUtils.getInstance().profile = obj.get(0) as String
            updateProfile()
        } else if (StoryAdapter.KEY_CLICK_STORY.equals(key)) {
            val user: User = obj.get(0) as User
            // The id 0 tile opens the dialog for making a custom user instead of a chat.
            if (user.id == 0L) {
                customDialog()
            } else excuteChat(user)
        } else if (KEY_BACK.equals(key)) {
            // Reloads both the story and the chat lists from the presenter.
            loadData()
        }
    }

    private fun customDialog() {
        val dialog = UserCustomDialog(context!!)
        // Registering the fragment lets the dialog's result keys reach callBack.
        dialog.setmCallback(this@ChatFrg)
        dialog.show()
        admod.loadInterialAds()
    }

    private fun excuteChat(user: User) {
        val chatDialog = ChatDialog(context!!)
        chatDialog.updateUI(user)
        chatDialog.setmCallback(this@ChatFrg)
        chatDialog.show()
        // The ad call comes after the dialog is shown, so the dialog opens first.
        admod.loadInterialAds()
    }
}
