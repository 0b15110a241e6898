/*
 * Exposes a CarouselField to scripts: its adapter, current index, height in lines and label can be
 * read and set. setAdapter converts the script value to a PresenterItemAdapter, so a script object
 * must be convertible to that interface. The other setters convert to Object and leave the
 * interpretation to the field. The getters return the field's values unconverted.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.CarouselField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class CarouselFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = CarouselField.class;

    private CarouselField javaObject;

    public CarouselFieldWrapper(CarouselField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public PresenterItemAdapter getAdapter() {
        return javaObject.getAdapter();
    }

    /**
     * Typed Object, so the index comes back in whatever form the field holds it.
     */
    public Object getCurrentIndex() {
        return javaObject.getCurrentIndex();
    }

    public Object getHeightLines() {
        return javaObject.getHeightLines();
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    public void setAdapter(Object adapter) {
        // A value that jsToJava cannot turn into a PresenterItemAdapter fails this cast with
        // ClassCastException, before setAdapter is called.
        final PresenterItemAdapter javaAdapter = (PresenterItemAdapter)JsHelper.jsToJava(adapter, PresenterItemAdapter.class);
        javaObject.setAdapter(javaAdapter);
    }

    public void setCurrentIndex(Object currentIndex) {
        final Object javaCurrentIndex = JsHelper.jsToJava(currentIndex, Object.class);
        javaObject.setCurrentIndex(javaCurrentIndex);
    }

    public void setHeightLines(Object heightLines) {
        final Object javaHeightLines = JsHelper.jsToJava(heightLines, Object.class);
        javaObject.setHeightLines(javaHeightLines);
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    @Override
    public CarouselField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
