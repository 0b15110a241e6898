/*
 * String extensions that turn text into displayable HTML and relative paths into absolute URLs.
 */
@file:JvmName("StringUtils")

package co.taltevio.weltalia.extensions

import android.net.Uri
import co.taltevio.weltalia.custom.html.HtmlUtil

fun String?.asHtml(): CharSequence = HtmlUtil.fromHtml(this)

// Prefixes relative paths with the API host.
fun String.toFullPath(): String {
    val host = Uri.parse("https://portal.example/api/public/").host
    return when {
        host != null -> {
            if (!this.contains("http")) {
                "https://${host}${this}"
            } else {
                this
            }
        }
        else -> {
            this
        }
    }
}
