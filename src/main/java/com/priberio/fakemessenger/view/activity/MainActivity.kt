/*
 * Main screen that switches among chat, contact and setting fragments from a bottom navigation
 * bar, starting on chat. Each onStart schedules a request for external storage write permission
 * two seconds later. A flag kept in preferences as the text "true" or "false" makes the policy
 * dialog show only on the first run. The flag is set to false right after the dialog is shown.
 */
package com.priberio.fakemessenger.view.activity

import android.Manifest
import android.os.Handler
import android.view.MenuItem

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.base.BaseActivity
import com.priberio.fakemessenger.view.dialog.PolicyDialog
import com.priberio.fakemessenger.view.fragment.ChatFrg
import com.priberio.fakemessenger.view.fragment.ContactFrg
import com.priberio.fakemessenger.view.fragment.SettingFrg

class MainActivity( private val layoutId : Int = R.layout.activity_main)  : BaseActivity<BasePresenter<OnCallBack>>(), BottomNavigationView.OnNavigationItemSelectedListener {
    private val KEY_FIRST_TIME = "KEY_FIRST_TIME"
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initPresenter() {
    }
    override fun onStart() {
        super.onStart()
        requestPermission()
    }

    private fun requestPermission() {
        // Runs 2000 ms after each onStart, so the request is made again every time the activity
        // returns to the foreground.
        Handler().postDelayed({
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }, 2000)
    }


    override fun initView() {
        showFragment(ChatFrg.TAG)
        findViewById<BottomNavigationView>(R.id.bt_navigation).setOnNavigationItemSelectedListener(this)
        // The default "true" makes a missing key count as the first run. Any stored text other
        // than "true", ignoring case, parses to false, so the dialog is skipped.
        var mFirst = CommonUtils.instance.getValuePref(KEY_FIRST_TIME,"true")?.toBoolean()!!
        if(mFirst){
                showInfoDialog()
            CommonUtils.instance.savePref(KEY_FIRST_TIME,"false")

        }
    }

    /**
     * Returning true marks the tapped item as selected. Any id not listed returns false and leaves
     * the selection unchanged.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.nav_chat->{
                showFragment(ChatFrg.TAG)
                return true
            }
            R.id.nav_contact->{
                showFragment(ContactFrg.TAG)
                return true
            }
            R.id.nav_setting->{
                showFragment( SettingFrg.TAG)
                return true
            }
        }
        return false
    }

    override fun callBack(key: String, vararg obj: Any?) {

    }
    private fun showInfoDialog() {
        PolicyDialog(this).show()
    }

}
