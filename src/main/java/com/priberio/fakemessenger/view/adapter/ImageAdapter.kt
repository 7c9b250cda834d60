/*
 * Shows Image entries in a RecyclerView through the BaseAdapter hooks. Each row inflates
 * item_image, loads the entry's image with Glide, and keeps that same image value in the row tag.
 * Tapping a row sends the tagged value, not the Image object, to the callback under
 * KEY_PICK_IMAGE.
 */
package com.priberio.fakemessenger.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.model.Image
import com.priberio.fakemessenger.view.base.BaseAdapter
import com.priberio.fakemessenger.view.base.BaseViewHolder

class ImageAdapter(var mList : MutableList<Image>, var context: Context)  : BaseAdapter() {
    companion object{
        val KEY_PICK_IMAGE = "KEY_PICK_IMAGE"
    }
    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val image = mList[position]
        val holder = viewHolder as MyViewHolder

        // The tag holds image.image rather than the Image itself, so pick listeners get only that
        // value. It is set again on each bind, so recycled rows stay correct.
        Glide.with(context).load(image.image).into(holder.ivPreview)
        holder.itemView.tag = image.image
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {
        lateinit var ivPreview: ImageView

        override fun initView() {
            // The whole row is the click target, so a tap anywhere on the item counts as a pick.
            rootView.setOnClickListener(this)
            ivPreview = findViewById(com.alloystudios.fakemessenger.prank.R.id.iv_preview)
        }

        /**
         * The safe call ignores taps when no callback is set; otherwise it forwards whatever
         * onBindView last stored in the tag.
         */
        override fun onClick(v: View?) {
            mCallback?.callBack(KEY_PICK_IMAGE, rootView.tag)
        }

    }
}
