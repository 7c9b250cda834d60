/*
 * A full-screen dialog form that creates or edits a contact. The contact is either a single person
 * with an online, offline or custom status, or a group with two avatars. Clicks change the flags
 * isSingle, isOnline, isCustom and isPickOne, and then updateUI redraws the screen. Tapping an
 * avatar opens an ImageDialog, whose result comes back through callBack and is kept in that avatar
 * view's tag. Save builds a User from the flags, tags and text fields and stores it as new through
 * SettingUtils, or, once setUser has switched on edit mode, merges it into the edited user.
 * Callers get the result through mCallback.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.utils.SettingUtils
import com.priberio.fakemessenger.view.base.BaseDialog
import com.priberio.fakemessenger.view.event.OnActionCallBack

import kotlinx.android.synthetic.main.frg_create_contact.*

class CreateContactDialog(context: Context)
    : BaseDialog<BasePresenter<OnCallBack>>(context), View.OnClickListener, OnActionCallBack {

    private var isCustom = false
    private var isEdit = false
    // Chooses which group avatar slot the next picked image fills: true for the first (image),
    // false for the second (imageGroup).
    private var isPickOne = false
    // Only setUser assigns this, and editUser reads it, so setUser must run before any save in
    // edit mode.
    lateinit var userEdit: User
    private var isOnline = true
    private var isSingle = true
    companion object {
        /**
         * Keys sent through mCallback: a new contact was saved, or an edited one was updated (with
         * the user passed along).
         */
        val KEY_HAS_USER = "KEY_HAS_USER"
        val KEY_UPDATE_USER = "KEY_UPDATE_USER"
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_create_contact
    }

    override fun initPresenter() {
    }


    // Every clickable control is sent to this dialog's onClick.
    override fun initView() {
        setTransparentBG()
        setFullScreenDialog()
        setBG()
        tv_single.setOnClickListener(this)
        tv_group.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        iv_avatar_single1.setOnClickListener(this)
        iv_avatar_group1.setOnClickListener(this)
        iv_avatar_group2.setOnClickListener(this)
        tv_online.setOnClickListener(this)
        tv_offline.setOnClickListener(this)
        tv_custom.setOnClickListener(this)
    }

    private fun setBG() {
        Glide.with(context).load("//android_asset/bg/bg_header_setting.png").into(iv_header_setting)
        Glide.with(context).load("//android_asset/bg/bg_setting.png").into(iv_setting)
    }

    // Each branch only sets flags or status styling; the updateUI call after the when redraws the
    // single/group tabs after every click.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_single -> {
                isSingle = true
            }
            R.id.tv_group -> {
                isSingle = false
            }
            R.id.tv_save -> {
                saveUser()
            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_avatar_single1 -> {
                showImageDialog()
            }
            R.id.iv_avatar_group1 -> {
                // The flag is set after show(), and excuteImage reads it only when the picked
                // image comes back through callBack.
                showImageDialog()
                isPickOne = true
            }
            R.id.iv_avatar_group2 -> {
                showImageDialog()
                isPickOne = false
            }
            R.id.tv_online -> {
                resetStatus()
                tv_online.setBackgroundResource(R.drawable.bg_online_status)
                tv_online.setTextColor(context.getColor(R.color.colorWhite))
                isOnline = true
            }
            R.id.tv_offline -> {
                resetStatus()
                tv_offline.setBackgroundResource(R.drawable.bg_online_status)
                tv_offline.setTextColor(context.getColor(R.color.colorWhite))
                isOnline = false
            }
            R.id.tv_custom -> {
                // Custom status counts as offline with isCustom set, and shows the text box for
                // the custom text.
                resetStatus()
                edt_custom.visibility = View.VISIBLE
                tv_custom.setBackgroundResource(R.drawable.bg_online_status)
                tv_custom.setTextColor(context.getColor(R.color.colorWhite))
                isOnline = false
                isCustom = true
            }
        }
        updateUI()
    }

    // Clears the styling of all three status buttons and goes back to online, not custom, so each
    // status branch starts from the same state.
    private fun resetStatus() {
        tv_online.setBackgroundResource(0)
        tv_online.setTextColor(context.getColor(R.color.colorBlack))
        tv_offline.setBackgroundResource(0)
        tv_offline.setTextColor(context.getColor(R.color.colorBlack))
        tv_custom.setBackgroundResource(0)
        tv_custom.setTextColor(context.getColor(R.color.colorBlack))
        edt_custom.visibility = View.GONE
        isOnline = true
        isCustom = false
    }

    // The picker can't be cancelled and sends its result to this dialog's callBack.
    private fun showImageDialog(){
        val imgDialog = ImageDialog(context)
        imgDialog.setCancelable(false)
        imgDialog.setmCallback(this)
        imgDialog.show()
    }

    private fun saveUser() {
        val user: User
        if (isSingle) {
            // An avatar with no tag becomes "", so no image was picked gives an empty image
            // string, which the check below rejects (or editUser replaces).
            if(iv_avatar_single1.tag == null){
                iv_avatar_single1.tag = ""
            }
            // The id is the current time in milliseconds; when editing, editUser swaps it for the
            // old id.
            user = User(System.currentTimeMillis(), edt_name_single.text.toString().trim(), iv_avatar_single1.tag.toString(), "", isOnline, isCustom, false, false)
            if (user.isCustom) {
                user.textCustom = edt_custom.text.toString()
            }
            // In edit mode the name and image checks below are skipped, and missing images come
            // from the edited user instead.
            if(isEdit) {
                editUser(user)
                return
            }
        } else {
            if(iv_avatar_group1.tag == null){
                iv_avatar_group1.tag = ""
            }
            if(iv_avatar_group2.tag == null){
                iv_avatar_group2.tag = ""
            }
            // Group contacts get fixed status values, whatever status buttons were tapped.
            user = User(System.currentTimeMillis(), edt_name_group.text.toString(), iv_avatar_group1.tag.toString(), iv_avatar_group2.tag.toString(), true, false, false, true)
            if(isEdit) {
                editUser(user)
                return
            }
            // Groups also need the second avatar; the first one is checked below, together with
            // the single case.
            if(user.imageGroup.isEmpty()){
                CommonUtils.getInstance().toast("image is invalid")
                return
            }
        }
        // These checks cover both kinds of new contact: the name first, then the main avatar.
        if (user.name.isEmpty()) {
            CommonUtils.getInstance().toast("name is not empty")
            return
        }
        if(user.image.isEmpty()) {
            CommonUtils.getInstance().toast("image is invalid")
            return
        }

        // Stores the contact, tells the caller with KEY_HAS_USER and closes the dialog.
        SettingUtils.getInstance().setUser(user)
        CommonUtils.getInstance().toast("Saved")
        mCallback?.callBack(KEY_HAS_USER)
        onBackPressed()

    }

    // Keeps the old avatar when none was picked during the edit, because an empty tag means no new
    // image, and the story flag, which the form doesn't show.
    private fun editUser(user: User) {
        user.isStory = userEdit.isStory
        if (user.image.isEmpty()) {
            user.image = userEdit.image
        }
        if (user.imageGroup.isEmpty()) {
            user.imageGroup = userEdit.imageGroup
        }

        // The new object replaces userEdit but keeps its old id, so the timestamp id made in
        // saveUser is thrown away.
        val id = userEdit.id
        userEdit = user
        userEdit.id = id
        SettingUtils.getInstance().editUser(userEdit)
        mCallback?.callBack(KEY_UPDATE_USER, userEdit)
        dismiss()
    }

    // Switches the highlighted tab and shows only the form for the current mode; it never changes
    // the flags.
    private fun updateUI() {
        if (!isSingle) {
            tv_single.setTextColor(context.getColor(R.color.colorWhite))
            tv_single.background = context.getDrawable(R.drawable.bg_unselected)
            tv_group.setTextColor(context.getColor(R.color.colorActive))
            tv_group.background = context.getDrawable(R.drawable.bg_selected)
            ln_group_chat.visibility = View.VISIBLE
            ln_single_chat.visibility = View.GONE
        } else {
            tv_group.setTextColor(context.getColor(R.color.colorWhite))
            tv_group.background = context.getDrawable(R.drawable.bg_unselected)
            tv_single.setTextColor(context.getColor(R.color.colorActive))
            tv_single.background = context.getDrawable(R.drawable.bg_selected)
            ln_group_chat.visibility = View.GONE
            ln_single_chat.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    // Only image results are handled; the first extra argument is read as the picked image string.
    override fun callBack(key: String, vararg obj: Any?) {
        if(key == ImageDialog.KEY_RESULT_IMAGE){
            excuteImage(obj[0] as String)
        }
    }

    // The image goes into the avatar's tag so saveUser can read it, and is also loaded into a
    // paired preview view: single1/single2, group1/group3 or group2/group4.
    private fun excuteImage(image: String) {
        if(isSingle){
            iv_avatar_single1.tag = image
            Glide.with(context).load(iv_avatar_single1.tag  as String).into(iv_avatar_single1)
            Glide.with(context).load(iv_avatar_single1.tag  as String).into(iv_avatar_single2)
        }else{
            if(isPickOne){
                iv_avatar_group1.tag = image
                Glide.with(context).load(image).into(iv_avatar_group1)
                Glide.with(context).load(image).into(iv_avatar_group3)
            }else{
                iv_avatar_group2.tag = image
                Glide.with(context).load(image).into(iv_avatar_group2)
                Glide.with(context).load(image).into(iv_avatar_group4)
            }
        }
    }

    // Both name fields are filled, so the name shows whichever mode the user picks.
    fun setName(name: String) {
        edt_name_single.setText(name)
        edt_name_group.setText(name)
    }

    // Switches on edit mode and hides ln_item. A group user switches to group mode; otherwise
    // isSingle keeps its current value.
    fun setUser(user: User) {
        this.userEdit = user
        ln_item.visibility = View.INVISIBLE
        isEdit = true
        if (user.isGroup) {
            isSingle = false
            updateGroup()
        } else {
            updateSingle()
        }
        updateUI()

    }

    // Loads the avatar images but sets no tags, so saving without a new pick leaves image empty
    // and editUser keeps the old one.
    private fun updateSingle() {
        resetStatus()
        // The status buttons are restored the same way as the onClick branches, e.g. a custom user
        // shows the text box with textCustom.
        edt_name_single.setText(userEdit.name)
        Glide.with(context).load(userEdit.image).into(iv_avatar_single1)
        Glide.with(context).load(userEdit.image).into(iv_avatar_single2)
        if (userEdit.isOnline) {
            tv_online.setBackgroundResource(R.drawable.bg_online_status)
            tv_online.setTextColor(context.getColor(R.color.colorWhite))
            isOnline = true
        } else {
            if (userEdit.isCustom) {
                edt_custom.visibility = View.VISIBLE
                edt_custom.setText(userEdit.textCustom)
                tv_custom.setBackgroundResource(R.drawable.bg_online_status)
                tv_custom.setTextColor(context.getColor(R.color.colorWhite))
                isOnline = false
                isCustom = true
            } else {
                tv_offline.setBackgroundResource(R.drawable.bg_online_status)
                tv_offline.setTextColor(context.getColor(R.color.colorWhite))
                isOnline = false
            }
        }
    }

    // Only the name and both avatars are shown, since group contacts have no status to restore.
    private fun updateGroup() {
        edt_name_group.setText(userEdit.name)
        Glide.with(context).load(userEdit.image).into(iv_avatar_group1)
        Glide.with(context).load(userEdit.image).into(iv_avatar_group3)
        Glide.with(context).load(userEdit.imageGroup).into(iv_avatar_group2)
        Glide.with(context).load(userEdit.imageGroup).into(iv_avatar_group4)
    }


}
