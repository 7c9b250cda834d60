package com.priberio.fakemessenger.event

/**
 * What a presenter reports its results to.
 */
interface OnCallBack
