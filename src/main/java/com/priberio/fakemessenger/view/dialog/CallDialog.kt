/*
 * Shows a full-screen call screen for one user with a running call timer. updateUI loads the
 * user's image into the preview and the avatar, sets the name, then starts a background thread
 * that posts a rising second count once per second. excuteHandler turns each count into
 * milliseconds and shows the formatted time. Detaching the window interrupts that thread, and the
 * end-call button or back dismisses the dialog.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.base.BaseDialog

import de.hdodenhof.circleimageview.CircleImageView

class CallDialog(context: Context) : BaseDialog<BasePresenter<OnCallBack>>(context), View.OnClickListener {
    private val UPDATE_TIME = 101
    /**
     * Assigned only in runTime, which updateUI starts; onDetachedFromWindow interrupts it.
     */
    private lateinit var th: Thread
    override fun initPresenter() {}
    override fun initView() {
        setFullScreenDialog()
        setTransparentBG()
        findViewById<View>(R.id.iv_end_call).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_call
    }

    fun updateUI(user: User) {
        Glide.with(context).load(user.image).into(findViewById<ImageView>(R.id.iv_preview))
        Glide.with(context).load(user.image).into(findViewById<CircleImageView>(R.id.iv_avatar))
        val tv_name = findViewById<TextView>(R.id.tv_name)
        tv_name.text = user.name
        runTime()
    }

    // Posts the elapsed call time in seconds once per second until interrupted
    private fun runTime() {
        th = Thread(object : Runnable {
            // The counter belongs to the runnable, so each new thread starts again from zero.
            var time = 0
            override fun run() {
                while (true) {
                    // The count is raised before it is posted, so 1 second shows at once rather
                    // than after the first sleep.
                    updateHandler(UPDATE_TIME, ++time)
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                        // The interrupt from onDetachedFromWindow makes sleep throw and ends the
                        // loop. An interrupt that lands outside sleep leaves the flag set, so the
                        // next sleep throws at once.
                        break
                    }
                }
            }
        })
        th.start()
    }

    override fun excuteHandler(msg: Message) {
        if (msg.what == UPDATE_TIME) {
            val tv_time = findViewById<TextView>(R.id.tv_time)
            // For example, arg1 = 65 passes 65000 ms.
            tv_time.text =
                    CommonUtils.getInstance().formatTime(msg.arg1 * 1000, false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        th.interrupt()
    }

    override fun onClick(view: View?) {
        onBackPressed()
    }

    override fun onBackPressed() {
        dismiss()
    }
}
