/*
 * Lets scripts read and change an InputField. Getters return the field's typed values directly.
 * Setters convert the script argument with JsHelper.jsToJava and call the matching InputField
 * setter on the calling thread; only the adapter, the icon object and the keyboard action are
 * converted to a specific type and cast. requestFieldFocus is the one call handed to
 * JsHelper.runOnUiThread instead.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.enums.CardTheme;
import co.taltevio.weltalia.fields.InputField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import org.mozilla.javascript.NativeObject;

@CustomWrapGen
public class InputFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = InputField.class;

    /**
     * The same InputField given to FieldWrapper, kept typed so the calls below and unwrap() need
     * no cast.
     */
    private InputField javaObject;

    public InputFieldWrapper(InputField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    /**
     * Returns a CardTheme, while setTheme takes any converted Object, so mapping other values to a
     * CardTheme falls to InputField.
     */
    public CardTheme getTheme() {
        return javaObject.getTheme();
    }

    public void setTheme(Object theme) {
        final Object javaTheme = JsHelper.jsToJava(theme, Object.class);
        javaObject.setTheme(javaTheme);
    }

    public ListItemAdapter getAdapter() {
        return javaObject.getAdapter();
    }

    /**
     * The boolean getters return primitives, so scripts get true or false. The matching setters
     * take any converted Object rather than a boolean.
     */
    public boolean getAllowCustomInput() {
        return javaObject.getAllowCustomInput();
    }

    public FileResource getIcon() {
        return javaObject.getIcon();
    }

    public boolean getIconPadding() {
        return javaObject.getIconPadding();
    }

    public String getLabel() {
        return javaObject.getLabel();
    }

    public String getPlaceholder() {
        return javaObject.getPlaceholder();
    }

    public boolean getRequired() {
        return javaObject.getRequired();
    }

    public String getSelectedKey() {
        return javaObject.getSelectedKey();
    }

    public String getValue() {
        return javaObject.getValue();
    }

    public void hideError() {
        javaObject.hideError();
    }

    /**
     * Focus is requested inside a Runnable given to JsHelper.runOnUiThread rather than on the
     * script's thread, unlike every other call in this wrapper.
     */
    public void requestFieldFocus() {
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.requestFieldFocus();
            }
        });
    }

    public void setAdapter(Object adapter) {
        final ListItemAdapter javaAdapter = (ListItemAdapter)JsHelper.jsToJava(adapter, ListItemAdapter.class);
        javaObject.setAdapter(javaAdapter);
    }

    public void setAllowCustomInput(Object allowCustomInput) {
        final Object javaAllowCustomInput = JsHelper.jsToJava(allowCustomInput, Object.class);
        javaObject.setAllowCustomInput(javaAllowCustomInput);
    }

    public void setIcon(Object iconObject) {
        // Unlike getIcon, which returns a FileResource, this setter converts toward Rhino's
        // NativeObject and passes that script object on. A result of any other type fails the cast
        // with ClassCastException before setIcon runs.
        final NativeObject javaIconObject = (NativeObject)JsHelper.jsToJava(iconObject, NativeObject.class);
        javaObject.setIcon(javaIconObject);
    }

    public void setIconPadding(Object iconPadding) {
        final Object javaIconPadding = JsHelper.jsToJava(iconPadding, Object.class);
        javaObject.setIconPadding(javaIconPadding);
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setPlaceholder(Object placeholder) {
        final Object javaPlaceholder = JsHelper.jsToJava(placeholder, Object.class);
        javaObject.setPlaceholder(javaPlaceholder);
    }

    public void setRequired(Object required) {
        final Object javaRequired = JsHelper.jsToJava(required, Object.class);
        javaObject.setRequired(javaRequired);
    }

    public void setSelectedKey(Object selectedKey) {
        final Object javaSelectedKey = JsHelper.jsToJava(selectedKey, Object.class);
        javaObject.setSelectedKey(javaSelectedKey);
    }

    public void setValue(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setValue(javaValue);
    }

    public void showError(Object error) {
        final Object javaError = JsHelper.jsToJava(error, Object.class);
        javaObject.showError(javaError);
    }

    public String getKeyboardAction() {
        return javaObject.getKeyboardAction();
    }

    public void setKeyboardAction(Object action) {
        // Converted and cast to String. A result that is not a String throws ClassCastException
        // before setKeyboardAction runs.
        final String javaAction = (String)JsHelper.jsToJava(action, String.class);
        javaObject.setKeyboardAction(javaAction);
    }

    @Override
    public InputField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
