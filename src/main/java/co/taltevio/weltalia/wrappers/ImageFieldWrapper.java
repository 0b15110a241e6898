/*
 * Lets scripts read and change an ImageField. Each getter returns the field's own value unchanged.
 * Each setter first passes the script value through JsHelper.jsToJava with a target type, then
 * calls the matching ImageField setter on the calling thread. Badge and FileResource values are
 * converted to those types and cast; every other setter asks for plain Object and leaves its
 * meaning to ImageField. unwrap() returns the same ImageField that the constructor received.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.ImageField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.Badge;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class ImageFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = ImageField.class;

    /**
     * The same object passed to FieldWrapper, kept with its narrow type so the accessors and
     * unwrap() need no cast.
     */
    private ImageField javaObject;

    public ImageFieldWrapper(ImageField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public Object getAction() {
        return javaObject.getAction();
    }

    public Badge getBadge() {
        return javaObject.getBadge();
    }

    public Object getHeightLines() {
        return javaObject.getHeightLines();
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    public Object getScaleType() {
        return javaObject.getScaleType();
    }

    /**
     * Returns a String although setStyle accepts any converted Object, so turning other values
     * into a String is up to ImageField.
     */
    public String getStyle() {
        return javaObject.getStyle();
    }

    public FileResource getValue() {
        return javaObject.getValue();
    }

    public void setAction(Object action) {
        final Object javaAction = JsHelper.jsToJava(action, Object.class);
        javaObject.setAction(javaAction);
    }

    public void setBadge(Object badge) {
        // A converted result that is not a Badge throws ClassCastException here, before setBadge
        // runs, so the field keeps its old badge.
        final Badge javaBadge = (Badge)JsHelper.jsToJava(badge, Badge.class);
        javaObject.setBadge(javaBadge);
    }

    public void setHeightLines(Object heightLines) {
        final Object javaHeightLines = JsHelper.jsToJava(heightLines, Object.class);
        javaObject.setHeightLines(javaHeightLines);
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setScaleType(Object scaleType) {
        final Object javaScaleType = JsHelper.jsToJava(scaleType, Object.class);
        javaObject.setScaleType(javaScaleType);
    }

    public void setStyle(Object style) {
        final Object javaStyle = JsHelper.jsToJava(style, Object.class);
        javaObject.setStyle(javaStyle);
    }

    public void setValue(Object resource) {
        final FileResource javaResource = (FileResource)JsHelper.jsToJava(resource, FileResource.class);
        javaObject.setValue(javaResource);
    }

    /**
     * Returns the constructor's ImageField, which Rhino takes when this wrapper is handed back to
     * Java.
     */
    @Override
    public ImageField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
