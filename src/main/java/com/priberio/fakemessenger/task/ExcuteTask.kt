/*
 * Wraps AsyncTask so that one OnAsyncCallBack supplies every stage: it runs before and after the
 * work on the UI thread, does the work in the background with a key and data, and gets key-value
 * progress from updateTask through updateUI.
 */
package com.priberio.fakemessenger.task

import android.os.AsyncTask

class ExcuteTask : AsyncTask<Any?, Any?, Any?>() {

    private lateinit var mCallBack: OnAsyncCallBack

    /**
     * Must be called before execute, because onPreExecute reads this lateinit field.
     */
    fun setmCallBack(mCallBack: OnAsyncCallBack) {
        this.mCallBack = mCallBack
    }

    override fun onPreExecute() {
        mCallBack.onPreExcute()
    }

    /**
     * Expects execute arguments as an Int key followed by the data.
     */
    override fun doInBackground(vararg data: Any?): Any {
        val key = data[0] as Int
        return mCallBack.excuteTask(this, key, data[1])!!
    }

    override fun onProgressUpdate(vararg values: Any?) {
        val key = values[0] as Int
        mCallBack.updateUI(key, values[1])
    }

    override fun onPostExecute(value: Any?) {
        mCallBack.taskComplete(value)
    }

    fun updateTask(vararg value: Any) {
        publishProgress(value[0], value[1])
    }

    interface OnAsyncCallBack {
        fun onPreExcute() {}

        fun excuteTask(myTask: ExcuteTask, key: Int, data: Any?): Any?

        fun updateUI(key: Int, value: Any?) {}

        fun taskComplete(value: Any?) {}
    }
}
