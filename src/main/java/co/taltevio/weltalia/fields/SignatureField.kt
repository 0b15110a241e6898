/*
 * A form field that holds a signature image and exposes its value, placeholder text and actions to
 * scripts through the Rhino wrapper annotations. Construction reads the initial value, placeholder
 * and actions from the Configuration. Each change is announced on propertySubject with the
 * matching FieldProperty, so views can refresh. setValueAndTrigger stores a new presenter and then
 * dispatches CHANGE_VALUE, while assigning value directly only emits the property change. The
 * field never takes focus.
 */
package co.taltevio.weltalia.fields

import android.app.Activity
import co.taltevio.weltalia.extensions.jsObjectToString
import co.taltevio.weltalia.fields.views.SignatureView
import co.taltevio.weltalia.models.Configuration
import co.taltevio.weltalia.models.SignatureAction
import co.taltevio.weltalia.resource.FilePresenter
import `in`.fankl.st.rhinowrappers.annotations.CustomWrap
import `in`.fankl.st.rhinowrappers.annotations.ExposeStyle
import `in`.fankl.st.rhinowrappers.annotations.ExposeToJs
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.annotations.JSSetter

@CustomWrap(inherit = true)
class SignatureField(activity: Activity, config: Configuration) : Field(activity, config) {
    var value: FilePresenter? = null
        @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
        get
        set(value) {
            field = value
            propertySubject.onNext(FieldProperty.VALUE)
        }

    var placeholderText: String? = null
        @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
        get

    var actions: MutableList<SignatureAction>? = null
        @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
        get

    init {
        // If VALUE is missing or null, value stays null and no property change is emitted.
        config.get<NativeObject?>(FieldProperty.VALUE)?.let { properties ->
            value = FilePresenter(properties)
        }
        setPlaceholderText(config[FieldProperty.PLACEHOLDER_TEXT])
        config.get<NativeArray?>(FieldProperty.ACTIONS)?.let { actionsNativeArray ->
            configureActions(actionsNativeArray)
        }
    }

    override fun isFieldFocusable(): Boolean = false

    override fun requestFieldFocus(){
    }

    @JSSetter
    private fun configureActions(actionsNativeArray: NativeArray) {
        // Actions are appended rather than replaced, so a second call adds to the existing list.
        if (this.actions == null) {
            this.actions = mutableListOf()
        }
        actionsNativeArray.forEach { json ->
            this.actions?.add(SignatureAction(json as NativeObject))
        }
        propertySubject.onNext(FieldProperty.ACTIONS)
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    fun setPlaceholderText(placeholderText: Any?) {
        this.placeholderText = placeholderText.jsObjectToString("")
        propertySubject.onNext(FieldProperty.PLACEHOLDER_TEXT)
    }

    override fun addEvents(events: MutableList<Event>) {
        events.add(Event.CHANGE_VALUE)
    }

    override fun addProperties(properties: MutableList<FieldProperty>) {
        super.addProperties(properties)
        properties.add(FieldProperty.VALUE)
        properties.add(FieldProperty.PLACEHOLDER_TEXT)
    }

    override fun addInterfaces(interfaces: List<JsInterface>) {
        // no additional interfaces
    }

    /**
     * This claims all the width its siblings leave. Example: if they use 0.3, this returns 0.7,
     * and parentWidth plays no part.
     */
    override fun getAutoPercentage(parentWidth: Int, usedPercentage: Double): Double = 1 - usedPercentage

    override fun createView(activity: Activity): SignatureView = SignatureView(activity, this)

    /**
     * Script listeners receive the new presenter as the CHANGE_VALUE payload, after value has
     * already been updated.
     */
    fun setValueAndTrigger(filePresenter: FilePresenter) {
        value = filePresenter
        eventDispatcher.dispatchEvent(Event.CHANGE_VALUE, filePresenter)
    }
}
