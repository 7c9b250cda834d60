package com.priberio.fakemessenger

import android.app.Application
import android.graphics.Typeface

/**
 * The application (android:name in the manifest). Holds the shared helpers that the base classes
 * reach through App.instance, and the typeface that they put on every TextView.
 */
class App : Application() {
    lateinit var storageCommon: StorageCommon
    lateinit var admod: Admod
    var fontRegular: Typeface? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        storageCommon = StorageCommon()
        admod = Admod()
        fontRegular = Typeface.create("sans-serif", Typeface.NORMAL)
    }

    companion object {
        @JvmField
        var instance: App? = null

        fun getInstance(): App? = instance
    }
}
