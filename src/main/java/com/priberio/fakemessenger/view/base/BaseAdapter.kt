package com.priberio.fakemessenger.view.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priberio.fakemessenger.view.event.OnActionCallBack

/**
 * The RecyclerView adapter of the app's lists: subclasses build and bind their rows through
 * viewHolder, onBindView and getCount, and report taps to mCallback.
 */
abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var mCallback: OnActionCallBack? = null

    fun setmCallback(callbackParam: OnActionCallBack?) {
        mCallback = callbackParam
    }

    abstract fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int)

    abstract fun getCount(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        viewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindView(holder, position)
    }

    override fun getItemCount(): Int = getCount()
}
