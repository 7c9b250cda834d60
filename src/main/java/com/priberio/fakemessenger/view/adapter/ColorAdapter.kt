/*
 * Shows colour swatches in a RecyclerView, one per colour string in mList, tinting each row's
 * image with Color.parseColor. The same string is stored as the row's tag, and a tap passes it to
 * mCallback under KEY_CLICK_COLOR. updateList swaps in a new list and redraws all rows.
 */
package com.priberio.fakemessenger.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.view.base.BaseAdapter
import com.priberio.fakemessenger.view.base.BaseViewHolder

class ColorAdapter(
    var mList: MutableList<String>,
    var context: Context
) : BaseAdapter() {

    companion object {
        val KEY_CLICK_COLOR = "KEY_CLICK_COLOR"
    }

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        var item = mList.get(position)
        (viewHolder as MyViewHolder).ivColor.setColorFilter(Color.parseColor(item))
        // The tag lets onClick send the colour string without looking up the adapter position.
        viewHolder.itemView.tag = item
    }


    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {
        lateinit var ivColor: ImageView

        override fun initView() {
            // The listener covers the whole row, and onClick reads that row's tag.
            rootView.setOnClickListener(this)
            ivColor = findViewById(R.id.iv_color)
        }

        override fun onClick(v: View?) {
            mCallback?.callBack(KEY_CLICK_COLOR, rootView.tag)
        }

    }


    /**
     * The new list replaces the old one by reference, and every row is rebound.
     */
    fun updateList(userList: MutableList<String>) {
        this.mList = userList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
