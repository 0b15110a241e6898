// Stand-in for the output of the Kotlin Android Extensions plugin (kotlinx.android.synthetic),
// which no Maven build has: the views of layout activity_signature that SignatureActivity uses,
// as extension properties on Activity, looked up by id.
package kotlinx.android.synthetic.main.activity_signature

import android.app.Activity
import android.widget.Button
import co.taltevio.weltalia.R
import com.github.gcacace.signaturepad.views.SignaturePad

val Activity.signaturePad: SignaturePad
    get() = findViewById(R.id.signaturePad)

val Activity.doneButton: Button
    get() = findViewById(R.id.doneButton)

val Activity.clearButton: Button
    get() = findViewById(R.id.clearButton)
