/*
 * Keyed bitmap lookup held through weak references, so get returns null when a bitmap was never
 * stored or has been collected.
 */
package co.taltevio.weltalia.database

import android.graphics.Bitmap
import java.lang.ref.WeakReference

object ImageCache {
    private val cache = LinkedHashMap<String, WeakReference<Bitmap>>()

    fun get(key: String): Bitmap? {
        return cache[key]?.get()
    }

    fun put(key: String, bitmap: Bitmap) {
        cache[key] = WeakReference(bitmap)
    }
}
