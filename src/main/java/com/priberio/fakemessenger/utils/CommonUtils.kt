/*
 * Wraps the app's string preferences, short toasts, duration and clock formatting, store and mail
 * intents, and asset reading behind one shared instance. Preferences and assets come from
 * App.instance, so App.onCreate must have run before any of them is called. The intent helpers
 * take the caller's Context instead, and that context must be able to start activities. rateApp
 * and the positive button of showRateDialog both end in openLinkApp with the store link followed
 * by the package name, and shareApp sends that same text.
 */
package com.priberio.fakemessenger.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import com.priberio.fakemessenger.App
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's preferences, toasts, time formats and the intents that the settings hand on. Every
 * member works on App.instance, the application context.
 */
class CommonUtils {
    /**
     * A single shared instance that keeps no state of its own, so every caller reads and writes
     * the same preferences file.
     */
    companion object {
        @JvmField
        val instance = CommonUtils()

        fun getInstance(): CommonUtils = instance

        /**
         * All keys share this one private preferences file, including a contact id that holds that
         * contact's saved chat.
         */
        private const val PREF_NAME = "fake_messenger"
        private const val STORE_LINK = "https://play.google.com/store/apps/details?id="
    }

    /**
     * Looked up again on every access rather than cached. App.instance!! throws a
     * NullPointerException if App.onCreate has not run yet.
     */
    private val preferences: SharedPreferences
        get() = App.instance!!.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /** An absent key reads as "". */
    fun getValuePref(key: String): String? = getValuePref(key, "")

    /**
     * A key that was never saved yields defaultValue. A saved value, even an empty one, comes back
     * exactly as stored.
     */
    fun getValuePref(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a read
     * right after this sees the new value.
     */
    fun savePref(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun toast(text: String) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
    }

    /** A duration in ms as mm:ss, or hh:mm:ss with showHour. */
    fun formatTime(time: Int, showHour: Boolean): String {
        // Integer division drops the leftover milliseconds: 125_999 ms becomes 125 s, which shows
        // as 02:05.
        val seconds = time / 1000
        return if (showHour) {
            // Worked example: 3_725_000 ms is 3725 s. That gives 3725 / 3600 = 1 hour, 3725 / 60 %
            // 60 = 2 minutes and 3725 % 60 = 5 seconds, so 01:02:05.
            String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        } else {
            // Minutes do not wrap at 60 here, so 3725 s reads 62:05.
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }

    /** A moment in ms as the time of day, HH:mm. */
    fun formatTime(time: Long): String = SimpleDateFormat("HH:mm", Locale.US).format(Date(time))

    /**
     * Opens the store page for this app's own package through openLinkApp.
     */
    fun rateApp(context: Context) {
        openLinkApp(context, STORE_LINK + context.packageName)
    }

    fun support(context: Context) {
        // ACTION_SENDTO with a mailto URI offers the message only to apps that handle email.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.packageName)
        context.startActivity(intent)
    }

    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK + context.packageName)
        // createChooser makes the system show its picker on every share instead of going straight
        // to a remembered default app.
        context.startActivity(Intent.createChooser(intent, "Share"))
    }

    fun moreApp(context: Context) {
        openLinkApp(context, "https://play.google.com/store/apps")
    }

    fun openLinkApp(context: Context, link: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * The positive button calls rateApp with the same context. Later only closes the dialog.
     */
    fun showRateDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("Rate this app")
            .setMessage("Do you like it? Tell others on the store.")
            .setPositiveButton("Rate") { _, _ -> rateApp(context) }
            .setNegativeButton("Later", null)
            .show()
    }

    /**
     * Reads the whole asset as one string. use closes the reader even when reading fails, and an
     * unknown name makes open throw.
     */
    fun readFileFromAssets(name: String): String =
        App.instance!!.assets.open(name).bufferedReader().use { it.readText() }
}
