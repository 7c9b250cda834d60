/*
 * A full-screen dialog where each non-group user from the presenter's story list can have its
 * online or story flag switched. initView sets up the list, adapter and back button, then asks the
 * presenter to load. The result arrives in onResultStoryList, which fills the adapter. Each tap
 * flips one flag, saves the user through the presenter and refreshes the list. Going back sends
 * KEY_BACK to mCallback before dismissing.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.ChatCallback
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.ChatPresenter
import com.priberio.fakemessenger.view.adapter.CustomUserAdapter
import com.priberio.fakemessenger.view.base.BaseDialog
import com.priberio.fakemessenger.view.base.BaseFragment
import com.priberio.fakemessenger.view.event.OnActionCallBack

import kotlinx.android.synthetic.main.frg_user_custom.*

class UserCustomDialog(context: Context) : BaseDialog<ChatPresenter>(context), ChatCallback,
    OnActionCallBack, View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.frg_user_custom
    }

    // Both lateinit fields are set in initView before loadStoryList is called, so
    // onResultStoryList can use them.
    private lateinit var customAdapter: CustomUserAdapter
    private lateinit var userList: MutableList<User>

    override fun initPresenter() {
        mPresenter = ChatPresenter(this)
    }

    override fun initView() {
        setFullScreenDialog()
        setTransparentBG()
        userList = mutableListOf()
        iv_back.setOnClickListener(this)

        rv_custom_user.layoutManager = LinearLayoutManager(context)
        customAdapter = CustomUserAdapter(userList, context)
        customAdapter.setmCallback(this)
        rv_custom_user.adapter = customAdapter

        mPresenter?.loadStoryList()
    }

    // Group users are skipped; for example, [groupA, B, C] adds B and C. Each call appends to
    // whatever is already held.
    override fun onResultStoryList(list: List<User>) {
        for (user in list) {
            if (user.isGroup) continue
            userList.add(user)
        }
        customAdapter.updateList(userList)
    }

    override fun callBack(key: String, vararg obj: Any?) {
        // The first argument is cast to User for every key, and any key, known or not, still
        // reaches updateUser.
        val user = obj[0] as User
        if (key == CustomUserAdapter.KEY_CLICK_ONLINE) {
            user.isOnline = !user.isOnline
        } else if (key == CustomUserAdapter.KEY_CLICK_STORY) {
            user.isStory = !user.isStory
        }

        mPresenter?.updateUser(user)
        customAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.alloystudios.fakemessenger.prank.R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // The callback is sent before dismiss so the caller hears of the close first.
        mCallback?.callBack(BaseFragment.KEY_BACK)
        dismiss()
    }
}
