package com.priberio.fakemessenger.model

/**
 * A made-up contact or group (isGroup: image and imageGroup are its two pictures). Every
 * parameter has a default, so Gson builds it through the no-argument constructor.
 */
class User(
    var id: Long = 0,
    var name: String = "",
    var image: String = "",
    var imageGroup: String = "",
    var isOnline: Boolean = false,
    var isCustom: Boolean = false,
    var isStory: Boolean = false,
    var isGroup: Boolean = false
) {
    /** The status text shown instead of online when isCustom. */
    var textCustom: String = ""

    /** Set when the chat list is read, from the last message of the saved history. */
    lateinit var lastMessage: Message
}
