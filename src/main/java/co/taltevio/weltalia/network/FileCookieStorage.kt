/*
 * Keeps OkHttp cookies in memory and mirrors them as JSON in a file in the app cache directory. On
 * first access, the init block makes sure the file exists, loads it, drops expired and session
 * cookies, and rewrites the file with whatever is left. saveCookies merges by name and rewrites
 * the whole file, and clearStorage empties memory and leaves a fresh empty file. Reads come from
 * the in-memory list, and only file writes are serialized on the private lock.
 */
package co.taltevio.weltalia.network

import co.taltevio.weltalia.custom.WeltaliaApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Cookie
import okio.Okio
import timber.log.Timber

/**
 * The init block runs on first access, so WeltaliaApp's instance must already exist.
 */
object FileCookieStorage : PersistentCookieStorage {

    private val lock = Object()

    private val cookieStorage: File by lazy {
        val storageName = "PersistentCookieStorage-release"
        File(WeltaliaApp.getInstance().cacheDir, storageName)
    }

    private val gson: Gson by lazy { Gson() }
    private val cookiesType: Type by lazy { object : TypeToken<List<Cookie>>() {}.type }

    override var cookies: List<Cookie> = emptyList()

    init {
        createFile()
        // A cookie survives only if its expiry is after now and it is persistent, so a session
        // cookie is dropped even when its expiry lies in the future.
        cookies = readCookies()
            .filter { it.expiresAt() > System.currentTimeMillis() && it.persistent() }

        // Writing straight after loading removes the dropped cookies from the file as well.
        writeToFile(WeltaliaApp.GSON.toJson(cookies, cookiesType))
    }

    private fun createFile() {
        if (cookieStorage.exists()) {
            return
        }

        try {
            // Both a false result and an IOException become a RuntimeException, so first access
            // fails if the file cannot be made.
            if (!cookieStorage.createNewFile()) {
                throw RuntimeException("Cookie file not created")
            }
        } catch (e: IOException) {
            throw RuntimeException("Cookie file not created")
        }
    }

    override fun saveCookies(cookies: List<Cookie>) {
        // Stored cookies replaced by a new cookie of the same name are dropped
        this.cookies = this.cookies.asSequence()
            .filter { oldCookie -> cookies.none { it.name() == oldCookie.name() } }
            .toMutableList()
            .apply { addAll(cookies) }

        writeToFile(WeltaliaApp.GSON.toJson(this.cookies, cookiesType))
    }

    private fun readCookies(): List<Cookie> = try {
        // A read or parse failure yields an empty list and is logged; an empty file parses to
        // null, which also becomes an empty list.
        fromJson(gson, cookieStorage.readText()) ?: emptyList()
    } catch (e: Exception) {
        Timber.e(e)
        emptyList<Cookie>()
    }

    override fun getCookie(name: String) :Cookie? {
        // Only the name is compared, so with several matches the first one in list order wins.
        return cookies.firstOrNull { it.name() == name }
    }

    private fun writeToFile(serializedCookies: String) {
        synchronized(lock) {
            try {
                // Closed also when the write or flush fails.
                Okio.buffer(Okio.sink(cookieStorage)).use { sink ->
                    sink.writeUtf8(serializedCookies)
                    sink.flush()
                }
            } catch (e: IOException) {
                // Write failures are only logged, and the in-memory list keeps its new contents.
                Timber.e(e)
            }
        }
    }

    /**
     * The in-memory cookies are dropped and the file is reset to an empty one.
     */
    override fun clearStorage() {
        cookies = emptyList()
        // The in-memory list is cleared even when there is no file.
        if (!cookieStorage.exists()) return

        if (!cookieStorage.delete()) {
            Timber.e("Cookie storage was not cleared")
        } else {
            // The empty file is recreated only after a successful delete, so if the delete fails
            // the old contents stay on disk.
            createFile()
        }
    }

    private fun fromJson(gson: Gson, json: String?): List<Cookie>? =
        gson.fromJson<List<Cookie>>(json, cookiesType)
}
