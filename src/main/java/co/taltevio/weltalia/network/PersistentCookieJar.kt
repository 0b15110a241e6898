package co.taltevio.weltalia.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * OkHttp cookie jar backed by a PersistentCookieStorage. Requests get the stored, unexpired
 * cookies that match their URL.
 */
class PersistentCookieJar(private val storage: PersistentCookieStorage) : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        storage.saveCookies(cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        storage.cookies.filter { it.matches(url) && it.expiresAt() > System.currentTimeMillis() }
}
