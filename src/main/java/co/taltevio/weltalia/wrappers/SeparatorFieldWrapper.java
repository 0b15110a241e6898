/*
 * Lets scripts read and set a SeparatorField's style, the only property this wrapper adds to
 * FieldWrapper. The setter converts the argument with JsHelper.jsToJava toward plain Object and
 * passes it on as it is.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.SeparatorField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class SeparatorFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = SeparatorField.class;

    /**
     * Kept typed so getStyle, setStyle and unwrap() reach SeparatorField members without a cast.
     */
    private SeparatorField javaObject;

    public SeparatorFieldWrapper(SeparatorField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public Object getStyle() {
        return javaObject.getStyle();
    }

    public void setStyle(Object style) {
        final Object javaStyle = JsHelper.jsToJava(style, Object.class);
        javaObject.setStyle(javaStyle);
    }

    @Override
    public SeparatorField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
