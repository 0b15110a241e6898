/*
 * Models a date input, optionally with time, whose values are kept as OffsetDateTime and exposed
 * in two ways. The JS-facing getters return Objects, with dates as their toString text, while the
 * getJava* getters return the typed values for the view. The constructor seeds each property from
 * the Configuration through the same setters scripts call. Most of those setters store a converted
 * value and then publish the matching FieldProperty on the inherited propertySubject. The DateView
 * built in createView reads this object and reports user picks back through a listener that
 * updates value directly.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.DateView;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.threeten.bp.OffsetDateTime;

@CustomWrap(inherit = true)
public class DateField extends Field {
    /**
     * Presenter built from the icon's FileResource config. It is null when no icon is set, and
     * getIcon then returns null too.
     */
    private FilePresenter icon;

    private String label;
    private OffsetDateTime min;
    private OffsetDateTime max;
    /**
     * Starts empty. showError replaces it and hideError resets it, and each of them then publishes
     * ERROR.
     */
    private String error = "";
    private boolean iconPaddingEnabled;
    private OffsetDateTime value;
    private String placeholder;
    private boolean required;
    private boolean showTime;
    /**
     * Set by requestFieldFocus and read back through isFieldFocusRequested.
     */
    private boolean fieldFocusRequested = false;

    /**
     * Runs after Field's constructor has filled the base properties and the property list, and
     * after this class's field initializers such as error. Each setter publishes on
     * propertySubject, but a PublishSubject delivers only to subscribers present at onNext, so
     * these construction-time notifications reach no observer.
     */
    DateField(Activity activity, Configuration config) {
        super(activity, config);
        setLabel(config.get(FieldProperty.LABEL));
        setIconPadding(config.get(FieldProperty.ICON_PADDING));
        setMin(config.get(FieldProperty.MIN));
        setMax(config.get(FieldProperty.MAX));
        setPlaceholder(config.get(FieldProperty.PLACEHOLDER));
        setShowTime(config.get(FieldProperty.SHOW_TIME));
        setValue(config.get(FieldProperty.VALUE));
        setRequired(config.get(FieldProperty.REQUIRED));

        // The icon map is wrapped first into a Configuration and then into a FileResource, and
        // setIcon turns that into a presenter. Without the map, icon keeps its default of null.
        Map iconMap = config.get(FieldProperty.ICON);
        if (iconMap != null) {
            setIcon(new FileResource(new Configuration(iconMap)));
        }
    }

    public String getError() {
        return error;
    }

    @ExposeToJs
    public FileResource getIcon() {
        // Unwraps the presenter back to its FileResource, so scripts get the same kind of object
        // that setIcon accepts.
        return icon != null ? icon.getResource() : null;
    }

    @ExposeToJs
    public Object getIconPadding() {
        return iconPaddingEnabled;
    }

    @Nullable
    public FilePresenter getJavaIcon() {
        return icon;
    }

    public boolean getJavaIconPadding() {
        return iconPaddingEnabled;
    }

    public String getJavaLabel() {
        return label;
    }

    public OffsetDateTime getJavaMax() {
        return max;
    }

    public OffsetDateTime getJavaMin() {
        return min;
    }

    public String getJavaPlaceholder() {
        return placeholder;
    }

    public boolean getJavaShowTime() {
        return showTime;
    }

    @Nullable
    public OffsetDateTime getJavaValue() {
        return value;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @ExposeToJs
    public Object getMax() {
        // Dates leave for JS as the ISO-8601 text that OffsetDateTime.toString produces, or as
        // null when unset.
        return max != null ? max.toString() : null;
    }

    @ExposeToJs
    public Object getMin() {
        return min != null ? min.toString() : null;
    }

    @ExposeToJs
    public Object getPlaceholder() {
        return placeholder;
    }

    @ExposeToJs
    public Object getRequired() {
        return required;
    }

    @ExposeToJs
    public Object getShowTime() {
        return showTime;
    }

    @ExposeToJs
    public Object getValue() {
        return value != null ? value.toString() : null;
    }

    @ExposeToJs
    public void hideError() {
        error = "";

        propertySubject.onNext(FieldProperty.ERROR);
    }

    @Override
    public boolean isFieldFocusable() {
        return true;
    }

    public boolean isFieldFocusRequested() {
        return fieldFocusRequested;
    }

    @Override
    public void requestFieldFocus() {
        // The flag is set before FOCUS is published, so an observer reacting to the notification
        // already sees it through isFieldFocusRequested.
        fieldFocusRequested = true;
        propertySubject.onNext(FieldProperty.FOCUS);
    }

    @ExposeToJs
    public void setIcon(FileResource icon) {
        if (icon != null) {
            // Only the resource's config is kept, and FilePresenterFactory builds a fresh
            // presenter from it. A null argument clears the icon, and ICON is published in both
            // cases.
            this.icon = FilePresenterFactory.create(icon.getConfig());
        } else {
            this.icon = null;
        }

        propertySubject.onNext(FieldProperty.ICON);
    }

    @ExposeToJs
    public void setIconPadding(Object iconPadding) {
        this.iconPaddingEnabled = ConversionUtils.jsObjectToBoolean(iconPadding, false);

        propertySubject.onNext(FieldProperty.ICON_PADDING);
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");

        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setMax(Object max) {
        // min, max and required are stored without publishing any FieldProperty, unlike the other
        // setters of this class.
        this.max = ConversionUtils.jsObjectToDateTime(max);
    }

    @ExposeToJs
    public void setMin(Object min) {
        this.min = ConversionUtils.jsObjectToDateTime(min);
    }

    @ExposeToJs
    public void setPlaceholder(Object value) {
        this.placeholder = ConversionUtils.jsObjectToString(value, "");

        propertySubject.onNext(FieldProperty.PLACEHOLDER);
    }

    @ExposeToJs
    public void setRequired(Object value) {
        this.required = ConversionUtils.jsObjectToBoolean(value, false);
    }

    @ExposeToJs
    public void setShowTime(Object value) {
        this.showTime = ConversionUtils.jsObjectToBoolean(value, false);

        propertySubject.onNext(FieldProperty.SHOW_TIME);
    }

    @ExposeToJs
    public void setValue(Object value) {
        // The script value is converted by ConversionUtils.jsObjectToDateTime, and VALUE is then
        // published so observers can show the new date.
        this.value = ConversionUtils.jsObjectToDateTime(value);

        propertySubject.onNext(FieldProperty.VALUE);
    }

    @ExposeToJs
    public void showError(Object errorMessage) {
        this.error = ConversionUtils.jsObjectToString(errorMessage, "");

        propertySubject.onNext(FieldProperty.ERROR);
    }

    @Override
    protected void addEvents(List<Event> events) {
        // CHANGE_VALUE is the only event this field declares, and its name is what getJsEvents
        // reports.
        events.add(Event.CHANGE_VALUE);
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {

    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        // super runs first, so the base names come before these in getJsProperties. Field's
        // constructor calls this override before DateField's own field initializers run, so it
        // must not rely on this class's fields.
        super.addProperties(properties);

        properties.add(FieldProperty.LABEL);
        properties.add(FieldProperty.ICON);
        properties.add(FieldProperty.ICON_PADDING);
        properties.add(FieldProperty.MIN);
        properties.add(FieldProperty.MAX);
        properties.add(FieldProperty.PLACEHOLDER);
        properties.add(FieldProperty.SHOW_TIME);
        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.REQUIRED);
    }

    @Override
    protected double getAutoPercentage(int actualWidth, double percentUsed) {
        // Takes whatever fraction of the row is still free. With 0.4 used it returns 0.6, so the
        // row sums to exactly 1 and shouldAddNewRow keeps the field on that row.
        return 1.0 - percentUsed;
    }

    @Override
    protected View createView(Activity activity) {

        return new DateView(activity, this, new OnValueChangeListener<OffsetDateTime>() {
            @Override
            public void onValueChange(OffsetDateTime newValue) {
                // Assigns the field directly instead of calling setValue, so a date picked in the
                // view publishes no VALUE notification.
                value = newValue;
            }
        });
    }
}
