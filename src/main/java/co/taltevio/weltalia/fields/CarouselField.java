/*
 * Backs a carousel whose items come from a PresenterItemAdapter supplied through JavaScript,
 * together with a current index, a height in lines and a label. The FieldType given at
 * construction decides the view: CAROUSEL_SCROLL yields a CarouselScrollView and any other type a
 * CarouselSnapView. Setters convert their input, store it and emit the matching FieldProperty on
 * propertySubject; the view reports index changes back through a listener that writes currentIndex
 * directly.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.CarouselScrollView;
import co.taltevio.weltalia.fields.views.CarouselSnapView;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

@CustomWrap(inherit = true)
public class CarouselField extends Field {

    /**
     * Fixed at construction and consulted only in createView to choose between the scroll and snap
     * views.
     */
    private final FieldType type;

    private PresenterItemAdapter adapter;
    private int currentIndex;
    private int heightLines;
    private String label;

    CarouselField(@NonNull Activity activity, @NonNull Configuration config, @NonNull FieldType type) {
        super(activity, config);
        this.type = type;

        // Set js properties
        setCurrentIndex(config.get(FieldProperty.CURRENT_INDEX));
        // The adapter comes in as a JS value and is converted by JsHelper to the Java interface
        // before being stored; the cast relies on jsToJava producing a value of the requested
        // class.
        setAdapter((PresenterItemAdapter) JsHelper.jsToJava(config.get(FieldProperty.ADAPTER), PresenterItemAdapter.class));
        setHeightLines(config.get(FieldProperty.HEIGHT_LINES));
        setLabel(config.get(FieldProperty.LABEL));
    }

    @ExposeToJs
    public PresenterItemAdapter getAdapter() {
        return adapter;
    }

    @ExposeToJs
    public Object getCurrentIndex() {
        return currentIndex;
    }

    @ExposeToJs
    public Object getHeightLines() {
        return heightLines;
    }

    public int getJavaCurrentIndex() {
        return currentIndex;
    }

    public int getJavaHeightLines() {
        return heightLines;
    }

    public String getJavaLabel() {
        return label;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @ExposeToJs
    public void setAdapter(PresenterItemAdapter adapter) {
        this.adapter = adapter;
        propertySubject.onNext(FieldProperty.ADAPTER);
    }

    @ExposeToJs
    public void setCurrentIndex(Object currentIndex) {
        // 0 is the fallback passed to the conversion; no check against the adapter's item count is
        // made here.
        this.currentIndex = ConversionUtils.jsObjectToInt(currentIndex, 0);
        propertySubject.onNext(FieldProperty.CURRENT_INDEX);
    }

    @ExposeToJs
    public void setHeightLines(Object heightLines) {
        // 1 is the fallback passed to the conversion.
        this.heightLines = ConversionUtils.jsObjectToInt(heightLines, 1);
        propertySubject.onNext(FieldProperty.HEIGHT_LINES);
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @Override
    protected void addEvents(List<Event> events) {
        // Declares both item events, for a change of the current item and for a click on an item.
        events.add(Event.CHANGE_ITEM);
        events.add(Event.ITEM_CLICKED);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);
        properties.add(FieldProperty.ADAPTER);
        properties.add(FieldProperty.CURRENT_INDEX);
        properties.add(FieldProperty.HEIGHT_LINES);
        properties.add(FieldProperty.LABEL);
    }

    @Override
    protected View createView(Activity activity) {
        // Index changes from the view bypass setCurrentIndex, so they emit no CURRENT_INDEX
        // notification; the stored index simply follows the view.
        OnValueChangeListener<Integer> onValueChangeListener = (Integer currentIndex) -> this.currentIndex = currentIndex;

        // Only CAROUSEL_SCROLL selects the scroll view; CAROUSEL_SNAP and any other type fall
        // through to the snap view.
        return type == FieldType.CAROUSEL_SCROLL
                ? new CarouselScrollView(activity, this, onValueChangeListener)
                : new CarouselSnapView(activity, this, onValueChangeListener);
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {

    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
        // nothing to do here
    }

    @Override
    protected double getAutoPercentage(int actualWidth, double percentUsed) {
        // Fills the width left by auto-sized siblings. For example, percentUsed 0.5 gives 0.5.
        return 1 - percentUsed;
    }
}
