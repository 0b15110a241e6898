/*
 * The storage behind PersistentCookieJar. The jar saves each response's cookies here and filters
 * the stored cookies for each request.
 */
package co.taltevio.weltalia.network

import okhttp3.Cookie

/**
 * Cookies kept across app runs.
 */
interface PersistentCookieStorage {
    var cookies: List<Cookie>

    fun saveCookies(cookies: List<Cookie>)

    fun getCookie(name: String): Cookie?

    fun clearStorage()
}
