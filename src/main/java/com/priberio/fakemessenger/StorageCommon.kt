package com.priberio.fakemessenger

/**
 * Shared storage that the base classes hand out as storageCommon; nothing reads from it yet.
 */
class StorageCommon
