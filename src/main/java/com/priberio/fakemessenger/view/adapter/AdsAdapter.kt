/*
 * Shows a list of Ads as rows with an icon and a name, and reports taps through the callback held
 * by BaseAdapter. Each bound row stores its Ads object in the item view's tag. The holder's click
 * handler sends that tag with KEY_CLICK_ADS, so the callback receives the Ads of the row that was
 * tapped. updateList replaces the whole list and redraws every row.
 */
package com.priberio.fakemessenger.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.model.Ads
import com.priberio.fakemessenger.view.base.BaseAdapter
import com.priberio.fakemessenger.view.base.BaseViewHolder

class AdsAdapter(var mList: List<Ads>, var context: Context) : BaseAdapter() {
    companion object {
         val KEY_CLICK_ADS = "KEY_CLICK_ADS"
    }

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val  view = LayoutInflater.from(context).inflate(R.layout.item_ads,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // position stays within getCount, which is the current size of mList.
        val ads = mList[position]
        (viewHolder as MyViewHolder).tvName.setText(ads.name)
        viewHolder.ivAvatar.setImageResource(ads.icon)
        // The tag lets onClick find this row's Ads without keeping the position, and it is
        // overwritten whenever the holder is bound again.
        viewHolder.itemView.tag = ads
    }
    fun updateList(userList : List<Ads> ){
        mList = userList
        notifyDataSetChanged()

    }


    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {

        lateinit var ivAvatar : ImageView;
        lateinit var tvName: TextView;



        override fun initView() {
            // The lateinit views must be assigned here before onBindView reads them, otherwise
            // reading them throws UninitializedPropertyAccessException.
            rootView.setOnClickListener(this)
            ivAvatar = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_avatar)
            tvName= findViewById(com.alloystudios.fakemessenger.prank.R.id.tv_name)
        }

        override fun onClick(v: View?) {
            // this@AdsAdapter reaches the outer adapter's callback. The ?. skips the call when no
            // callback has been set.
            this@AdsAdapter.mCallback?.callBack(  KEY_CLICK_ADS,  rootView.tag)
        }
    }
}
