package com.priberio.fakemessenger.model

/**
 * A promoted app in the settings list: its icon, its name and its store link.
 */
class Ads(val icon: Int, val name: String, val linkApp: String)
