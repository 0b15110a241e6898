package co.taltevio.weltalia.network

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 with basic auth credentials. A request that already carried them is not tried
 * again, so wrong credentials end with the 401 response.
 */
class BasicAuthenticator(private val username: String?, private val password: String?) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.request().header("Authorization") != null) return null

        return response.request().newBuilder()
            .header("Authorization", Credentials.basic(username ?: "", password ?: ""))
            .build()
    }
}
