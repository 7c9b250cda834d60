/*
 * Base for fragments shown in the activity's main container. onCreateView inflates layoutId into
 * rootView without attaching it, then calls initPresenter and initView. Every findViewById
 * overload searches rootView, so lookups only work once that inflation has happened. mCallback,
 * set by the hosting activity, carries events back such as KEY_BACK from onBackPress. The message
 * loop into excuteHandler and the index-based popup menu match the activity base.
 */
package com.priberio.fakemessenger.view.base

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.priberio.fakemessenger.Admod
import com.priberio.fakemessenger.App
import com.priberio.fakemessenger.StorageCommon
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.view.event.OnActionCallBack

abstract class BaseFragment<T: BasePresenter<*>> : Fragment(),
    View.OnClickListener, OnActionCallBack, PopupMenu.OnMenuItemClickListener {

    protected var mPresenter: T? = null
    protected var rootView : View? = null
    /**
     * Bound to the looper of the thread that constructs the fragment; every message ends in
     * excuteHandler.
     */
    protected var mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            excuteHandler(msg)
            return false
        }
    })

    protected val storageCommon: StorageCommon
        get() {
            return App.instance?.storageCommon!!
        }

    protected val admod : Admod
        get() {
            return App.instance?.admod!!
        }

    protected abstract val layoutId : Int

    protected abstract fun initView()

    protected abstract fun initPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false)
        initPresenter()
        initView()
        return rootView
    }

    fun <T> findViewById(id: Int) : T {
        return findViewById(id, null, null)
    }

    protected fun <T> findViewById(id: Int, event: View.OnClickListener?) : T {
        return findViewById(id, event, null)
    }

    // Finds a view in the root view, optionally attaching a click listener and applying a typeface to text views
    fun <T> findViewById(id: Int, event: View.OnClickListener?, typeface: Typeface?) : T {
        // Before onCreateView has run, rootView is null and so is view; a listener then makes the
        // cast throw.
        var view : Any? = rootView?.findViewById<View>(id)
        if(event != null)
            (view as View).setOnClickListener(event)

        if(view is TextView) {
            var font = typeface
            if(font == null)
                font = App.instance?.fontRegular
            view.setTypeface(font)
        }

        // The generic cast is unchecked, so a missing view comes back as null even though T is
        // declared non-null.
        return view as T
    }

    fun<T : View> findViewById(id : Int, typeface: Typeface?) : T? {
        return findViewById(id, null, typeface)
    }

    protected var mCallback: OnActionCallBack? = null

    fun setmCallback(callbackParam: OnActionCallBack) {
        mCallback = callbackParam
    }

    protected fun onBackPress() {
        // Does nothing when no callback has been set.
        mCallback?.callBack(KEY_BACK)
    }

    companion object {
        /**
         * Key sent by onBackPress to tell the host to go back.
         */
        val KEY_BACK = "KEY_BACK"
    }

    override fun callBack(key: String, vararg obj: Any?) {

    }

    protected fun updateHandler(what: Int, arg1 : Int = 0, arg2 : Int = 0) {
        val msg = Message()
        msg.target = mHandler
        msg.what = what
        msg.arg1 = arg1
        msg.arg2 = arg2
        msg.sendToTarget()
    }

    protected open fun excuteHandler(msg: Message) {

    }

    fun createPopupMenu(view: View, list : Array<String>) {
        // Throws if the fragment is not attached to a context.
        val popupMenu = PopupMenu(context!!, view)
        for ((index, str) in list.withIndex()) {
            // Each item's id is its index, so onMenuClick receives the position in list.
            popupMenu.menu.add(0, index, index, str)
        }
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    final override fun onMenuItemClick(item: MenuItem): Boolean {
        onMenuClick(item.itemId)
        return false
    }

    protected open fun onMenuClick(id: Int) {
    }

    override fun onClick(v: View) {

    }
}
