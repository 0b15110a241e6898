@file:JvmName("ViewExtensions")

package co.taltevio.weltalia.extensions

import android.content.Context
import android.support.annotation.DimenRes
import android.view.View

// Hidden views are GONE, so they take no space.
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

// The dimension in pixels.
fun Context.getDimensCompat(@DimenRes id: Int): Float = resources.getDimension(id)
