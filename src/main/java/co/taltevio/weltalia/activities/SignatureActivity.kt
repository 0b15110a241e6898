/*
 * Lets the user draw a signature, saves it as an image file and returns that file's presenter
 * config as the activity result. Callers build the launch intent with intent(), passing a
 * signature id that onCreate reads and the result echoes back. This lets the caller match the
 * returned signature to its request. The pad's signed and cleared callbacks toggle the buttons.
 * Done passes the pad bitmap to createFilePresenterFromBitmap, which finishes with RESULT_OK on
 * success or RESULT_CANCELED on failure.
 */
package co.taltevio.weltalia.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import co.taltevio.weltalia.R
import co.taltevio.weltalia.helpers.FileHelper
import co.taltevio.weltalia.resource.FilePresenterFactory
import com.github.gcacace.signaturepad.views.SignaturePad
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.android.synthetic.main.activity_signature.*
import java.io.File
import java.util.HashMap

class SignatureActivity : AppCompatActivity() {
    private var signatureId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)

        signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {}

            // The buttons follow the pad: they are enabled once a stroke exists and disabled again
            // when it is cleared.
            override fun onSigned() {
                doneButton.isEnabled = true
                clearButton.isEnabled = true
            }

            override fun onClear() {
                doneButton.isEnabled = false
                clearButton.isEnabled = false
            }
        })

        clearButton.setOnClickListener {
            signaturePad.clear()
        }

        doneButton.setOnClickListener {
            createFilePresenterFromBitmap(signaturePad.signatureBitmap)
        }

        // This is null if the launching intent carried no id, and the result then carries null
        // too.
        signatureId = intent.getStringExtra(SIGNATURE_ID)
    }

    private fun createFilePresenterFromBitmap(bitmap: Bitmap) {
        FileHelper.saveImageToTempFile(bitmap)
            .subscribe(object : DisposableSingleObserver<File>() {
                override fun onSuccess(file: File) {
                    val filePresenter = FilePresenterFactory.createFromFile(file)
                    setResult(Activity.RESULT_OK, Intent().apply {
                        // The config is copied into a HashMap so that putExtra stores it as a
                        // Serializable value.
                        putExtra(SIGNATURE_FILE_PRESENTER_CONFIG, HashMap<String, Any>(filePresenter.config as Map<String, Any>))
                        putExtra(SIGNATURE_ID, signatureId)
                    })
                    finish()
                }

                // A failed save returns no data at all, so the caller gets neither a presenter nor
                // the id.
                override fun onError(e: Throwable) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            })
    }

    companion object {
        fun intent(context: Context, signatureId: String): Intent {
            return Intent(context, SignatureActivity::class.java).apply {
                putExtra(SIGNATURE_ID, signatureId)
            }
        }
    }
}
