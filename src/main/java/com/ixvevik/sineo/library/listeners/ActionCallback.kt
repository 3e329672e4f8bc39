/*
 * A single callback with no arguments and no result, run on each tap.
 */
package com.ixvevik.sineo.library.listeners

/**
 * A tap on a clickable text span.
 */
interface ActionCallback {
    fun onAction()
}
