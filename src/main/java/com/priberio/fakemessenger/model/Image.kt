package com.priberio.fakemessenger.model

/**
 * A picture on the device, by its file path.
 */
class Image(val image: String)
