/*
 * Emits, as a Single, the content type stored in an attachment's metadata, found through the
 * database module named by the presenter data.
 */
package co.taltevio.weltalia.resource.extractors

import co.taltevio.weltalia.custom.WeltaliaApp
import co.taltevio.weltalia.utils.safeOnSuccess
import co.taltevio.weltalia.resource.data.DatabasePresenterData

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class MimeTypeSubscriber(private val presenterData: DatabasePresenterData) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        val dbModule = WeltaliaApp.getInstance().getDbModule(presenterData.databaseName())
        try {
            // A missing attachment, absent key or non-string value gives an empty string, as does
            // any exception thrown inside the try.
            emitter.safeOnSuccess(
                dbModule.getAttachment(
                    presenterData.documentId(), presenterData.attachmentId()
                )?.metadata?.get("content_type") as? String ?: ""
            )
        } catch (e: Exception) {
            emitter.safeOnSuccess("")
        }
    }
}
