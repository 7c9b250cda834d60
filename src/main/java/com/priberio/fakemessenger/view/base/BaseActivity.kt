/*
 * Gives every screen one setup order: onCreate sets the layout from getLayoutId, then calls
 * initPresenter and then initView, so a subclass can look up views and use its presenter in
 * initView. mHandler and updateHandler form a message loop back into the activity, with every
 * message handed to the overridable excuteHandler. The findViewById overloads can attach a click
 * listener and apply a font to any TextView they return, falling back to the app's regular font.
 * showFragment builds a fragment from its class name, hands it this activity as its callback and
 * puts it in the main container. Popup menu items carry their list index as id, and that id is
 * passed to onMenuClick.
 */
package com.priberio.fakemessenger.view.base

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.priberio.fakemessenger.Admod
import com.priberio.fakemessenger.App
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.StorageCommon
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.view.event.OnActionCallBack

abstract class BaseActivity<T: BasePresenter<*>> : AppCompatActivity(),
    OnActionCallBack, PopupMenu.OnMenuItemClickListener {


    protected var mPresenter: T? = null
    /**
     * Created along with the activity, so it binds to the looper of the thread that builds it;
     * returning false lets Handler still run its own handleMessage after excuteHandler.
     */
    protected var mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            excuteHandler(msg)
            return false
        }
    })
    fun callback(key : String?,data: Any?){

    }


    /**
     * Throws a NullPointerException if App.instance or its storageCommon is null; getAdmod below
     * behaves the same way.
     */
    protected fun getStorageCommon(): StorageCommon = App.instance?.storageCommon!!

    protected fun getAdmod(): Admod = App.instance?.admod!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initView so that view lookups there find inflated views.
        setContentView(getLayoutId())
        initPresenter()
        initView()
    }


    protected open fun excuteHandler(msg: Message?) {

    }

    override fun callBack(key: String, vararg obj: Any?) {
        TODO("Not yet implemented")
    }


    /**
     * No typeface is passed, so any TextView found gets the app's regular font.
     */
    protected fun <T> findViewById(id: Int, event: View.OnClickListener) : T? {
        return findViewById(id, event, null)
    }

    // Finds a view, optionally attaching a click listener and applying a typeface to text views
    fun <T> findViewById(id: Int, event: View.OnClickListener?, typeface: Typeface?) : T? {
        // If the id is not in the layout, view is null: with a listener the cast to View throws,
        // and without one null is returned.
        var view : Any? = findViewById<View>(id)
        if(event != null)
            (view as View).setOnClickListener(event)

        if(view is TextView) {
            var font = typeface
            if(font == null)
                font = App.instance?.fontRegular
            view.typeface = font
        }

        return view as T?
    }

    fun<T : View> findViewById(id : Int, typeface: Typeface?) : T? {
        return findViewById<T>(id, null, typeface)
    }
    /**
     * sendToTarget queues the message on mHandler's looper, so excuteHandler runs later, not
     * inside this call; updateHandler(3) delivers what=3, arg1=0, arg2=0.
     */
    protected fun updateHandler(what: Int, arg1 : Int = 0, arg2 : Int = 0) {
        val msg = Message()
        msg.target = mHandler
        msg.what = what
        msg.arg1 = arg1
        msg.arg2 = arg2
        msg.sendToTarget()
    }

    protected abstract fun initView()

    protected abstract fun getLayoutId(): Int

    protected abstract fun initPresenter()

    // Instantiates the fragment class with the given name and shows it in the main container
    protected fun showFragment(name : String?) {
        try {
            // name must be a fully qualified BaseFragment subclass with a public no-argument
            // constructor; a null name or any failure is caught and printed, and the shown
            // fragment stays.
            val myFragment = Class.forName(name!!).getConstructor().newInstance() as BaseFragment<*>
            // Lets the fragment report events such as KEY_BACK to this activity.
            myFragment.setmCallback(this)
            // Replaces whatever fragment is in fr_main; commit schedules the change rather than
            // applying it at once.
            supportFragmentManager.beginTransaction().replace(R.id.fr_main, myFragment).commit()
            getAdmod().loadInterialAds()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun createPopupMenu(view: View, list : Array<String>) {
        val popupMenu = PopupMenu(this, view)
        for ((index, str) in list.withIndex()) {
            // Id and order both equal the index, so for ["Edit", "Delete"] tapping Delete gives
            // onMenuClick(1).
            popupMenu.menu.add(0, index, index, str)
        }
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    /**
     * Final, so subclasses react through onMenuClick; returning false reports the click as not
     * consumed.
     */
    final override fun onMenuItemClick(item: MenuItem): Boolean {
        onMenuClick(item.itemId)
        return false
    }

    protected open fun onMenuClick(id : Int) {
    }
}
