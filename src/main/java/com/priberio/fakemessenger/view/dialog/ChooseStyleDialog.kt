/*
 * Offers a default and a dark style and reports the tapped one to mCallback as a key string before
 * closing. onClick handles the back icon and both rows, and callBack relays whatever is forwarded
 * to it in the same way.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.view.View

import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.view.base.BaseDialog
import com.priberio.fakemessenger.view.event.OnActionCallBack

import kotlinx.android.synthetic.main.frg_choose_style.*

class ChooseStyleDialog(context: Context) : BaseDialog<BasePresenter<OnCallBack>>(context),
    View.OnClickListener, OnActionCallBack {
    // Receivers of mCallback compare the key against these constants to tell which style was
    // chosen.
    companion object {
        val KEY_DEFAULT: String = "Default"
        val KEY_DARK: String = "Dark"
    }
    override fun initView() {
        iv_back.setOnClickListener(this)
        ln_default.setOnClickListener(this)
        ln_dark.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The back icon matches neither branch, so it falls through to dismiss without any
        // callback.
        when(view?.id){
            com.alloystudios.fakemessenger.prank.R.id.ln_default ->{
                mCallback?.callBack(KEY_DEFAULT)
            }
            com.alloystudios.fakemessenger.prank.R.id.ln_dark ->{
                mCallback?.callBack(KEY_DARK)
            }
        }
        dismiss()
    }

    override fun initPresenter() {
    }



    override fun getLayoutId(): Int {
        return R.layout.frg_choose_style
    }

    // Passes on only the first extra argument, so at least one must be supplied.
    override fun callBack(key: String, vararg obj: Any?) {
        mCallback?.callBack(key, obj[0])
        dismiss()
    }
}
