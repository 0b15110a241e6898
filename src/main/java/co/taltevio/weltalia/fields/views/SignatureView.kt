/*
 * Shows a signature field as a tappable card whose click starts SignatureActivity for a result,
 * passing the field id as a string and DIGITAL_SIGNATURE as the request code. The init block
 * inflates the layout first, because every display method finds its children by id and skips its
 * work when one is missing. It then sets row layout params, subscribes to the field's property
 * stream and draws the current state. Later updates redraw only the affected part: the value
 * image, the placeholder, the action icons or the enabled state. Tapping an action icon sends
 * IMAGE_FIELD_ACTION with the action's name through the field's event dispatcher.
 */
package co.taltevio.weltalia.fields.views

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import co.taltevio.weltalia.R
import co.taltevio.weltalia.activities.SignatureActivity
import co.taltevio.weltalia.custom.views.PresenterImageView
import co.taltevio.weltalia.extensions.getDimensCompat
import co.taltevio.weltalia.extensions.setVisible
import co.taltevio.weltalia.fields.Event
import co.taltevio.weltalia.fields.FieldProperty
import co.taltevio.weltalia.fields.SignatureField
import co.taltevio.weltalia.interfaces.LayoutReadyManager
import co.taltevio.weltalia.models.SignatureAction
import co.taltevio.weltalia.resource.FilePresenter
import io.reactivex.observers.DisposableObserver
import timber.log.Timber

/**
 * The lint check is suppressed because the only constructor takes an Activity and a field instead
 * of the standard view constructors.
 */
@SuppressLint("ViewConstructor")
class SignatureView(activity: Activity, val signatureField: SignatureField) : FrameLayout(activity),
    LayoutReadyManager {

    init {
        FrameLayout.inflate(context, R.layout.field_signature, this)
        initLayoutParams()
        subscribe()
        applyStyle()

        // The result goes to that activity, not to this view, so matching it back to this field
        // relies on the id sent in the intent.
        setOnClickListener {
            activity.startActivityForResult(
                SignatureActivity.intent(context, signatureField.id.toString()),
                DIGITAL_SIGNATURE
            )
        }

    }

    private fun initLayoutParams() {
        // LinearLayout params: FieldGroupManager lays fields out in LinearLayout rows and casts them.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private fun subscribe() {
        // Each emission only names which property changed, and the handler rereads the current
        // value from signatureField.
        signatureField.observable.subscribe(object : DisposableObserver<FieldProperty>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                Timber.e(e)
            }

            override fun onNext(t: FieldProperty) = when (t) {
                FieldProperty.VALUE -> displayValue(signatureField.value)
                FieldProperty.PLACEHOLDER_TEXT -> displayPlaceholderText(
                    signatureField.placeholderText.toString()
                )

                FieldProperty.ACTIONS -> displayActions(signatureField.actions)
                // Read-only state is shown as disabled through the field's isEnabled flag.
                FieldProperty.READ_ONLY -> applyEnabled(signatureField.isEnabled)
                else -> Timber.w("[%s] property update not handled.", t)
            }
        })
    }

    private fun applyEnabled(enabled: Boolean) {
        // Disabling dims the card to half opacity and also stops the click listener from firing.
        alpha = if (enabled) 1f else 0.5f
        isEnabled = enabled
    }

    private fun displayActions(actions: List<SignatureAction>?) {
        // Clearing first makes repeated ACTIONS updates replace the icons instead of appending to
        // them, and a null list leaves the container empty.
        findViewById<LinearLayout>(R.id.actionsContainer)?.removeAllViews()
        val actionSize = context.getDimensCompat(R.dimen.icon_size_large).toInt()
        val descriptionPadding = context.getDimensCompat(R.dimen.home_action_font_padding).toInt()
        val descriptionSize = context.getDimensCompat(R.dimen.home_action_font_size).toInt()

        val attributes = intArrayOf(R.attr.selectableItemBackgroundBorderless)
        val typedArray = context.obtainStyledAttributes(attributes)
        // The theme's borderless ripple resolves to a resource id here, or to 0 if the attribute
        // is missing, which leaves the icons without a background; typedArray is recycled only
        // after the loop.
        val selectableItemBackground = typedArray.getResourceId(0, 0)

        actions?.forEach { action ->
            findViewById<LinearLayout>(R.id.actionsContainer)?.apply {
                val actionView = PresenterImageView(context)
                actionView.setPresenter(action.icon)
                actionView.setFontSize(descriptionSize)
                actionView.setBackgroundResource(selectableItemBackground)
                actionView.setOnClickListener {
                    // An action without a name dispatches an empty string.
                    signatureField.eventDispatcher.dispatchEvent(
                        Event.IMAGE_FIELD_ACTION, action.name.orEmpty()
                    )
                }
                // Each icon is a square whose side is icon_size_large, truncated to whole pixels.
                val actionViewParams = LinearLayout.LayoutParams(actionSize, actionSize)
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                setPadding(
                    descriptionPadding, descriptionPadding, descriptionPadding,
                    descriptionPadding
                )
                addView(actionView, actionViewParams)
            }
        }

        typedArray.recycle()
    }

    private fun applyStyle() {
        // The first draw reuses the same methods that the subscription calls for updates.
        displayValue(signatureField.value)
        displayPlaceholderText(signatureField.placeholderText.toString())
        displayActions(signatureField.actions)
        applyEnabled(signatureField.isEnabled)
    }

    private fun displayValue(filePresenter: FilePresenter?) {
        findViewById<PresenterImageView>(R.id.value)?.apply {
            // The value image is hidden whenever there is no signature file.
            setVisible(filePresenter != null)
            setPresenter(filePresenter)
        }
    }

    private fun displayPlaceholderText(placeholderText: String) {
        // The placeholder text changes only while the field has no value, so updates that arrive
        // after a signature exists are ignored.
        if (signatureField.value == null) {
            findViewById<TextView>(R.id.placeholderText)?.apply {
                text = placeholderText
            }
        }
    }

    override fun isLayoutReady(): Boolean {
        // This is true only once the inflated layout's root is among this view's children.
        return findViewById<FrameLayout>(R.id.signatureRoot) != null
    }

}
