/*
 * Base script view shared by the field wrappers. It exposes what every Field has, from display
 * options, visibility and weight to the lists of JS events, interfaces and properties that the
 * field declares. Setters convert script values with JsHelper.jsToJava. Only setReadOnly reaches
 * the field through JsHelper.runOnUiThread; the other setters call it on the caller's thread.
 * Subclasses pass the same field to this constructor and add their own typed members.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.EventHandler;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;
import java.util.Map;

@CustomWrapGen
public class FieldWrapper implements ExtendedWrapper {

    /**
     * Each subclass declares its own WRAPPED_CLASS, which hides this one. getWrappedClass is
     * overridden along with it, so each wrapper reports its own class.
     */
    public static final Class WRAPPED_CLASS = Field.class;

    /**
     * Private, so each subclass keeps its own narrower reference to the same object.
     */
    private Field javaObject;

    public FieldWrapper(Field javaObject) {
        this.javaObject = javaObject;
    }

    public Map getDisplayOptions() {
        return javaObject.getDisplayOptions();
    }

    public EventHandler getEventHandler() {
        return javaObject.getEventHandler();
    }

    public Object getHidden() {
        return javaObject.getHidden();
    }

    public Object getId() {
        return javaObject.getId();
    }

    public List<String> getJsEvents() {
        return javaObject.getJsEvents();
    }

    public List getJsInterfaces() {
        return javaObject.getJsInterfaces();
    }

    public List<String> getJsProperties() {
        return javaObject.getJsProperties();
    }

    public Object getReadOnly() {
        return javaObject.getReadOnly();
    }

    public Object getType() {
        return javaObject.getType();
    }

    public Object getWeight() {
        return javaObject.getWeight();
    }

    public boolean isFieldFocusable() {
        return javaObject.isFieldFocusable();
    }

    public void setDisplayOptions(Object displayOptions) {
        // This cast fails if jsToJava yields something other than a Map or null.
        final Map javaDisplayOptions = (Map)JsHelper.jsToJava(displayOptions, Map.class);
        javaObject.setDisplayOptions(javaDisplayOptions);
    }

    /**
     * The handler is converted to Object, not to EventHandler, so no cast happens here, unlike in
     * BaseFragmentWrapper.
     */
    public void setEventHandler(Object eventHandler) {
        final Object javaEventHandler = JsHelper.jsToJava(eventHandler, Object.class);
        javaObject.setEventHandler(javaEventHandler);
    }

    public void setHidden(Object hidden) {
        final Object javaHidden = JsHelper.jsToJava(hidden, Object.class);
        javaObject.setHidden(javaHidden);
    }

    public void setId(Object id) {
        final Object javaId = JsHelper.jsToJava(id, Object.class);
        javaObject.setId(javaId);
    }

    public void setReadOnly(Object isReadOnly) {
        // The value is converted before the Runnable is built, so only a ready Java value crosses
        // to the UI thread; the final local is what the anonymous class captures.
        final Object javaIsReadOnly = JsHelper.jsToJava(isReadOnly, Object.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setReadOnly(javaIsReadOnly);
            }
        });
    }

    public void setWeight(Object weight) {
        final Object javaWeight = JsHelper.jsToJava(weight, Object.class);
        javaObject.setWeight(javaWeight);
    }

    @Override
    public Field unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
