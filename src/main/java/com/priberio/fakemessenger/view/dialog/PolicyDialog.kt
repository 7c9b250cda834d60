/*
 * Shows the policy text from the assets file policy.txt, rendered from HTML markup. A click on the
 * back icon, the only view given this listener, dismisses the dialog.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.text.Html
import android.view.View

import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.base.BaseDialog

import kotlinx.android.synthetic.main.frg_policy.*

class PolicyDialog(context: Context) : BaseDialog<BasePresenter<OnCallBack>>(context), View.OnClickListener {
    override fun initPresenter() {

    }

    override fun getLayoutId(): Int {
        return R.layout.frg_policy
    }

    override fun initView() {
        iv_back.setOnClickListener(this)
        // Html.fromHtml turns the file's markup into styled text, so tags in policy.txt show as
        // formatting.
        tv_policy.text = Html.fromHtml(CommonUtils.instance.readFileFromAssets("policy.txt"))
    }

    // There is no id check; any view routed here simply dismisses.
    override fun onClick(v: View?) {
        dismiss()
    }
}
