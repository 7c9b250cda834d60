/*
 * Contract for passing a string key and any number of values back.
 */
package com.priberio.fakemessenger.view.event

interface OnActionCallBack {
    fun callBack(key: String, vararg obj: Any?)
}
