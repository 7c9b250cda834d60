/*
 * Shows sixteen hex color strings in a grid and hands the user's pick to whoever set mCallback.
 * ColorAdapter reports a selection through this dialog's callBack, which relays the key and first
 * value onward and dismisses. The back icon dismisses with no result.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.view.adapter.ColorAdapter
import com.priberio.fakemessenger.view.base.BaseDialog
import com.priberio.fakemessenger.view.event.OnActionCallBack

import java.util.ArrayList

import kotlinx.android.synthetic.main.frg_choose_color.*

class ChooseColorDialog(context: Context) : BaseDialog<BasePresenter<OnCallBack>>(context),
    View.OnClickListener, OnActionCallBack {
    override fun initView() {
        iv_back.setOnClickListener(this)
        val colorList: ArrayList<String> = ArrayList()
        colorList.add("#1C79F2")
        colorList.add("#F44336")
        colorList.add("#1969D8")
        colorList.add("#B71C1C")
        colorList.add("#E91E63")
        colorList.add("#9C27B0")
        colorList.add("#673AB7")
        colorList.add("#3F51B5")
        colorList.add("#2196F3")
        colorList.add("#03A9F4")
        colorList.add("#00BCD4")
        colorList.add("#009688")
        colorList.add("#4CAF50")
        colorList.add("#8BC34A")
        colorList.add("#CDDC39")
        colorList.add("#FF5722")
        // Four columns lay the sixteen colors out as four full rows.
        rv_color.layoutManager = GridLayoutManager(context, 4)
        val adapter = ColorAdapter(colorList, context)
        // Registers this dialog as the adapter's listener, so a tapped color arrives in callBack
        // below.
        adapter.setmCallback(this)
        rv_color.adapter = adapter
    }

    // Only iv_back is wired to this listener, so every click here closes the dialog without
    // reporting a color.
    override fun onClick(view: View?) {
        dismiss()
    }

    override fun initPresenter() {
    }



    override fun getLayoutId(): Int {
        return R.layout.frg_choose_color
    }

    // Forwards the chosen color to the dialog's own callback, then closes
    override fun callBack(key: String, vararg obj: Any?) {
        // obj[0] needs at least one extra argument, because an empty vararg would throw
        // ArrayIndexOutOfBoundsException.
        mCallback?.callBack(key, obj[0])
        dismiss()
    }
}
