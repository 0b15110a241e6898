/*
 * Lets scripts read and change a SelectField's icon, icon padding, label, options, placeholder and
 * value, and show or hide its error. Every call goes straight to the field on the calling thread.
 * Setters first convert the script argument with JsHelper.jsToJava, targeting FileResource for the
 * icon, List for the options and Object for the rest.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.SelectField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class SelectFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = SelectField.class;

    private SelectField javaObject;

    public SelectFieldWrapper(SelectField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public FileResource getIcon() {
        return javaObject.getIcon();
    }

    public Object getIconPadding() {
        return javaObject.getIconPadding();
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    public List getOptions() {
        return javaObject.getOptions();
    }

    public Object getPlaceholder() {
        return javaObject.getPlaceholder();
    }

    public Object getValue() {
        return javaObject.getValue();
    }

    public void hideError() {
        javaObject.hideError();
    }

    public void setIcon(Object icon) {
        // Cast to FileResource. Any other converted type throws ClassCastException before setIcon
        // runs, so the old icon stays in place.
        final FileResource javaIcon = (FileResource)JsHelper.jsToJava(icon, FileResource.class);
        javaObject.setIcon(javaIcon);
    }

    public void setIconPadding(Object iconPadding) {
        final Object javaIconPadding = JsHelper.jsToJava(iconPadding, Object.class);
        javaObject.setIconPadding(javaIconPadding);
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setOptions(Object options) {
        // The converted options must be a java.util.List. Otherwise the cast throws
        // ClassCastException and setOptions is never reached.
        final List javaOptions = (List)JsHelper.jsToJava(options, List.class);
        javaObject.setOptions(javaOptions);
    }

    public void setPlaceholder(Object placeholder) {
        final Object javaPlaceholder = JsHelper.jsToJava(placeholder, Object.class);
        javaObject.setPlaceholder(javaPlaceholder);
    }

    public void setValue(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setValue(javaValue);
    }

    /**
     * showError and hideError call the field directly, without JsHelper.runOnUiThread.
     */
    public void showError(Object error) {
        final Object javaError = JsHelper.jsToJava(error, Object.class);
        javaObject.showError(javaError);
    }

    @Override
    public SelectField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
