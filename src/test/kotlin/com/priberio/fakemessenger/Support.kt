package com.priberio.fakemessenger

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberio.fakemessenger.event.ChatCallback
import com.priberio.fakemessenger.model.Message
import com.priberio.fakemessenger.model.User
import com.priberio.fakemessenger.presenter.ChatPresenter
import com.priberio.fakemessenger.utils.CommonUtils
import com.priberio.fakemessenger.utils.SettingUtils
import com.priberio.fakemessenger.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Runs the main looper while the app's worker threads (presenters, Glide, the call timer) post. */
fun idle(rounds: Int = 10) {
    repeat(rounds) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Idles until the condition holds, for at most about five seconds. */
fun idleUntil(condition: () -> Boolean) {
    var rounds = 0
    while (!condition() && rounds++ < 250) idle(1)
}

/** Starts the app as Android does, with the first-launch dialog already seen unless firstLaunch. */
fun launch(firstLaunch: Boolean = false): MainActivity {
    if (!firstLaunch) CommonUtils.instance.savePref("KEY_FIRST_TIME", "false")
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

/** A contact saved as the Contacts tab saves one; a custom status text makes it a custom contact. */
fun contact(id: Long, name: String, online: Boolean = false, story: Boolean = false, group: Boolean = false, custom: String = ""): User {
    val user = User(id, name, pictures[0], if (group) pictures[1] else "", online, custom.isNotEmpty(), story, group)
    user.textCustom = custom
    SettingUtils.instance.setUser(user)
    return user
}

/** A chat saved as the chat screen saves one on back. */
fun chat(user: User, vararg messages: Message) {
    val presenter = ChatPresenter(object : ChatCallback {})
    presenter.saveMessage(user, messages.toMutableList())
    presenter.addToListChat(user)
}

inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last { it.isShowing }

fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Dialog.click(id: Int) = window!!.decorView.click(id)

fun Activity.click(id: Int) = window.decorView.click(id)

fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The tv_name of every row, in order. */
fun RecyclerView.names(): List<String> = (0 until adapter!!.itemCount).map { row(it).text(R.id.tv_name) }

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Taps the item with this title in the popup menu that is showing. */
fun choosePopupItem(title: String) {
    idle()
    val windows = WindowManagerGlobal.getInstance()
    val list = windows.viewRootNames.map { windows.getRootView(it) }.mapNotNull { findListView(it) }.last()
    val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
    list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
    idle()
}

private fun findListView(view: View): ListView? = when (view) {
    is ListView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findListView(view.getChildAt(it)) }
    else -> null
}

/** Real picture files on this machine, as the device's images would be. */
val pictures: List<String> = listOf("ic_app1", "ic_app2", "ic_app3")
    .map { File("src/main/res/drawable/$it.png").absolutePath }

/** The device's data (MediaStore images, the phone's contacts): rows that a test gives the host. */
class DeviceRows : ContentProvider() {
    var rows: List<Map<String, Any>> = emptyList()

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        val cursor = MatrixCursor(projection)
        rows.forEach { row -> cursor.addRow(projection!!.map { row[it] }) }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun images(paths: List<String> = pictures) {
            Robolectric.setupContentProvider(DeviceRows::class.java, MediaStore.AUTHORITY).rows =
                paths.map { mapOf(MediaStore.MediaColumns.DATA to it) }
        }

        fun contact(name: String) {
            Robolectric.setupContentProvider(DeviceRows::class.java, ContactsContract.AUTHORITY).rows =
                listOf(mapOf(ContactsContract.Contacts._ID to 7, ContactsContract.Contacts.DISPLAY_NAME to name))
        }
    }
}
