/*
 * Lets scripts manage the child fields of a GroupField: add one or several at a position, remove
 * them, replace the whole set, and ask whether they are laid out. Each call that changes the
 * children or the read-only state converts its arguments on the calling thread and then runs the
 * GroupField method inside JsHelper.runOnUiThread. setLabel and the getters call the field
 * directly.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.GroupField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class GroupFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GroupField.class;

    private GroupField javaObject;

    public GroupFieldWrapper(GroupField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    /**
     * Through this signature the position arrives as an int. It is boxed, passed through jsToJava
     * as an Integer and unboxed again, so jsToJava must hand back a non-null Integer.
     */
    public void addField(Object field, int atPosition) {
        final Field javaField = (Field)JsHelper.jsToJava(field, Field.class);
        final int javaAtPosition = (Integer)JsHelper.jsToJava(Integer.valueOf(atPosition), Integer.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the converted final locals made above, which the anonymous Runnable
                // captures.
                javaObject.addField(javaField, javaAtPosition);
            }
        });
    }

    /**
     * Without a position, where the field goes is decided by GroupField's own addField(Field).
     */
    public void addField(Object field) {
        final Field javaField = (Field)JsHelper.jsToJava(field, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.addField(javaField);
            }
        });
    }

    public void addFields(Object fields, int atPosition) {
        // The list is converted as a whole; its elements are not cast to Field here.
        final List javaFields = (List)JsHelper.jsToJava(fields, List.class);
        final int javaAtPosition = (Integer)JsHelper.jsToJava(Integer.valueOf(atPosition), Integer.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.addFields(javaFields, javaAtPosition);
            }
        });
    }

    /**
     * Called on the caller's thread rather than through runOnUiThread, so it reports the layout
     * state at the moment of the call.
     */
    public boolean fieldsLaidOut() {
        return javaObject.fieldsLaidOut();
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    public void removeField(Object field) {
        final Field javaField = (Field)JsHelper.jsToJava(field, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.removeField(javaField);
            }
        });
    }

    /**
     * Like removeField, but takes a converted List of fields and does no per-element cast.
     */
    public void removeFields(Object fields) {
        final List javaFields = (List)JsHelper.jsToJava(fields, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.removeFields(javaFields);
            }
        });
    }

    /**
     * Replaces the children by passing the converted list to setFields on the UI thread.
     */
    public void setFields(Object fields) {
        final List javaFields = (List)JsHelper.jsToJava(fields, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setFields(javaFields);
            }
        });
    }

    /**
     * Unlike the child-changing calls, the label is set on the caller's thread.
     */
    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    /**
     * Overrides FieldWrapper.setReadOnly with the same conversion and UI-thread hand-off, but
     * calls the method through the GroupField-typed reference.
     */
    public void setReadOnly(Object readOnly) {
        final Object javaReadOnly = JsHelper.jsToJava(readOnly, Object.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setReadOnly(javaReadOnly);
            }
        });
    }

    @Override
    public GroupField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
