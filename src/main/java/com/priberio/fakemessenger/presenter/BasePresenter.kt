/*
 * Gives presenters a Handler that runs excuteHandler for each message posted through
 * updateHandler, so worker threads can hand results back to the callback on the Handler's thread.
 */
package com.priberio.fakemessenger.presenter

import android.os.Handler
import android.os.Message

import com.priberio.fakemessenger.event.OnCallBack

abstract class BasePresenter<T : OnCallBack>(protected var mCallback: T) {
    private val mHandler: Handler

    init {
        // Created with the no-argument constructor, the Handler binds to the Looper of the thread
        // that builds the presenter.
        mHandler = Handler(Handler.Callback { msg ->
            excuteHandler(msg)
            false
        })
    }

    protected open fun excuteHandler(msg: Message) {

    }

    protected fun updateHandler(what: Int, arg1: Int = 0, arg2: Int = 0) {
        val message = Message()
        message.target = mHandler
        message.what = what
        message.arg1 = arg1
        message.arg2 = arg2
        message.sendToTarget()
    }
}
