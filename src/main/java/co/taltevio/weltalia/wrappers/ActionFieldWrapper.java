/*
 * Exposes an ActionField to Rhino scripts. The getters return the field's icon, style and value
 * unchanged. Each setter first turns the script value into a Java one with JsHelper.jsToJava and
 * then calls the field on the caller's thread. The members that every field shares come from
 * FieldWrapper, which is given the same object.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.ActionField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class ActionFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = ActionField.class;

    /**
     * The same object that FieldWrapper holds, kept here with its narrower type so the ActionField
     * methods can be reached.
     */
    private ActionField javaObject;

    public ActionFieldWrapper(ActionField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public FileResource getIcon() {
        return javaObject.getIcon();
    }

    public Object getStyle() {
        return javaObject.getStyle();
    }

    public Object getValue() {
        return javaObject.getValue();
    }

    public void setIcon(Object icon) {
        // The cast needs jsToJava to give back a FileResource or null.
        final FileResource javaIcon = (FileResource)JsHelper.jsToJava(icon, FileResource.class);
        javaObject.setIcon(javaIcon);
    }

    public void setStyle(Object style) {
        final Object javaStyle = JsHelper.jsToJava(style, Object.class);
        javaObject.setStyle(javaStyle);
    }

    public void setValue(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setValue(javaValue);
    }

    @Override
    public ActionField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
