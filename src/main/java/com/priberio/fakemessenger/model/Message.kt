package com.priberio.fakemessenger.model

/**
 * One chat message; id is the time it was written, in ms. isSender marks the right-hand side, and
 * isWatch the last sent message, the one that shows the seen avatar.
 */
class Message(val id: Long, val text: String, val isSender: Boolean, private var watch: Boolean = false) {
    val isWatch: Boolean
        get() = watch

    fun setWatch(watch: Boolean) {
        this.watch = watch
    }
}
