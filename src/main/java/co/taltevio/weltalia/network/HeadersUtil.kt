/*
 * Adds headers to an OkHttp Headers.Builder: caller-supplied request option headers, language
 * headers taken from the default locale, and a content type. The language headers are set only
 * when absent, so a value added earlier, for example from request options, takes precedence.
 */
@file:JvmName("HeadersUtil")

package co.taltevio.weltalia.network

import co.taltevio.weltalia.models.RequestOptions
import java.util.Locale
import okhttp3.Headers

private const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
private const val HEADER_LANG = "X-PSH-LANG"
private const val CONTENT_TYPE = "content-type"

fun Headers.Builder.addRequestOptionsHeaders(requestOptions: RequestOptions) {
    // add keeps duplicate names, and a null headers map adds nothing.
    requestOptions.headers?.forEach { (key, value) -> add(key.toString(), value.toString()) }
}

fun Headers.Builder.addStandardHeaders() = apply {
    addAcceptLanguageHeader()
    addLanguageHeader()
}

fun Headers.Builder.addLanguageHeader() = apply {
    if (get(HEADER_LANG) == null) set(HEADER_LANG, Locale.getDefault().language ?: "")
}

fun Headers.Builder.addAcceptLanguageHeader() = apply {
    if (get(HEADER_ACCEPT_LANGUAGE) == null) set(
        HEADER_ACCEPT_LANGUAGE,
        Locale.getDefault().language ?: ""
    )
}

fun Headers.Builder.addContentType(contentType: String?) =
    apply { set(CONTENT_TYPE, contentType ?: "") }

fun getCblHeaders(): Map<String, Any> = mapOf(HEADER_ACCEPT_LANGUAGE to Locale.getDefault().language)
