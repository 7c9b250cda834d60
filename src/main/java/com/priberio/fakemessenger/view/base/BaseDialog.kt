/*
 * Gives dialogs, themed with AppTheme, the same setup as the activity base, but runs it from the
 * constructor: initPresenter, then the layout, then initView. That happens before any subclass
 * property initializer or constructor body, so overrides cannot rely on them yet. It shares the
 * handler loop into excuteHandler and the findViewById helpers with their listener and fallback
 * font. Popup menus here are keyed by title, not index, and mCallback lets an owner receive
 * events.
 */
package com.priberio.fakemessenger.view.base

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.priberio.fakemessenger.Admod
import com.priberio.fakemessenger.App
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.StorageCommon
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.view.event.OnActionCallBack

abstract class BaseDialog<T: BasePresenter<*>>(context: Context) : Dialog(context, R.style.AppTheme),
     PopupMenu.OnMenuItemClickListener {

    protected var mPresenter : T? = null
    /**
     * Built while the dialog is constructed, before the init block, so it already exists when
     * initView runs.
     */
    protected var mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            excuteHandler(msg)
            return false
        }
    })

    /**
     * Both getters throw a NullPointerException when App.instance or the requested member is null.
     */
    protected val admod : Admod
        get() {
            return App.instance?.admod!!
        }

    protected val storageCommon : StorageCommon
        get() {
            return App.instance?.storageCommon!!
        }

    init {
        initPresenter()
        setContentView(getLayoutId())
        initView()
    }

    protected abstract fun initPresenter()

    protected abstract fun  getLayoutId() : Int

    protected fun setFullScreenDialog() {
        // Stretches the window to the full screen width and height; it only has an effect when the
        // window exists.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract fun initView()

    protected var mCallback: OnActionCallBack? = null

    fun setmCallback(callbackParam: OnActionCallBack?) {
        mCallback = callbackParam
    }

    protected fun <T> findViewById(id: Int, event: View.OnClickListener?) : T? {
        return findViewById(id, event, null)
    }

    // Finds a view, optionally attaching a click listener and applying a typeface to text views
    fun <T> findViewById(id: Int, event: View.OnClickListener?, typeface: Typeface?) : T? {
        // A missing id gives null, which is returned unless a listener is given, in which case the
        // cast to View throws.
        var view : Any? = findViewById<View>(id)
        if(event != null)
            (view as View).setOnClickListener(event)

        if(view is TextView) {
            var font = typeface
            if(font == null)
                font = App.instance?.fontRegular
            view.setTypeface(font)
        }

        return view as T?
    }

    fun<T : View> findViewById(id : Int, typeface: Typeface?) : T? {
        return findViewById(id, null, typeface)
    }

    protected fun setTransparentBG() {
        // Clears the window background so that only the layout's own drawing shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun createPopupMenu(view: View, vararg list : String) {
        val popupMenu = PopupMenu(this.context, view)
        for(str in list) {
            // Items get no ids, so two equal titles cannot be told apart in onMenuClick.
            popupMenu.menu.add(str)
        }
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    final override fun onMenuItemClick(item: MenuItem): Boolean {
        // The clicked item's title becomes the key, e.g. "Delete" calls onMenuClick("Delete").
        onMenuClick(item.title.toString())
        return false
    }

    protected open fun onMenuClick(text : String) {
    }

    protected open fun excuteHandler(msg: Message) {

    }

    protected fun updateHandler(what: Int, arg1 : Int = 0, arg2 : Int = 0) {
        // The message is queued on mHandler's looper and reaches excuteHandler later, with arg1
        // and arg2 defaulting to 0.
        val msg = Message()
        msg.target = mHandler
        msg.what = what
        msg.arg1 = arg1
        msg.arg2 = arg2
        msg.sendToTarget()
    }
}
