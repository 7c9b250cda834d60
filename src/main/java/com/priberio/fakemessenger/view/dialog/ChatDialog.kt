/*
 * Shows a full-screen chat with one user or a group, where typed text is added as either a sent or
 * a received message. updateUI stores the user, draws the header and asks ChatPresenter to load
 * saved messages, which come back through onResultMessage and replace list. The send button opens
 * a popup whose choice reaches onMenuClick, which appends to list and marks the chat as changed.
 * Back first closes the keyboard if it is open. Otherwise it saves a changed chat through the
 * presenter, reports KEY_BACK to mCallback, shows the rate dialog and dismisses. Header buttons
 * open call, video call and contact-edit dialogs.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.App
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.ChatCallback
import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.ChatPresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.adapter.ChatAdapter
import com.priberio.fakemessenger.view.base.BaseDialog
import com.priberio.fakemessenger.view.base.BaseFragment
import com.priberio.fakemessenger.view.event.OnActionCallBack
import com.priberio.fakemessenger.view.fragment.SettingFrg

import de.hdodenhof.circleimageview.CircleImageView

class ChatDialog(context: Context) : BaseDialog<ChatPresenter>(context), View.OnClickListener, ChatCallback, OnActionCallBack {
    /**
     * Backing list for the chat. initView sets a fresh one, and onResultMessage replaces it with
     * the loaded messages.
     */
    private var list: MutableList<Message> = ArrayList()
    private lateinit var chatAdapter: ChatAdapter
    /**
     * Set by updateUI, which has to run before the call, info, save or result paths that read it.
     */
    private lateinit var user: User
    override fun initPresenter() {
        mPresenter = ChatPresenter(this)
    }

    override fun initView() {
        setFullScreenDialog()
        setTransparentBG()
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.iv_send).setOnClickListener(this)
        findViewById<View>(R.id.iv_call).setOnClickListener(this)
        findViewById<View>(R.id.iv_call_video).setOnClickListener(this)
        findViewById<View>(R.id.iv_info).setOnClickListener(this)
        val rv = findViewById<RecyclerView>(R.id.rv_chat_message)
        rv.layoutManager = LinearLayoutManager(context)
        // Until onResultMessage replaces it, this same instance is given to the adapter, so
        // onMenuClick's additions show after notifyDataSetChanged.
        list = ArrayList()
        chatAdapter = ChatAdapter(list, context)
        chatAdapter.setmCallback(this)
        rv.adapter = chatAdapter
        findViewById<View>(R.id.tv_message).setOnClickListener(this)
        setUpBG()
    }

    private fun setUpBG() {
        // Only the dark style changes colors. Any other stored value, or none (read as
        // KEY_DEFAULT), keeps the layout's own colors.
        if (ChooseStyleDialog.KEY_DARK ==
                        CommonUtils.getInstance().getValuePref(SettingFrg.KEY_STYLE, ChooseStyleDialog.KEY_DEFAULT).toString()) {
            val viewGroup = findViewById<RelativeLayout>(R.id.view_group)
            val tv_name = findViewById<TextView>(R.id.tv_name)
            tv_name.setTextColor(context.getColor(R.color.colorWhite))
            viewGroup.setBackgroundColor(context.getColor(R.color.colorBlack))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_chat_detail
    }

    /**
     * True from openSoftKeyBoard until hideSoftKeyBoard; onBackPressed reads it so that the first
     * back only closes the keyboard.
     */
    private var isShowKeyBoard = false
    fun hideSoftKeyBoard(context: Context, view: View) {
        try {
            isShowKeyBoard = false
            view.isFocusable = false
            val ln_option = findViewById<LinearLayout>(R.id.ln_option_send)
            // The send options row and the ic_more1 icon return when typing ends; openSoftKeyBoard
            // does the reverse.
            ln_option.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_more).setImageResource(R.drawable.ic_more1)
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun openSoftKeyBoard(context: Context, view: View?) {
        isShowKeyBoard = true
        // Focus is turned back on before requestFocus, because hideSoftKeyBoard made the field
        // unfocusable.
        view!!.isFocusableInTouchMode = true
        view.isFocusable = true
        view.requestFocus()
        val ln_option = findViewById<LinearLayout>(R.id.ln_option_send)
        ln_option.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_more).setImageResource(R.drawable.ic_more2)
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInputFromWindow(view.windowToken, InputMethodManager.SHOW_FORCED, 0)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.iv_back) {
            onBackPressed()
        } else if (view.id == R.id.iv_send) {
            val edtMessage = findViewById<EditText>(R.id.edt_message)
            val content = edtMessage.text.toString()
            // Only an empty field is refused. A single space has length 1 and still goes on to the
            // popup.
            if (content.length != 0) {
                // The type picked in this popup arrives in onMenuClick.
                createPopupMenu(view, "sender", "receiver")
            } else {
                CommonUtils.getInstance().toast("message is empty !")
            }
        } else if (view.id == R.id.iv_call) {
            excuteCall()
        } else if (view.id == R.id.iv_call_video) {
            excuteCallVideo()
        } else if (view.id == R.id.tv_message) {
            // Tapping the message label opens the keyboard for the edit field.
            openSoftKeyBoard(App.getInstance()!!, findViewById(R.id.edt_message))
        } else if (view.id == R.id.iv_info) {
            editUser()
        }
    }

    private fun editUser() {
        val createContactDialog = CreateContactDialog(context)
        createContactDialog.setUser(user)
        createContactDialog.setmCallback(this)
        createContactDialog.show()
    }

    private fun excuteCallVideo() {
        val callVideoDialog = CallVideoDialog(context)
        callVideoDialog.show()
    }

    private fun excuteCall() {
        val callDialog = CallDialog(context)
        callDialog.updateUI(user)
        callDialog.show()
    }

    override fun onMenuClick(type: String) {
        // Every earlier message is marked unwatched before the new one is added.
        for (message1 in list) {
            message1.setWatch(false)
        }
        // Any type other than "sender" adds a received message.
        if (type == "sender") {
            list.add(Message(System.currentTimeMillis(), findViewById<EditText>(R.id.edt_message).text.toString(), true, true))
        } else {
            list.add(Message(System.currentTimeMillis(), findViewById<EditText>(R.id.edt_message).text.toString(), false))
        }
        chatAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.edt_message).setText("")
        // After the add the list holds at least one item, so this scrolls to the new last message.
        findViewById<RecyclerView>(R.id.rv_chat_message).scrollToPosition(list.size - 1)
        // Marks the chat to be saved when it is closed.
        isSent = true
    }

    /**
     * Set by onMenuClick or by a user edit; addToListChat saves only while it is true.
     */
    private var isSent = false
    override fun onBackPressed() {
        if (isShowKeyBoard) {
            hideSoftKeyBoard(App.getInstance()!!, findViewById(R.id.edt_message))
        } else {
            // Saving runs before KEY_BACK is reported, so the caller can see the stored chat when
            // it handles the callback.
            addToListChat()
            mCallback?.callBack(BaseFragment.KEY_BACK)
            CommonUtils.getInstance().showRateDialog(context)
            dismiss()
        }
    }

    private fun addToListChat() {
        // Nothing is saved unless a message was added or the user was edited, and a chat with no
        // messages is not listed.
        if (isSent && list.isNotEmpty()) {
            mPresenter?.addToListChat(user)
            mPresenter?.saveMessage(user, list)
        }
    }

    fun updateUI(user: User) {
        this.user = user
        // A group shows two avatars, from image and imageGroup, and hides the single avatar; a
        // non-group hides the group container.
        if (user.isGroup) {
            findViewById<View>(R.id.iv_avatar).visibility = View.INVISIBLE
            Glide.with(context).load(user.image).into(findViewById<CircleImageView>(R.id.iv_avatar_group1))
            Glide.with(context).load(user.imageGroup).into(findViewById<CircleImageView>(R.id.iv_avatar_group2))
        } else {
            findViewById<View>(R.id.rl_avatar_group).visibility = View.INVISIBLE
            Glide.with(context).load(user.image).into(findViewById<CircleImageView>(R.id.iv_avatar))
        }
        findViewById<TextView>(R.id.tv_name).text = user.name
        // The presenter's result comes back through onResultMessage, which replaces list.
        mPresenter?.loadMessage(user)
        // Hidden first, so it shows only in the offline custom case below.
        findViewById<View>(R.id.tv_custom).visibility = View.GONE
        if (!user.isOnline) {
            findViewById<View>(R.id.iv_online1).visibility = View.INVISIBLE
            findViewById<View>(R.id.iv_online2).visibility = View.INVISIBLE
            // Custom text is shown only for users who are offline and custom.
            if (user.isCustom) {
                findViewById<View>(R.id.tv_custom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_custom).text = user.textCustom
            }
        } else {
            findViewById<View>(R.id.iv_online1).visibility = View.VISIBLE
            findViewById<View>(R.id.iv_online2).visibility = View.VISIBLE
        }
    }

    override fun onResultMessage(list: List<Message>) {
        // Replaces list, so later onMenuClick additions go to the loaded list. The cast needs the
        // presenter to pass a mutable list.
        this.list = list as MutableList<Message>
        chatAdapter.updateList(list, user)
        findViewById<RecyclerView>(R.id.rv_chat_message).scrollToPosition(list.size - 1)
    }

    override fun callBack(tag: String, vararg objects: Any?) {
        if (tag == CreateContactDialog.KEY_UPDATE_USER) {
            // Re-renders the header for the edited user and keeps the messages shown, which
            // updateUI's reload would replace with the saved history. isSent saves that user and
            // the messages on close when the chat has messages.
            val shown = list
            updateUI(objects[0] as User)
            onResultMessage(shown)
            isSent = true
        }
    }
}
