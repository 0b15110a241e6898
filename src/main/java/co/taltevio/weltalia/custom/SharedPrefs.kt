/*
 * App-wide access to a few settings kept in one private preferences file. init must run before any
 * property is touched, because prefs is lateinit and otherwise throws. Setters use apply(), so
 * later reads see new values at once.
 */
package co.taltevio.weltalia.custom

import android.content.Context
import android.content.SharedPreferences

object SharedPrefs {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("ApproSharedPrefs", Context.MODE_PRIVATE)
    }

    var rememberMe: Boolean
        get() = prefs.getBoolean("rememberMe", false)
        set(value) = prefs.edit().putBoolean("rememberMe", value).apply()

    var loginResponse: String
        get() = prefs.getString("loginResponse", "") ?: ""
        set(value) = prefs.edit().putString("loginResponse", value).apply()

    var apiUrl: String?
        get() = prefs.getString("apiUrl", "")
        set(value) = prefs.edit().putString("apiUrl", value).apply()
}
