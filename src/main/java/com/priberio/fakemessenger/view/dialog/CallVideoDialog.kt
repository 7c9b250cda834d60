/*
 * Shows a full-screen video call screen with two image slots that the user fills. Clicking either
 * slot's add view records that slot in action and opens a non-cancelable ImageDialog with this
 * dialog as its callback. Its KEY_RESULT_IMAGE result then loads the returned image into the
 * matching preview and fades out that slot's add view. The end-call button and back dismiss the
 * dialog.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.view.base.BaseDialog
import com.priberio.fakemessenger.view.event.OnActionCallBack

class CallVideoDialog(context: Context) : BaseDialog<BasePresenter<OnCallBack>>(context), View.OnClickListener, OnActionCallBack {
    private val ACTION_PICK_ONE = "ACTION_PICK_ONE"
    private val ACTION_PICK_TWO = "ACTION_PICK_TWO"
    /**
     * Written before each ImageDialog opens and read when its result comes back. Any value other
     * than ACTION_PICK_ONE fills the second slot.
     */
    private lateinit var action: String
    override fun initPresenter() {}
    override fun initView() {
        setFullScreenDialog()
        setTransparentBG()
        findViewById<View>(R.id.iv_add_image1).setOnClickListener(this)
        findViewById<View>(R.id.ln_add_image).setOnClickListener(this)
        findViewById<View>(R.id.iv_end_call).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_call_video
    }

    override fun onClick(view: View) {
        if (view.id == R.id.iv_add_image1) {
            action = ACTION_PICK_ONE
            showImageDialog()
        } else if (view.id == R.id.ln_add_image) {
            action = ACTION_PICK_TWO
            showImageDialog()
        } else if (view.id == R.id.iv_end_call) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    private fun showImageDialog() {
        val imageDialog = ImageDialog(context)
        // Not cancelable, so back or a touch outside does not close the picker without a result.
        imageDialog.setCancelable(false)
        imageDialog.setmCallback(this)
        imageDialog.show()
    }

    override fun callBack(tag: String, vararg objects: Any?) {
        if (tag == ImageDialog.KEY_RESULT_IMAGE) {
            val nameImage = objects[0] as String
            if (action == ACTION_PICK_ONE) {
                // Alpha 0 hides the add view but it still takes clicks, so tapping the same spot
                // picks a new image for that slot.
                findViewById<View>(R.id.iv_add_image1).setAlpha(0f)
                Glide.with(context).load(nameImage).into(findViewById<ImageView>(R.id.iv_preview1))
            } else {
                findViewById<View>(R.id.ln_add_image).setAlpha(0f)
                Glide.with(context).load(nameImage).into(findViewById<ImageView>(R.id.iv_preview2))
            }
        }
    }
}
