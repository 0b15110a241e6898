/*
 * Backs a single-choice picker whose value is the integer index of the chosen option. Options are
 * kept twice: the raw JS list is returned to scripts unchanged, and a parallel list of strings is
 * read by the SelectView built in createView. Setters convert JS input and publish the matching
 * FieldProperty on propertySubject. A choice made in the view is written back to value through the
 * change listener.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.SelectView;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Select field lets the user pick one of the given options.
 * The value is the index of the selected option.
 */
@CustomWrap(inherit = true)
public class SelectField extends Field {
    private String label;

    private String placeholder;

    /**
     * Stays null until showError or hideError runs; the constructor does not set it.
     */
    private String error;

    /**
     * Index into options; setValue passes 0 as the conversion default.
     */
    private int value;

    private FilePresenter icon;

    private boolean iconPadding;

    private List<String> options;

    /**
     * The caller's list exactly as passed, returned by getOptions.
     */
    private List jsOptions;

    SelectField(Activity context, Configuration config) {
        super(context, config);

        setValue(config.get(FieldProperty.VALUE));

        // The icon map is wrapped in a FileResource so that setIcon, the same path scripts use,
        // builds the presenter. Without a map, setIcon is skipped and ICON is not published.
        Map iconObject = config.get(FieldProperty.ICON);
        if (iconObject != null) {
            setIcon(new FileResource(new Configuration(iconObject)));
        }

        setIconPadding(config.get(FieldProperty.ICON_PADDING));
        setLabel(config.get(FieldProperty.LABEL));
        setPlaceholder(config.get(FieldProperty.PLACEHOLDER));
        setOptions(config.get(FieldProperty.OPTIONS));
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
        // Do nothing, this field will not request focus
    }

    public String getError() {
        return error;
    }

    @ExposeToJs
    public FileResource getIcon() {
        return (icon != null ? icon.getResource() : null);
    }

    @ExposeToJs
    public Object getIconPadding() {
        // Returns the boolean boxed as an Object for scripts; getJavaIconPadding gives the
        // primitive value.
        return iconPadding;
    }

    public FilePresenter getJavaIcon() {
        return icon;
    }

    public boolean getJavaIconPadding() {
        return iconPadding;
    }

    public String getJavaLabel() {
        return label;
    }

    public List<String> getJavaOptions() {
        return options;
    }

    public String getJavaPlaceholder() {
        return placeholder;
    }

    public int getJavaValue() {
        return value;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @ExposeToJs
    public List getOptions() {
        return jsOptions;
    }

    @ExposeToJs
    public Object getPlaceholder() {
        return placeholder;
    }

    @ExposeToJs
    public Object getValue() {
        return value;
    }

    @ExposeToJs
    public void hideError() {
        error = "";
        propertySubject.onNext(FieldProperty.ERROR);
    }

    @ExposeToJs
    public void setIcon(FileResource icon) {
        if (icon != null) {
            // The presenter is rebuilt from the resource's configuration rather than keeping the
            // object that was passed in.
            this.icon = FilePresenterFactory.create(icon.getConfig());
        } else {
            this.icon = null;
        }

        propertySubject.onNext(FieldProperty.ICON);
    }

    @ExposeToJs
    public void setIconPadding(Object iconPadding) {
        this.iconPadding = ConversionUtils.jsObjectToBoolean(iconPadding, false);
        propertySubject.onNext(FieldProperty.ICON_PADDING);
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setOptions(List options) {
        // jsOptions keeps the caller's list. options is always a fresh list of the entries
        // converted to strings in the same order, with duplicates kept. A null list leaves options
        // empty and jsOptions null.
        jsOptions = options;
        this.options = new ArrayList<>();

        if (options != null) {
            for (Object option : options) {
                this.options.add(ConversionUtils.jsObjectToString(option, ""));
            }
        }
        propertySubject.onNext(FieldProperty.OPTIONS);
    }

    @ExposeToJs
    public void setPlaceholder(Object placeholder) {
        this.placeholder = ConversionUtils.jsObjectToString(placeholder, "");
        propertySubject.onNext(FieldProperty.PLACEHOLDER);
    }

    @ExposeToJs
    public void setValue(Object value) {
        this.value = ConversionUtils.jsObjectToInt(value, 0);
        propertySubject.onNext(FieldProperty.VALUE);
    }

    @ExposeToJs
    public void showError(Object error) {
        this.error = ConversionUtils.jsObjectToString(error, "");
        propertySubject.onNext(FieldProperty.ERROR);
    }

    @Override
    protected void addEvents(List<Event> events) {
        events.add(Event.CHANGE_VALUE);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);

        // Adds error, options and icon keys to the base set, next to the value and text keys.
        properties.add(FieldProperty.ERROR);
        properties.add(FieldProperty.OPTIONS);
        properties.add(FieldProperty.ICON);
        properties.add(FieldProperty.ICON_PADDING);
        properties.add(FieldProperty.PLACEHOLDER);
        properties.add(FieldProperty.LABEL);
        properties.add(FieldProperty.VALUE);
    }

    @Override
    protected View createView(Activity context) {
        return new SelectView(context, this, new OnValueChangeListener<Integer>() {
            @Override
            public void onValueChange(Integer value) {
                // Stores the index chosen in the view without publishing VALUE.
                SelectField.this.value = value;
            }
        });
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected double getAutoPercentage(int maxWidth, double percentage) {
        return 1 - percentage;
    }
}
