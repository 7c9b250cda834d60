/*
 * Base for RecyclerView item holders: the constructor calls initView at once, before subclass
 * initializers and constructor bodies run, so the item's views should be looked up there. The
 * findViewById overloads search the item's rootView, attaching an optional click listener and
 * giving any TextView the passed font or, if it is null, the app's regular one. storageCommon
 * exposes the app-wide storage object.
 */
package com.priberio.fakemessenger.view.base

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberio.fakemessenger.App
import com.priberio.fakemessenger.StorageCommon

abstract class BaseViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView){
    init {
        initView()
    }

    protected abstract fun initView()

    fun <T> findViewById(id: Int) : T {
        return findViewById(id, null, null)
    }

    protected fun <T> findViewById(id: Int, event: View.OnClickListener?) : T {
        return findViewById(id, event, null)
    }

    // Finds a view in the item view, optionally attaching a click listener and applying a typeface to text views
    fun <T> findViewById(id: Int, event: View.OnClickListener?, typeface: Typeface?) : T {
        // A missing id gives null, which is returned unless a listener is given, in which case the
        // cast to View throws.
        var view : Any? = rootView.findViewById<View>(id)
        if(event != null)
            (view as View).setOnClickListener(event)

        if(view is TextView) {
            var font = typeface
            if(font == null)
                font = App.instance?.fontRegular
            view.setTypeface(font)
        }

        return view as T
    }

    fun<T : View> findViewById(id : Int, typeface: Typeface?) : T? {
        return findViewById(id, null, typeface)
    }

    protected val storageCommon: StorageCommon
        get() {
            // Throws a NullPointerException when App.instance or its storageCommon is null.
            return App.instance?.storageCommon!!
        }
}
