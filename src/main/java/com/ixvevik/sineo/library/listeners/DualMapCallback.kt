/*
 * Both maps arrive together in one call, keyed by each upload's index.
 */
package com.ixvevik.sineo.library.listeners

/**
 * End of an upload batch: index to URL for the uploads that succeeded, index to "" for the failed.
 */
interface DualMapCallback {
    fun onResult(success: HashMap<Int, String>, failure: HashMap<Int, String>)
}
