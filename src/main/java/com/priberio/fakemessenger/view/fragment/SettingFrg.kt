/*
 * Builds a settings screen that shows the saved bubble color and style, sends taps on its rows to
 * dialogs or CommonUtils actions, and lists other apps in a recycler. The fragment is the click
 * listener for those rows and the OnActionCallBack for the style dialog, the color dialog and the
 * ads adapter. Each callback stores preferences, then updateUI rereads them so the icon tint and
 * style label match what was saved. ivColor and tvStyle are lateinit and assigned only in
 * initView, so updateUI must not run before it.
 */
package com.priberio.fakemessenger.view.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.model.Ads
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.view.adapter.AdsAdapter
import com.priberio.fakemessenger.view.adapter.ColorAdapter
import com.priberio.fakemessenger.view.base.BaseFragment
import com.priberio.fakemessenger.view.dialog.ChooseColorDialog
import com.priberio.fakemessenger.view.dialog.ChooseStyleDialog
import com.priberio.fakemessenger.view.dialog.PolicyDialog
import com.priberio.fakemessenger.view.event.OnActionCallBack

/**
 * layoutId defaults to frg_setting, the layout BaseFragment is given for this screen.
 */
class SettingFrg(override val layoutId: Int = R.layout.frg_setting) : BaseFragment<BasePresenter<OnCallBack>>() , OnActionCallBack {

    /**
     * Left empty; nothing in this screen calls a presenter.
     */
    override fun initPresenter() {

    }

    private lateinit var ivColor : ImageView
    private lateinit var tvStyle : TextView

    override fun initView()
    {
        setBG()
        // The two-argument form passes this fragment, whose onClick handles each of these row ids.
        findViewById<View>(R.id.rl_style, this)
        findViewById<View>(R.id.rl_bubble_color, this)
        findViewById<View>(R.id.rl_review, this)
        findViewById<View>(R.id.rl_feed_back, this)
        findViewById<View>(R.id.rl_share, this)
        findViewById<View>(R.id.rl_more_app, this)
        findViewById<View>(R.id.rl_policy, this)
        ivColor = findViewById(R.id.iv_color)
        tvStyle = findViewById(R.id.tv_style)
        updateUI()
        initListAds()

    }

    /**
     * With nothing stored, the defaults apply: Color.parseColor("#1C79F2") tints the icon and the
     * label shows ChooseStyleDialog.KEY_DEFAULT. A stored color that parseColor cannot read throws
     * IllegalArgumentException.
     */
    private fun updateUI() {
        val strColor = CommonUtils.getInstance().getValuePref(KEY_COLOR,"#1C79F2").toString()
        ivColor.setColorFilter(Color.parseColor(strColor))
        val strStyle = CommonUtils.getInstance().getValuePref(KEY_STYLE,ChooseStyleDialog.KEY_DEFAULT).toString()
        tvStyle.text = strStyle
    }

    private fun initListAds()
    {
        // The recycler shows these three fixed entries in this order.
        val list = ArrayList<Ads>()
        list.add(Ads(R.drawable.ic_app1,"Screen Recorder","https://play.google.com/store/apps/details?id=com.example.screenrecorder"))
        list.add(Ads(R.drawable.ic_app2,"Sleep Sounds ","https://play.google.com/store/apps/details?id=com.example.sleepsounds"))
        list.add(Ads(R.drawable.ic_app3,"\t\nSmart Cleaner","https://play.google.com/store/apps/details?id=com.example.smartcleaner"))

        val rvAds = findViewById<RecyclerView>(R.id.rv_ads)

        val adapter = AdsAdapter(list, context!!)
        // Taps on an entry come back through callBack with AdsAdapter.KEY_CLICK_ADS and the tapped
        // Ads.
        adapter.setmCallback(this)
        rvAds.layoutManager = LinearLayoutManager(context)
        rvAds.adapter = adapter
    }

    /**
     * Glide loads the header and page background images from the app's assets into their
     * ImageViews.
     */
    private fun setBG() {
        Glide.with(context!!).load("//android_asset/bg/bg_header_setting.png").into(findViewById<ImageView>(com.alloystudios.fakemessenger.prank.R.id.iv_header_setting))
        Glide.with(context!!).load("//android_asset/bg/bg_setting.png").into(findViewById<ImageView>(com.alloystudios.fakemessenger.prank.R.id.iv_setting))
    }

    /**
     * Any id not listed below is ignored.
     */
    override fun onClick(v: View) {
        when (v.id)
        {
            R.id.rl_style->
            {
                showDialogStyle()
            }
            R.id.rl_bubble_color->
            {
             showDialogChooseColor()
            }
            R.id.rl_review->
            {
                CommonUtils.getInstance().rateApp(context!!)
            }
            R.id.rl_feed_back->
            {
                CommonUtils.getInstance().support(context!!)
            }
            R.id.rl_share->
            {
                CommonUtils.getInstance().shareApp(context!!)
            }
            R.id.rl_more_app->
            {
                CommonUtils.getInstance().moreApp(context!!)
            }
            R.id.rl_policy->
            {
                showDialogPolicy()
            }

        }
    }

    private fun showDialogPolicy() {
        PolicyDialog(context!!).show()
        // The same ad call follows every dialog opened from this screen.
        admod.loadInterialAds()
    }

    private fun showDialogStyle() {
        val dialog = ChooseStyleDialog(context!!)
        dialog.setmCallback(this)
        dialog.show()
        admod.loadInterialAds()
    }

    private fun showDialogChooseColor() {
        val dialog = ChooseColorDialog(context!!)
        dialog.setmCallback(this)
        dialog.show()
        admod.loadInterialAds()
    }

    /**
     * Keys are tested by separate if blocks, and updateUI runs even when no key matches. Choosing
     * either style also resets the color. For example, picking a color and then KEY_DARK leaves
     * the color at "#1C79F2".
     */
    override fun callBack(key: String, vararg obj: Any?) {
        if (key.equals(ColorAdapter.KEY_CLICK_COLOR)){
            // For a color click, the first argument is stored as the color string that updateUI
            // later parses.
            val strColor = obj.get(0).toString()
            CommonUtils.getInstance().savePref(KEY_COLOR,strColor)

        }

        if (key.equals(ChooseStyleDialog.KEY_DEFAULT)){
            CommonUtils.getInstance().savePref(KEY_STYLE,ChooseStyleDialog.KEY_DEFAULT)
            CommonUtils.getInstance().savePref(KEY_COLOR,"#1C79F2")
        }

        if (key.equals(ChooseStyleDialog.KEY_DARK)){
            CommonUtils.getInstance().savePref(KEY_STYLE,ChooseStyleDialog.KEY_DARK)
            CommonUtils.getInstance().savePref(KEY_COLOR,"#1C79F2")
        }

        if (key.equals(AdsAdapter.KEY_CLICK_ADS)){
            // The cast throws ClassCastException if the adapter sends anything other than an Ads.
            val ad = obj.get(0) as Ads
            CommonUtils.getInstance().openLinkApp(context!!,ad.linkApp)
        }

        // Refreshes the tint and style label from the values just saved.
        updateUI()
    }


    companion object {
        val TAG = SettingFrg::class.java.name
        /**
         * Preference keys shared by updateUI and callBack.
         */
        var KEY_STYLE= "KEY_STYLE"
        var KEY_COLOR ="KEY_COLOR"
    }
}
