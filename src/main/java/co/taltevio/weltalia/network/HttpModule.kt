/*
 * Sends HTTP requests over OkHttp for the JS bridge, downloads images and files, uploads files and
 * pings a backend with the push token. A lazily built shared client holds a persistent cookie jar
 * and a disk cache, and per-call clients derived from it with newBuilder add a basic authenticator
 * using the stored login name and LoginResponse.CURRENT_PASSWORD. Ping and basicHttpCall derive
 * their clients from ApiHelper's client instead. Blocking work is wrapped in RxJava Singles whose
 * subscribe blocks run execute() and report through the emitter, while JS requests are enqueued
 * asynchronously and answered through requestCallback.
 */
package co.taltevio.weltalia.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import co.taltevio.weltalia.annotations.JsInterface
import co.taltevio.weltalia.custom.WeltaliaApp
import co.taltevio.weltalia.custom.SharedPrefs
import co.taltevio.weltalia.utils.safeOnError
import co.taltevio.weltalia.utils.safeOnSuccess
import co.taltevio.weltalia.helpers.ApiHelper
import co.taltevio.weltalia.helpers.ConfigurationManager
import co.taltevio.weltalia.helpers.FileHelper
import co.taltevio.weltalia.helpers.JsHelper
import co.taltevio.weltalia.interfaces.js.Callback
import co.taltevio.weltalia.models.LoginResponse
import co.taltevio.weltalia.models.RequestOptions
import co.taltevio.weltalia.resource.FilePresenter
import co.taltevio.weltalia.resource.data.FilePresenterData
import co.taltevio.weltalia.resource.data.RemotePresenterData

import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.Locale

import okhttp3.Cache
import okhttp3.Call
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object HttpModule {

    /**
     * Built on first access and then shared by every caller; the cache limit is 1000 * 1000 =
     * 1,000,000 bytes. If reading the cache dir throws, the client is still built, only without a
     * cache.
     */
    val okHttpClient by lazy {
        val httpClientBuilder = OkHttpClient.Builder()

        httpClientBuilder.cookieJar(PersistentCookieJar(FileCookieStorage))

        try {
            val cacheDir = WeltaliaApp
                .getInstance()
                .cacheDir

            if (cacheDir != null) {
                httpClientBuilder.cache(Cache(cacheDir, 1000L * 1000))
            }
        } catch (e: Exception) {
            Timber.d(e, "Cache is not applied.")
        }

        httpClientBuilder.build()
    }

    @JsInterface
    fun request(requestOptions: RequestOptions, callback: Callback): Call {
        // The returned Call is already enqueued, so the caller can only cancel it; the outcome
        // reaches JS through callback alone.
        return makeRequest(requestOptions, requestCallback(callback))
    }

    private fun makeRequest(options: RequestOptions, callback: okhttp3.Callback): Call {
        // OkHttp's Request.Builder.method throws when the method and the body disagree, for
        // example a POST whose options carry no data or a GET that carries data.
        val requestBody = if (options.data != null) {
            RequestBody.create(MediaType.parse("application/json"), options.data)
        } else {
            null
        }

        val builder = Request
            .Builder()
            .method(options.type.toString(), requestBody)
            .url(options.url)

        // The option headers and the standard headers go into one Headers.Builder because
        // addHeaders replaces all headers on the request builder; a second addHeaders call would
        // drop the first set.
        val request = builder
            .addHeaders {
                // Option headers are added first, with keys and values stringified;
                // Headers.Builder.add keeps repeated names instead of replacing them.
                addRequestOptionsHeaders(this, options)
                this.addStandardHeaders()
            }
            .build()

        // enqueue runs the request on OkHttp's dispatcher, so requestCallback is invoked on an
        // OkHttp worker thread, not the caller's thread.
        return basicAuthOkHttpClient().newCall(request).also { call ->
            call.enqueue(callback)
        }
    }

    /**
     * Single.create is cold: each subscription runs a new request.
     */
    fun fetchRemoteImage(url: String): Single<Bitmap> {
        return Single.create(fetchRemoteImageOnSubscribe(url))
    }

    fun downloadImageToFile(url: String): Single<File> {
        return Single.create(downloadImageToFileOnSubscribe(url))
    }

    /**
     * The saved file is named by fileNameOf; the download runs on the io scheduler and the result
     * is delivered on the main thread.
     */
    fun saveRemoteFile(remotePresenterData: RemotePresenterData): Single<File> {
        return downloadFile(remotePresenterData)
            .flatMap(saveRemoteFileMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun saveRemoteFile(remotePresenterData: RemotePresenterData, fileName: String): Single<File> {
        return downloadFile(remotePresenterData)
            .flatMap { fileData -> FileHelper.saveDownloadedFile(fileData, fileName) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun downloadFile(remotePresenterData: RemotePresenterData): Single<Response> {
        return Single.create(downloadFileOnSubscribe(remotePresenterData))
    }

    /**
     * The upload URL is built by plain concatenation, so SharedPrefs.apiUrl must end with a slash:
     * an apiUrl ending in "/" and the name "a.png" give ".../api/file/upload/a.png".
     */
    fun uploadFile(filePresenter: FilePresenter) = Single.create<Response> emitter@{ emitter ->
        if (filePresenter.presenterData !is FilePresenterData) {
            emitter.safeOnError(RuntimeException("Invalid format of presenter data"))
            return@emitter
        }

        val presenterData = filePresenter.presenterData as FilePresenterData
        // The whole file is read into memory before the request is built.
        val data = File(presenterData.filePath()).readBytes()
        val url = "${SharedPrefs.apiUrl}api/file/upload/${filePresenter.fileName}"

        val request = Request
            .Builder()
            .url(url)
            .addHeaders {
                this.addStandardHeaders()
                this.addContentType(filePresenter.contentType)
            }
            .put(RequestBody.create(MediaType.parse(filePresenter.contentType), data))
            .build()

        try {
            val response = basicAuthOkHttpClient().newCall(request).execute()
            // A 2xx response is emitted still open, so the subscriber must close it; any other
            // response is closed here before the error.
            if (response.isSuccessful) {
                emitter.safeOnSuccess(response)
            } else {
                response.close()
                emitter.safeOnError(RuntimeException("Failed to upload data"))
            }
        } catch (throwable: Throwable) {
            emitter.safeOnError(throwable)
        }
    }

    /**
     * A new client is built on every call. The username falls back to "" when no login response is
     * stored, and each call creates a Cache over the "appro-cache" directory; OkHttp's newBuilder
     * shares the connection pool and dispatcher with okHttpClient.
     */
    private fun basicAuthOkHttpClient(): OkHttpClient {
        // Saved credentials are used
        val username = WeltaliaApp.getInstance().userDbModule?.loginResponse?.name ?: ""
        val password = LoginResponse.CURRENT_PASSWORD

        val cacheDir = WeltaliaApp.getInstance().cacheDir
        val cachePath = FileHelper.createDir(cacheDir, "appro-cache")

        // Derived from the common client, so the backend's cookies are kept and sent back.
        return okHttpClient.newBuilder()
            .cache(Cache(cachePath, 15L * 1024 * 1024)) // 15 MB
            .authenticator(BasicAuthenticator(username, password))
            .build()
    }

    /**
     * Other code can apply the standard headers through this, but it replaces any headers already
     * set on the builder, because addHeaders installs a fresh set.
     */
    fun Request.Builder.addStandardHeaders() = apply {
        addHeaders {
            this.addStandardHeaders()
        }
    }

    /**
     * Runs build on an empty Headers.Builder and installs the result with headers(), which
     * replaces every earlier header.
     */
    private fun Request.Builder.addHeaders(
        build: Headers.Builder.() -> Unit
    ): Request.Builder {
        val headersBuilder = Headers.Builder()
        build.invoke(headersBuilder)
        headers(headersBuilder.build())
        return this
    }

    private fun addRequestOptionsHeaders(headersBuilder: Headers.Builder, options: RequestOptions) {
        options.headers?.forEach { (key, value) ->
            headersBuilder.add(key.toString(), value.toString())
        }
    }

    /**
     * The language is the default locale's ISO code, such as "en", and the environment comes from
     * ConfigurationManager.
     */
    fun getCblHeaders(): Map<String, Any> {
        return mapOf(
            "Accept-Language" to Locale.getDefault().language,
            "X-PSH-ENV" to ConfigurationManager.getEnvironment()
        )
    }

    /**
     * Returns an unexecuted Call, so the caller decides between execute and enqueue.
     */
    fun basicHttpCall(url: String, username: String, password: String): Call {
        return basicOkHttpClient(username, password).newCall(basicOkHttpRequest(url))
    }

    /**
     * Fire and forget: the token fetch and the ping run on the io scheduler, and nothing is
     * returned to the caller.
     */
    fun pingApi(url: String, username: String, password: String) {
        getFcmToken()
            .flatMap(pingApiMapper(url, username, password))
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun makePingRequest(username: String, password: String, request: Request): Single<Response> {
        return Single.create(makePingRequestOnSubscribe(username, password, request))
    }

    private fun generatePingPayload(url: String, fcmToken: String, username: String, password: String): Request {
        val body = getPingPayloadBody(fcmToken)

        Timber.d("Ping $username@$url body=$body")

        return Request
            .Builder()
            .post(body)
            .url(url)
            .addHeaders(pingPayloadHeaders)
            .build()
    }

    /**
     * If put throws, the exception is logged and the body keeps whatever fields were added before
     * it.
     */
    private fun getPingPayloadBody(fcmToken: String): RequestBody {
        val json = JSONObject().apply {
            try {
                put("fcmtoken", fcmToken)
                put("version", "5.0.3")
                put("build", 104)
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }

        return RequestBody.create(MediaType.parse("application/json"), json.toString())
    }

    /**
     * Emits an error instead of a token while the token is still null.
     */
    private fun getFcmToken(): Single<String> {
        return Single.create(fcmTokenOnSubscribe)
    }

    private fun basicOkHttpRequest(url: String): Request {
        return Request.Builder()
            .get()
            .url(url)
            .addHeaders {
                this.addStandardHeaders()
            }
            .build()
    }

    /**
     * OkHttp consults the authenticator only when a response asks for credentials.
     */
    private fun basicOkHttpClient(username: String, password: String): OkHttpClient {
        return ApiHelper.getClient()
            .newBuilder()
            .authenticator(BasicAuthenticator(username, password))
            .build()
    }

    // JS gets {code, body}: onSuccess for a 2xx answer, else onFail; an IO failure gives onFail(message).
    private fun requestCallback(callback: Callback) = object : okhttp3.Callback {
        override fun onFailure(call: Call, e: IOException) {
            JsHelper.fail(callback, e.message)
        }

        // response.use closes the response even if reading the body throws, and a missing body
        // becomes "". A 404 with body "x", for example, calls fail with {code: 404, body: "x"}.
        override fun onResponse(call: Call, response: Response) {
            val result = JsHelper.newNativeObject()
            JsHelper.addProperty(result, "code", response.code())
            JsHelper.addProperty(result, "body", response.use { it.body()?.string() ?: "" })
            if (response.isSuccessful) JsHelper.success(callback, result) else JsHelper.fail(callback, result)
        }
    }

    /**
     * A non-2xx response and data that BitmapFactory cannot decode (decodeStream returns null)
     * both end in IOException "No image at <url>"; use closes the response in every case.
     */
    private fun fetchRemoteImageOnSubscribe(url: String) = SingleOnSubscribe<Bitmap> { emitter ->
        try {
            basicAuthOkHttpClient().newCall(basicOkHttpRequest(url)).execute().use { response ->
                val bitmap = if (response.isSuccessful) BitmapFactory.decodeStream(response.body()?.byteStream()) else null
                if (bitmap != null) emitter.safeOnSuccess(bitmap) else emitter.safeOnError(IOException("No image at $url"))
            }
        } catch (e: Exception) {
            emitter.safeOnError(e)
        }
    }

    /**
     * No scheduler is set, so the request and the blocking save run on whichever thread
     * subscribes.
     */
    private fun downloadImageToFileOnSubscribe(url: String) = SingleOnSubscribe<File> { emitter ->
        try {
            val response = executeSuccessful(basicAuthOkHttpClient().newCall(basicOkHttpRequest(url)), "Download of $url failed")
            emitter.safeOnSuccess(FileHelper.saveDownloadedFile(response, fileNameOf(response)).blockingGet())
        } catch (e: Exception) {
            emitter.safeOnError(e)
        }
    }

    // The call's answer when it is 2xx; any other is closed and thrown as "<failure>: <code>".
    private fun executeSuccessful(call: Call, failure: String): Response {
        val response = call.execute()
        if (!response.isSuccessful) {
            response.close()
            // A 404 during ping, for example, throws IOException "Ping failed: 404".
            throw IOException("$failure: ${response.code()}")
        }
        return response
    }

    /**
     * Used by saveRemoteFile's flatMap to turn the downloaded response into a saved file.
     */
    private val saveRemoteFileMapper = Function<Response, SingleSource<File>> { response ->
        FileHelper.saveDownloadedFile(response, fileNameOf(response))
    }

    // The last segment of the URL's path, or a name made from the content type.
    private fun fileNameOf(response: Response): String =
        response.request().url().pathSegments().last().ifEmpty {
            // OkHttp's pathSegments is never empty, so last() is always present:
            // ".../files/report.pdf" gives "report.pdf", while ".../files/" ends in an empty
            // segment and falls back to a name built from a type such as "image/png".
            FileHelper.generateFileName(response.body()?.contentType()?.let { "${it.type()}/${it.subtype()}" })
        }

    private fun downloadFileOnSubscribe(remotePresenterData: RemotePresenterData) = SingleOnSubscribe<Response> { emitter ->
        try {
            // With useAuth false, the shared client is used, with its cookies and cache but no
            // authenticator.
            val client = if (remotePresenterData.useAuth()) basicAuthOkHttpClient() else okHttpClient
            emitter.safeOnSuccess(executeSuccessful(client.newCall(basicOkHttpRequest(remotePresenterData.url())),
                "Download of ${remotePresenterData.url()} failed"))
        } catch (e: Exception) {
            emitter.safeOnError(e)
        }
    }

    /**
     * Turns the push token into the POST request and runs it with the caller's credentials.
     */
    private fun pingApiMapper(url: String, username: String, password: String) = Function<String, SingleSource<Response>> { token ->
        makePingRequest(username, password, generatePingPayload(url, token, username, password))
    }

    private fun makePingRequestOnSubscribe(username: String, password: String, request: Request) = SingleOnSubscribe<Response> { emitter ->
        try {
            // The response is closed before it is emitted, so subscribers can read the status and
            // headers but not the body.
            val response = executeSuccessful(basicOkHttpClient(username, password).newCall(request), "Ping failed")
            response.close()
            emitter.safeOnSuccess(response)
        } catch (e: Exception) {
            emitter.safeOnError(e)
        }
    }

    /**
     * Gives the ping request the same standard headers as the inline header blocks elsewhere.
     */
    private val pingPayloadHeaders: Headers.Builder.() -> Unit = { this.addStandardHeaders() }

    private val fcmTokenOnSubscribe = SingleOnSubscribe<String> { emitter ->
        val token = FirebaseInstanceId.getInstance().token
        if (token != null) emitter.safeOnSuccess(token) else emitter.safeOnError(IllegalStateException("No push token"))
    }
}
