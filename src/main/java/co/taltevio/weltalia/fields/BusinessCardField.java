/*
 * Shows a labelled business card built from a JavaScript map: setValue wraps the map in a
 * Configuration and a BusinessCard, and getValue hands the card's JS configuration back to
 * scripts. Each setter emits its FieldProperty on propertySubject, and createView gives this
 * object to a BusinessCardView, while Java code reads the card through getBusinessCard.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.BusinessCardView;
import co.taltevio.weltalia.models.BusinessCard;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Map;

@CustomWrap(inherit = true)
public class BusinessCardField extends Field {
    private String label;
    private BusinessCard value;

    BusinessCardField(Activity activity, Configuration config) {
        super(activity, config);
        setLabel(config.get(FieldProperty.LABEL));
        setValue(config.get(FieldProperty.VALUE));
    }

    /**
     * Java-side accessor returning the wrapped card, or null when no card is set.
     */
    public BusinessCard getBusinessCard() {
        return value;
    }

    @ExposeToJs
    public String getLabel() {
        return label;
    }

    @ExposeToJs
    public Map getValue() {
        // Returns the card's JS configuration map rather than the BusinessCard object; null when
        // no card is set.
        return value != null ? value.getConfig().getJsConfig() : null;
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setValue(Map value) {
        // A null map clears the card; VALUE is emitted in both branches.
        if (value != null) {
            this.value = new BusinessCard(new Configuration(value));
        } else {
            this.value = null;
        }
        propertySubject.onNext(FieldProperty.VALUE);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);
        properties.add(FieldProperty.LABEL);
        properties.add(FieldProperty.VALUE);
    }

    @Override
    protected View createView(Activity activity) {
        return new BusinessCardView(activity, this);
    }

    @Override
    protected void addEvents(List<Event> events) {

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
        // Fills the width left by auto-sized siblings. For example, percentUsed 0.4 gives 0.6.
        return 1 - percentUsed;
    }

}
